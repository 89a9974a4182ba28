/*
 * Shows account statement entries with type, date, amount and a running balance, and opens a
 * detail screen when an entry is tapped. setListaExtratoDTO converts model entries into ExtratoDTO
 * rows and computes each row's balance in list order from the first entry's opening balance. It
 * replaces the whole list before notifying. Rows with a non-positive amount stay in the list but
 * are hidden.
 */
package br.com.jaltero.contavirtual.Adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.jaltero.contavirtual.Activity.PayWalletExtratoActivity;
import br.com.jaltero.contavirtual.Activity.PayWalletExtratoDetalhesActivity;
import br.com.jaltero.contavirtual.DTO.ExtratoDTO;
import br.com.jaltero.contavirtual.Modelo.Extrato;
import br.com.jaltero.contavirtual.R;
import br.com.jaltero.contavirtual.Util.DataUtils;
import br.com.jaltero.contavirtual.Util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ExtratoAdapter extends RecyclerView.Adapter<ExtratoAdapter.ViewHolder> {

    private PayWalletExtratoActivity context;
    /**
     * Replaced, not mutated, by setListaExtratoDTO; starts empty so counting before the first load
     * returns zero.
     */
    private List<ExtratoDTO> listaExtratoDTO;

    public ExtratoAdapter(PayWalletExtratoActivity _context) {
        this.context = _context;
        this.listaExtratoDTO = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.extrato_movimentacao, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Hidden rows still take a position, so they count in getItemCount and in the zebra
        // alternation below.
        if (listaExtratoDTO.get(position).getValor().compareTo(BigDecimal.ZERO) > 0) {
            holder.linearItemExtrato.setVisibility(View.VISIBLE);
        } else {
            holder.linearItemExtrato.setVisibility(View.GONE);
        }

        // Even positions use bg_zebra and odd ones branco, counted by adapter position rather than
        // by visible row.
        int colorID = (position % 2 == 0) ? R.color.bg_zebra : R.color.branco;

        holder.linearItemExtrato.setBackgroundResource(colorID);
        holder.linearItemExtrato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PayWalletExtratoDetalhesActivity.class);
                intent.putExtra("movimento", listaExtratoDTO.get(position));
                // Starting from the application context, outside any activity, requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
            }
        });

        // Only the code "C" is labeled as a credit purchase; every other code gets the debit
        // label.
        holder.txtTipo.setText(listaExtratoDTO.get(position).getTipoMovimentacao().equals("C") ?  "Compra de Crédito" : "Débito no uso do app");
        holder.txtData.setText(DataUtils.retornaDiaSemanaDataHoraBraCompact(listaExtratoDTO.get(position).getDataHora()));
        holder.txtValor.setText(Util.decimalFormat(listaExtratoDTO.get(position).getValor()));
        holder.txtSaldo.setText(Util.decimalFormat(listaExtratoDTO.get(position).getSaldo()));

    }

    @Override
    public int getItemCount() {
        return listaExtratoDTO.size();
    }

    public void setListaExtratoDTO(List<Extrato> _extrato) {
        listaExtratoDTO = new ArrayList<>();
        // A null or empty input leaves an empty list, shown at once.
        if (_extrato == null || _extrato.size() <= 0) {
            notifyDataSetChanged();
            return;
        }

        // Only the first entry's saldoInicial seeds the balance; the opening balances of later
        // entries are not read.
        BigDecimal saldo = _extrato.get(0).getSaldoInicial();

        for (Extrato e : _extrato) {

            // Credits add and any other code subtracts, matching the labels in onBindViewHolder.
            // From an opening 100.00, a C of 50.00 gives 150.00 and a following D of 30.00 gives
            // 120.00; each DTO stores the balance after its own movement.
            if (e.getTipoMovimentacao().equals("C")) {
                saldo = saldo.add(e.getValor());
            } else {
                saldo = saldo.subtract(e.getValor());
            }
            ExtratoDTO extratoDTO = new ExtratoDTO(e);
            extratoDTO.setSaldo(saldo);
            listaExtratoDTO.add(extratoDTO);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the live list; a later setListaExtratoDTO swaps in a new one, so a list obtained
     * earlier stops reflecting the adapter.
     */
    public List<ExtratoDTO> getListaExtrato() {
        return listaExtratoDTO;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets a distinct view type, so holders are not shared between positions.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout linearItemExtrato;
        private final TextView txtTipo;
        private final TextView txtData;
        private final TextView txtValor;
        private final TextView txtSaldo;
        private final ImageView acaoRemover;

        private ViewHolder(@NonNull View view) {
            super(view);
            linearItemExtrato = view.findViewById(R.id.linearItemExtrato);
            txtTipo = view.findViewById(R.id.txtTipo);
            txtData = view.findViewById(R.id.txtData);
            txtValor = view.findViewById(R.id.txtValor);
            txtSaldo = view.findViewById(R.id.txtSaldo);
            acaoRemover = view.findViewById(R.id.acaoRemover);
        }
    }
}
