/*
 * Shows each bet in a list shared with EscolherNumerosActivity as an editable card. Each card
 * shows the number count and multiplier, the value, the chosen numbers and the expected return.
 * Removal edits that shared list in place, so the activity sees the change directly. After each
 * removal the adapter asks the activity to recompute the total to pay and to refresh its count
 * with the new list size.
 */
package br.com.altemex.superquina.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.altemex.superquina.Activity.EscolherNumerosActivity;
import br.com.altemex.superquina.Modelo.Aposta;
import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.Util;

import java.math.BigDecimal;
import java.util.List;

public class ApostasEditAdapter extends RecyclerView.Adapter<ApostasEditAdapter.ViewHolder>
{
    private EscolherNumerosActivity context;
    private List<Aposta> apostas;

    public ApostasEditAdapter(EscolherNumerosActivity _context, List<Aposta> _apostas)
    {
        context = _context;
        apostas = _apostas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View nodo = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.aposta_edit_adapter, parent,false);
        return new ViewHolder(nodo);
    }

    @Override
    public void onBindViewHolder(@NonNull ApostasEditAdapter.ViewHolder holder, final int position)
    {
        holder.linearLayoutVolante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
            }
        });

        // The label joins the number count and the factor; for example, 10 dezenas with factor 2
        // gives "10 dezenas :: 2x".
        holder.txtModalidade.setText(
                apostas.get(position).getDezenas() + " dezenas :: " +
                apostas.get(position).getFator() + "x"
        );

        holder.txtValor.setText(Util.decimalFormat(apostas.get(position).getValor()));

        // The numbers' text, such as "[5, 12, 33]", first loses its spaces, brackets and hyphens
        // to become "5,12,33". Each comma then becomes " - ", giving "5 - 12 - 33".
        holder.txtNumeros.setText(apostas.get(position).getNumeros().toString().replaceAll("[ \\[\\] -]","").replaceAll(",", " - "));

        // The expected return is the value times the factor as a BigDecimal, so 2.50 with factor 3
        // gives 7.50, formatted by Util.decimalFormat.
        holder.txtRetornoPrevisto.setText("Retorno previsto: " + Util.decimalFormat(apostas.get(position).getValor().multiply(new BigDecimal(apostas.get(position).getFator()))));

        holder.btnRemover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Nothing is removed or refreshed unless the confirmation returns true.
                if(Util.getYesNoWithExecutionStop("Aviso de Remoçãp","Deseja remover o volante atual?", context)) {
                    apostas.remove(position);
                    notifyDataSetChanged();

                    // The total and the count are refreshed only after the removal, so both read
                    // the shortened list.
                    context.atualizarTotalAPagar();

                    context.setCount(context.getApplicationContext(), String.valueOf(apostas.size()));
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return apostas.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each position is its own view type, so a holder created for one position is never reused
        // for another.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView txtModalidade, txtValor, txtNumeros, txtRetornoPrevisto, btnRemover;
        private final LinearLayout linearLayoutVolante;

        private ViewHolder(View item)
        {
            super(item);
            txtModalidade = item.findViewById(R.id.txtModalidade);
            txtValor = item.findViewById(R.id.txtValor);
            txtNumeros = item.findViewById(R.id.txtNumeros);
            txtRetornoPrevisto = item.findViewById(R.id.txtRetornoPrevisto);
            btnRemover = item.findViewById(R.id.btnRemover);
            linearLayoutVolante = item.findViewById(R.id.linearLayoutVolante);
        }
    }
}
