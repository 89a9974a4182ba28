/*
 * Binds each Banco to a row showing its code, zero-padded to three digits, and its name. Tapping a
 * row hands that Banco back to the owning deposit activity's popularBanco. The list given to the
 * constructor is kept by reference, so its current size drives getItemCount.
 */
package br.com.jaltero.contavirtual.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.jaltero.contavirtual.Activity.PayWalletDepositoActivity;
import br.com.jaltero.contavirtual.Modelo.Banco;
import br.com.jaltero.contavirtual.R;

import java.util.List;

/**
 * Lista os bancos; o toque em um banco o leva para a tela de deposito.
 */
public class BancosAdapter extends RecyclerView.Adapter<BancosAdapter.ViewHolder> {

    private PayWalletDepositoActivity activity;
    private List<Banco> bancos;

    public BancosAdapter(PayWalletDepositoActivity _activity, List<Banco> _bancos) {
        this.activity = _activity;
        this.bancos = _bancos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.bancos_adapter, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // %03d pads the numeric id to three digits: id 1 shows "001", 341 stays "341", and ids
        // above 999 print in full.
        holder.codigo.setText(String.format("%03d", bancos.get(position).getId()));
        holder.nome.setText(bancos.get(position).getNome());
        holder.linearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Banco is read from the list at the position captured when this row was
                // bound.
                activity.popularBanco(bancos.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return bancos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout linearItem;
        private final TextView codigo;
        private final TextView nome;

        /**
         * Views are looked up once per holder, so each bind only sets the texts and the click
         * listener.
         */
        private ViewHolder(@NonNull View view) {
            super(view);
            linearItem = view.findViewById(R.id.linearItem);
            codigo = view.findViewById(R.id.codigo);
            nome = view.findViewById(R.id.nome);
        }
    }
}
