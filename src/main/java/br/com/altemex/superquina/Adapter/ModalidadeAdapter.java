/*
 * Shows the betting modes, each as a number of dezenas and a multiplier, and keeps which one is
 * selected. Selection lives in the tag of each inflated view ("0" or "1"), and viewList holds
 * those views in creation order so an index maps back to a Modalidade. A tap on an unselected mode
 * clears the others and highlights it; a tap on the selected one asks NumeroAdapter for a random
 * draw. NumeroAdapter and ValorAdapter must both be set before the first tap, because every tap
 * updates them.
 */
package br.com.altemex.superquina.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.altemex.superquina.Modelo.Modalidade;
import br.com.altemex.superquina.R;

import java.util.ArrayList;
import java.util.List;

public class ModalidadeAdapter
        extends RecyclerView.Adapter<ModalidadeAdapter.ViewHolder> {

    private List<Modalidade> modalidades = new ArrayList<>();
    /**
     * Grows by one view each time onCreateViewHolder runs; since each position has its own view
     * type, getModalidadeSelecionada relies on index i here being the view for position i.
     */
    private List<View> viewList = new ArrayList<>();

    private Context context;
    private NumeroAdapter numeroAdapter;
    private ValorAdapter valorAdapter;

    public ModalidadeAdapter(Context context, List<Modalidade> _modalidades) {
        this.context = context;
        this.modalidades = _modalidades;
    }

    public void setNumeroAdapter(NumeroAdapter _numeroAdapter){
        this.numeroAdapter = _numeroAdapter;
    }

    public void setValorAdapter(ValorAdapter _valorAdapter){
        this.valorAdapter = _valorAdapter;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.modalidade_adapter, parent, false);
        // New views start unselected.
        view.setTag("0");
        viewList.add(view);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ModalidadeAdapter.ViewHolder holder, final int position) {

        Modalidade modalidade = modalidades.get(position);

        holder.txtDezena.setText(modalidade.getDezenas() + " dz");
        holder.txtMultiplicador.setText(modalidade.getMultiplicador() + "x");
    }

    /**
     * Returns the mode whose view is tagged "1", or null when none is selected.
     */
    public Modalidade getModalidadeSelecionada(){
        for (int i = 0; i < viewList.size(); i++) {
            View view = viewList.get(i);
            if("1".equals(view.getTag())){
                return modalidades.get(i);
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return modalidades.size();
    }

    /**
     * Marks every created view unselected and paints it back in the grey colours.
     */
    public void limparModalidades(){
        for (int i = 0; i < viewList.size(); i++) {
            View view = viewList.get(i);
            view.setTag("0");
            TextView txtDezena = view.findViewById(R.id.dezena);
            TextView txtMultiplicador = view.findViewById(R.id.multiplicador);
            txtDezena.setBackgroundColor(context.getResources().getColor(R.color.cinzaEscuro));
            txtMultiplicador.setBackgroundColor(context.getResources().getColor(R.color.cinzaClaro));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener l) {
        mItemClickListener = l;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position keeps each view tied to one mode, which the tag-based
        // selection needs.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView txtDezena;
        private final TextView txtMultiplicador;


        private ViewHolder(View view) {
            super(view);
            txtDezena = view.findViewById(R.id.dezena);
            txtMultiplicador =  view.findViewById(R.id.multiplicador);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Read before the tags change, so this is the previous selection, or null.
            Modalidade modalidadeSelecionada = getModalidadeSelecionada();
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
            TextView txtDezena = v.findViewById(R.id.dezena);
            TextView txtMultiplicador = v.findViewById(R.id.multiplicador);

            if ("0".equals(v.getTag().toString())) {
                limparModalidades();
                v.setTag("1");
                txtDezena.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                txtMultiplicador.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

                // Moving to a mode with fewer dezenas clears the chosen numbers, e.g. going from
                // 10 dz to 7 dz; moving to a larger or equal mode keeps them.
                if(modalidadeSelecionada!=null && getModalidadeSelecionada().getDezenas() < modalidadeSelecionada.getDezenas()){
                    numeroAdapter.limparDezenasSelecionadas();
                }


            } else {
                // Tapping the mode that is already selected fills the numbers with a random draw
                // instead.
                numeroAdapter.sorteioAleatorio();
            }
            // Runs on every tap, after either branch, so the number count and the possible return
            // match the current mode.
            numeroAdapter.atualizarTotalNumerosSelecionados();
            valorAdapter.atualizarPossivelRetorno();
        }

    }
}
