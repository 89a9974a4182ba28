/*
 * Binds saved credit cards to rows showing name, masked number, expiry and an optional label. Row
 * taps and removals are forwarded to PayWalletCartaoCreditoActivity when that activity is the
 * hosting context. The list is handed in by reference through setListCartaoCredito, which must be
 * called before the RecyclerView asks for the item count; removals edit that same list.
 */
package br.com.jaltero.contavirtual.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.jaltero.contavirtual.Activity.PayWalletCartaoCreditoActivity;
import br.com.jaltero.contavirtual.Modelo.CartaoCredito;
import br.com.jaltero.contavirtual.R;

import java.util.List;

public class CartaoCreditoAdapter extends RecyclerView.Adapter<CartaoCreditoAdapter.ViewHolder> {

    private Context context;
    private List<CartaoCredito> listCartaoCredito;

    public CartaoCreditoAdapter(Context _context) {
        this.context = _context;
    }

    /**
     * The list is kept by reference and no refresh is triggered here; removals in this adapter
     * change the caller's list too.
     */
    public void setListCartaoCredito(List<CartaoCredito> _listCartaoCredito) {
        this.listCartaoCredito = _listCartaoCredito;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.cartao_credito_adapter, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.linearItemCarrinho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped card reaches popularDadosCartao only when the adapter was built with
                // that activity; any other context ignores the tap.
                if (context instanceof PayWalletCartaoCreditoActivity) {
                    ((PayWalletCartaoCreditoActivity) context).popularDadosCartao(listCartaoCredito.get(position));
                }
            }
        });

        holder.nome.setText(listCartaoCredito.get(position).getNome());
        // Only the last four characters are shown, so the number must have at least four; for
        // 4111111111111111 the row reads **** **** **** 1111.
        holder.numero.setText("**** **** **** " +  listCartaoCredito.get(position).getNumero().substring(listCartaoCredito.get(position).getNumero().length() - 4));
        holder.validade.setText(listCartaoCredito.get(position).getValidade());

        // A null label leaves whatever text the holder already had.
        if (listCartaoCredito.get(position).getIdentificacao() != null) {
            holder.identificacao.setText(listCartaoCredito.get(position).getIdentificacao());
        }

        holder.acaoRemover.setTag(listCartaoCredito.get(position));
        holder.acaoRemover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is told the removed card's number before the item leaves the list;
                // notifyDataSetChanged then rebinds every row so the positions captured by click
                // listeners match the shortened list.
                if (context instanceof PayWalletCartaoCreditoActivity) {
                    ((PayWalletCartaoCreditoActivity) context).removeCartaoCreditoSalvo(listCartaoCredito.get(position).getNumero());
                }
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
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView reuses a
        // holder only for the same position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private final TextView nome;
        private final TextView validade;
        private final TextView numero;
        private final TextView identificacao;
        private final TextView acaoRemover;
        private final LinearLayout linearItemCarrinho;

        private ViewHolder(@NonNull View view) {
            super(view);
            linearItemCarrinho = view.findViewById(R.id.linearItemCarrinho);
            nome = view.findViewById(R.id.nome);
            numero = view.findViewById(R.id.numero);
            validade = view.findViewById(R.id.validade);
            acaoRemover = view.findViewById(R.id.acaoRemover);
            identificacao = view.findViewById(R.id.identificacao);
        }
    }
}
