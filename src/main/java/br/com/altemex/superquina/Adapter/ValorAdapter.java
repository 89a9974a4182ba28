/*
 * Shows stake amounts and keeps a running ticket total. Each tap adds the tapped row's amount to
 * valorVolante, which starts at zero, then reports both the total and the possible return to the
 * hosting EscolherNumerosActivity. A zero amount is shown as a manual-entry row. When a row's text
 * does not parse as a number, the activity's dialog opens with the current total, and
 * setValorVolante replaces the total outright. setModalidadeAdapter must be called before the
 * first tap, because the return calculation reads from it.
 */
package br.com.altemex.superquina.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.altemex.superquina.Activity.EscolherNumerosActivity;
import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.Util;

import java.math.BigDecimal;
import java.util.List;

public class ValorAdapter extends RecyclerView.Adapter<ValorAdapter.ViewHolder> {
    private List<BigDecimal> valores;
    private EscolherNumerosActivity context;

    private ModalidadeAdapter modalidadeAdapter;

    /**
     * Running total: taps add to it and setValorVolante overwrites it.
     */
    private BigDecimal valorVolante;

    private OnItemClickListener mItemClickListener;
    private AdapterCallback mAdapterCallback;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface AdapterCallback {
        void onAtualizarTotalVolante(BigDecimal totalVolante);

        void onAtualizarRetornoVolante(BigDecimal retornoVolante);
    }

    public ValorAdapter(EscolherNumerosActivity context, List<BigDecimal> valores) {
        this.context = context;
        this.valores = valores;
        this.valorVolante = BigDecimal.ZERO;

        try {
            this.mAdapterCallback = context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final ImageView imgValor;
        private final TextView txtMultiplicador;

        private ViewHolder(View itemView) {
            super(itemView);
            imgValor = itemView.findViewById(R.id.imgValor);
            txtMultiplicador = itemView.findViewById(R.id.multiplicador);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }

            TextView txtMultiplicador = v.findViewById(R.id.multiplicador);

            try{
                // The amount comes from the row's displayed text, cleaned and parsed, not from
                // valores. Taps on 5 then 10 give a total of 15.
                valorVolante = valorVolante.add(new BigDecimal(Util.removeCaracteresInvalidosDoValor(txtMultiplicador.getText().toString())));
            }catch (NumberFormatException e){
                // Unparseable text leaves the total unchanged, and the updates below still run
                // with it.
                context.dialogValorVolante(valorVolante);
            }

            atualizarTotalAPagar();
            atualizarPossivelRetorno();
        }
    }

    public void setModalidadeAdapter(ModalidadeAdapter modalidadeAdapter) {
        this.modalidadeAdapter = modalidadeAdapter;
    }

    @Override
    public ValorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.valor_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ValorAdapter.ViewHolder holder, final int position) {
        BigDecimal valor = valores.get(position);

        // compareTo rather than equals, so 0 and 0.00 both count as the manual-entry row.
        if (valor.compareTo(BigDecimal.ZERO) == 0) {
            holder.txtMultiplicador.setText("Manual");
            holder.imgValor.setImageResource(R.drawable.ic_keyboard_color);
        } else {
            // Non-zero rows keep the image set in the layout.
            holder.txtMultiplicador.setText(Util.decimalFormat(valor));
        }
    }

    public BigDecimal getValorSelecionado() {
        return valorVolante;
    }

    @Override
    public int getItemCount() {
        return valores.size();
    }

    /**
     * Overwrites the accumulated total instead of adding to it, then sends both updates.
     */
    public void setValorVolante(BigDecimal valorVolante) {
        this.valorVolante = valorVolante;
        atualizarTotalAPagar();
        atualizarPossivelRetorno();
    }

    public void atualizarTotalAPagar() {
        mAdapterCallback.onAtualizarTotalVolante(getValorSelecionado());
    }

    public void atualizarPossivelRetorno() {
        // The return is the total times the selected modality's multiplier, or times 1 when none
        // is selected. A total of 15 with multiplier 50 gives 750.
        mAdapterCallback.onAtualizarRetornoVolante(getValorSelecionado().multiply(new BigDecimal(modalidadeAdapter.getModalidadeSelecionada() == null ? 1 : modalidadeAdapter.getModalidadeSelecionada().getMultiplicador())));
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position keeps each holder tied to the row it was first bound
        // to.
        return position;
    }
}
