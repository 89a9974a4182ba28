/*
 * Shows saved credit cards with their name, masked number, expiry and optional identification. The
 * list is supplied by setListCartaoCredito, which must run before the adapter is bound, because
 * the count and every bind read it. Tapping a row or its remove action calls back into the context
 * only when that context is a PayWalletCartaoCreditoActivity. The remove action drops the row from
 * the shown list in either case.
 */
package br.com.altemex.superquina.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.altemex.superquina.R;
import br.com.jaltero.contavirtual.Activity.PayWalletCartaoCreditoActivity;
import br.com.jaltero.contavirtual.Modelo.CartaoCredito;

import java.util.List;

public class CartaoCreditoAdapter extends RecyclerView.Adapter<CartaoCreditoAdapter.ViewHolder>
{
    private List<CartaoCredito> listCartaoCredito;
    private Context context;

    public CartaoCreditoAdapter(Context _context)
    {
        context = _context;
    }

    /**
     * Keeps the given list itself rather than a copy, so removals made here also change the
     * caller's list.
     */
    public void setListCartaoCredito(List<CartaoCredito> _listCartaoCredito) {
        listCartaoCredito = _listCartaoCredito;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View nodo = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cartao_credito_adapter, parent,false);
        return new ViewHolder(nodo);
    }

    @Override
    public void onBindViewHolder(@NonNull CartaoCreditoAdapter.ViewHolder holder, final int position)
    {
        holder.linearItemCarrinho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // With any other kind of context a tap on the row does nothing.
                if(context instanceof PayWalletCartaoCreditoActivity)
                {
                    ((PayWalletCartaoCreditoActivity) context).popularDadosCartao(listCartaoCredito.get(position));
                }
            }
        });

        holder.nome.setText(listCartaoCredito.get(position).getNome());

        // Only the last four characters are shown, so "4111111111111111" appears as "**** ****
        // **** 1111". The number needs at least four characters, or substring throws.
        holder.numero.setText("**** **** **** " + listCartaoCredito.get(position).getNumero().substring(listCartaoCredito.get(position).getNumero().length() - 4));

        holder.validade.setText(listCartaoCredito.get(position).getValidade());

        // Without an identification the row shows none.
        if(listCartaoCredito.get(position).getIdentificacao() != null){
            holder.identificacao.setText(listCartaoCredito.get(position).getIdentificacao());
        } else {
            holder.identificacao.setText("");
        }

        holder.acaoRemover.setTag(listCartaoCredito.get(position));
        holder.acaoRemover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The activity is told which saved card to remove by passing the card number.
                if(context instanceof PayWalletCartaoCreditoActivity)
                {
                    ((PayWalletCartaoCreditoActivity) context).removeCartaoCreditoSalvo(listCartaoCredito.get(position).getNumero());
                }
                // This removal from the shown list happens even when the context is not that
                // activity.
                listCartaoCredito.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return listCartaoCredito.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each position is its own view type, so a holder is never reused for another position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private final LinearLayout linearItemCarrinho;
        private final TextView nome, numero, validade, acaoRemover, identificacao;

        private ViewHolder(View item)
        {
            super(item);

            linearItemCarrinho = item.findViewById(R.id.linearItemCarrinho);
            nome = item.findViewById(R.id.nome);
            numero = item.findViewById(R.id.numero);
            validade = item.findViewById(R.id.validade);
            acaoRemover = item.findViewById(R.id.acaoRemover);
            identificacao = item.findViewById(R.id.identificacao);
        }
    }
}
