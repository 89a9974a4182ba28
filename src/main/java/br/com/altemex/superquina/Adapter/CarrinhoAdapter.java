/*
 * Lists the saved carts stored through DaoCarrinho, each with its identification, number of bet
 * slips and total, in alternating row colours. Tapping a row turns that cart's stored JSON back
 * into bets and appends them to the current Ticket. It then has EscolherNumerosActivity recompute
 * the total to pay, closes the activity's cart dialog and shows a toast. The remove action deletes
 * the cart from storage first and then from the in-memory list the adapter shows.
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
import br.com.altemex.superquina.Database.Carrinho;
import br.com.altemex.superquina.Database.DaoCarrinho;
import br.com.altemex.superquina.Modelo.Aposta;
import br.com.altemex.superquina.Modelo.Ticket;
import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.Util;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class CarrinhoAdapter extends RecyclerView.Adapter<CarrinhoAdapter.ViewHolder>
{
    private EscolherNumerosActivity context;
    private DaoCarrinho daoCarrinho;
    private List<Carrinho> carrinhos;
    private Ticket ticket;

    public CarrinhoAdapter(EscolherNumerosActivity _context, DaoCarrinho _daoCarrinho, List<Carrinho> _carrinhos, Ticket _ticket)
    {
        context = _context;
        daoCarrinho = _daoCarrinho;
        carrinhos = _carrinhos;
        ticket = _ticket;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View nodo = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.carrinho_apostas, parent,false);
        return new ViewHolder(nodo);
    }

    @Override
    public void onBindViewHolder(@NonNull CarrinhoAdapter.ViewHolder holder, final int position)
    {
        int backgroundColor;
        // Even positions get the zebra colour and odd ones get white, so rows 0, 2 and 4 are
        // shaded.
        if (position % 2 == 0) {
            backgroundColor = R.color.bg_zebra;
        } else {
            backgroundColor = R.color.branco;
        }
        holder.linearItemCarrinho.setBackgroundResource(backgroundColor);

        holder.linearItemCarrinho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The TypeToken carries the full List<Aposta> generic type to the JSON conversion,
                // since a plain List class would not name the element type.
                Type type = new TypeToken<List<Aposta>>() {}.getType();
                List<Aposta> apostasCarrinho = Util.getObjectFromStringJson(carrinhos.get(position).getJsonCarrinho(), type);

                // Bets are appended rather than replaced, so picking the same cart twice adds its
                // bets twice.
                ticket.getApostas().addAll(apostasCarrinho);
                // The total is recomputed after the append so that it includes the cart's bets;
                // the dialog closes only after that.
                context.atualizarTotalAPagar();
                context.getDialogCarrinho().dismiss();
                Util.ToastMensagem(context, "Carrinho '" + carrinhos.get(position).getIdentificacao() + "' adicionado!");
            }
        });

        holder.txtIdentificacao.setText(carrinhos.get(position).getIdentificacao());

        holder.txtQtdVolante.setText(String.valueOf(carrinhos.get(position).getQtdVolante()));

        holder.txtValorTotal.setText(Util.decimalFormat(carrinhos.get(position).getTotalCarrinho()));

        holder.acaoRemoverCarrinho.setTag(carrinhos.get(position));
        holder.acaoRemoverCarrinho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(Util.getYesNoWithExecutionStop("Aviso de Remoçãp","Deseja remover o carrinho '" + carrinhos.get(position).getIdentificacao() + "'?", context))
                {
                    // The cart is deleted from storage by its id, turned to text, before it leaves
                    // the list, so storage and the shown list drop the same cart.
                    daoCarrinho.excluirCarrinho(String.valueOf(carrinhos.get(position).getId()));
                    carrinhos.remove(position);
                    // notifyDataSetChanged redraws every row, so the zebra colours shift to match
                    // the new positions.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return carrinhos.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each position is its own view type, so holders are not shared between positions.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private final LinearLayout linearItemCarrinho;
        private final TextView txtIdentificacao, txtQtdVolante, txtValorTotal, acaoRemoverCarrinho;

        private ViewHolder(View item)
        {
            super(item);

            linearItemCarrinho = item.findViewById(R.id.linearItemCarrinho);
            txtIdentificacao = item.findViewById(R.id.txtIdentificacao);
            txtQtdVolante = item.findViewById(R.id.txtQtdVolante);
            txtValorTotal = item.findViewById(R.id.txtValorTotal);
            acaoRemoverCarrinho = item.findViewById(R.id.acaoRemoverCarrinho);
        }
    }
}
