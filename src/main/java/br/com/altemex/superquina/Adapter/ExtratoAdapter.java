/*
 * Shows a statement of account movements in a RecyclerView, one row per movement with its type,
 * date, amount and the running balance after it. setListaExtratoDTO turns the raw movements into
 * display objects, computing each balance from the starting balance of the first movement, and
 * then refreshes the list. onBindViewHolder fills each row from that list and, on tap, opens
 * PayWalletExtratoActivity with the tapped movement as an extra.
 */
package br.com.altemex.superquina.Adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.altemex.superquina.DTO.ExtratoDTO;
import br.com.altemex.superquina.Modelo.Extrato;
import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.DataUtils;
import br.com.altemex.superquina.Util.Util;
import br.com.jaltero.contavirtual.Activity.PayWalletExtratoActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ExtratoAdapter
        extends RecyclerView.Adapter<ExtratoAdapter.ViewHolder> {
    /**
     * Built by setListaExtratoDTO and read by every bind; getListaExtrato hands out this same
     * list, not a copy.
     */
    private List<ExtratoDTO> listaExtratoDTO;
    private PayWalletExtratoActivity context;

    public ExtratoAdapter(PayWalletExtratoActivity _context) {
        context = _context;
        listaExtratoDTO = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.extrato_movimentacao, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExtratoAdapter.ViewHolder holder, final int position) {


        // Movements with a value of zero or less are collapsed to GONE, yet they keep their
        // position, so they still count in the zebra striping below.
        if (listaExtratoDTO.get(position).getValor().compareTo(BigDecimal.ZERO) > 0) {
            holder.linearItemExtrato.setVisibility(View.VISIBLE);
        } else {
            holder.linearItemExtrato.setVisibility(View.GONE);
        }

        final int cor;
        if (position % 2 == 0) {
            cor = R.color.bg_zebra;
        } else {
            cor = R.color.branco;
        }
        holder.linearItemExtrato.setBackgroundResource(cor);

        holder.linearItemExtrato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(context, PayWalletExtratoActivity.class);
                    // The DTO goes in as an Intent extra under the key "movimento", so it must be
                    // Serializable or Parcelable for this overload to compile.
                    intent.putExtra("movimento", listaExtratoDTO.get(position));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Starting an activity from the application context is only allowed with
                    // FLAG_ACTIVITY_NEW_TASK, which is why the flag is added first.
                    context.getApplicationContext().startActivity(intent);
            }
        });
        // Only "C" reads as a credit purchase; any other code is shown as a debit.
        holder.txtTipo.setText(listaExtratoDTO.get(position).getTipoMovimentacao().equals("C") ? "Compra de Crédito" : "Débito no uso do app");
        holder.txtData.setText(DataUtils.retornaDiaSemanaDataHoraBraCompact(listaExtratoDTO.get(position).getDataHora()));

        holder.txtValor.setText(Util.decimalFormat(listaExtratoDTO.get(position).getValor()));
        holder.txtSaldo.setText(Util.decimalFormat(listaExtratoDTO.get(position).getSaldo()));

    }

    @Override
    public int getItemCount() {
        return listaExtratoDTO.size();
    }

    /**
     * Rebuilds the list from scratch; null or empty input leaves it empty but still notifies, so
     * the screen clears.
     */
    public void setListaExtratoDTO(List<Extrato> _extrato) {
        listaExtratoDTO = new ArrayList<>();

        if (_extrato != null && _extrato.size() > 0) {
            // The running balance starts from the first movement's initial balance; the initial
            // balances of later movements are not read.
            BigDecimal saldoInicial = _extrato.get(0).getSaldoInicial();
            for (Extrato extrato : _extrato) {

                // Credits add and all other types subtract; for example a start of 100, then C 50
                // and D 20, gives balances 150 and 130 on the two rows, each row holding the
                // balance after its own movement.
                if (extrato.getTipoMovimentacao().equals("C")) {
                    saldoInicial = saldoInicial.add(extrato.getValor());
                } else {
                    saldoInicial = saldoInicial.subtract(extrato.getValor());
                }
                ExtratoDTO dto = new ExtratoDTO(extrato);
                dto.setSaldo(saldoInicial);
                listaExtratoDTO.add(dto);


            }
        }
        notifyDataSetChanged();
    }

    public List<ExtratoDTO> getListaExtrato() {
        return listaExtratoDTO;
    }

    /**
     * Every position is its own view type, so a holder is never rebound to a different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtTipo;
        private final TextView txtData;
        private final TextView txtValor;
        private final TextView txtSaldo;
        private final ImageView acaoRemover;
        private final LinearLayout linearItemExtrato;

        private ViewHolder(View view) {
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
