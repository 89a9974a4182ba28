/*
 * Shows a grid of numbers the user can toggle on and off, capped at the selected modality's count
 * of picks, and reports the tally to the hosting activity. Selection lives in each created row
 * view's tag ("1" on, "0" off), and the i-th view created is paired with the i-th number.
 * getNumerosSelecionados reads that pairing for clicks, the random fill and the tally.
 * setModalidadeAdapter must be called before any click or random fill, because every one of those
 * paths reads the selected modality from it.
 */
package br.com.altemex.superquina.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NumeroAdapter extends RecyclerView.Adapter<NumeroAdapter.ViewHolder> {
    private List<String> numeros = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    /**
     * Two shared backgrounds, gray for unselected and blue for selected; the same two instances
     * are set on every row.
     */
    ShapeDrawable shapeDrawableOff;
    ShapeDrawable shapeDrawableOn;
    /**
     * Every row view created, in creation order; an index into this list is used as the index into
     * numeros by getNumerosSelecionados. It only grows.
     */
    private List<View> viewList = new ArrayList<>();

    private ModalidadeAdapter modalidadeAdapter;

    private OnItemClickListener mItemClickListener;
    private AdapterCallback mAdapterCallback;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface AdapterCallback {
        /**
         * Receives text such as "3/5": numbers selected over picks allowed.
         */
        void onAtualizarTotalNumerosSelecionados(String totalSelecionado);
    }

    public NumeroAdapter(Context context, List<String> numeros) {
        this.context = context;
        this.numeros = numeros;

        try {
            // The host context must implement AdapterCallback; otherwise construction fails with a
            // ClassCastException carrying this message.
            this.mAdapterCallback = ((AdapterCallback) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }

        //Formato Desativado
        RoundRectShape roundRectShapeOff = new RoundRectShape(new float[]{10, 10, 10, 10, 10, 10, 10, 10}, null, null);
        shapeDrawableOff = new ShapeDrawable(roundRectShapeOff);
        shapeDrawableOff.getPaint().setColor(Color.parseColor("#969697"));

        //Formato Ativado
        RoundRectShape roundRectShapeOn = new RoundRectShape(new float[]{10, 10, 10, 10, 10, 10, 10, 10}, null, null);
        shapeDrawableOn = new ShapeDrawable(roundRectShapeOn);
        shapeDrawableOn.getPaint().setColor(Color.parseColor("#005377"));
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView txtNumero;

        private ViewHolder(View itemView) {
            super(itemView);
            txtNumero = itemView.findViewById(R.id.numero);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            //Verifica se a modalidade foi selecionada
            if (modalidadeAdapter.getModalidadeSelecionada() != null) {
                if (mItemClickListener != null) {
                    // The external listener hears every click once a modality exists, before the
                    // toggle and even when the cap then rejects it.
                    mItemClickListener.onItemClick(v, getAdapterPosition());
                }

                // Tag "0" means unselected. Selecting is capped and deselecting never is. With 5
                // picks allowed and 5 already on, an unselected tap only shows the toast, while
                // tapping a selected one drops the count to 4.
                if ("0".equals(v.getTag().toString())) {
                    //Verifica se o total de números não excede o maximo por modalidade
                    if (getNumerosSelecionados().size() < modalidadeAdapter.getModalidadeSelecionada().getDezenas()) {
                        v.setTag("1");
                        v.setBackground(shapeDrawableOn);
                    } else {
                        Util.ToastMensagem(context, "Número máximo excedido!");
                    }
                } else {
                    v.setTag("0");
                    v.setBackground(shapeDrawableOff);
                }
                // Runs after both a toggle and a rejected tap, so the host always gets a fresh
                // "n/max" string.
                atualizarTotalNumerosSelecionados();
            } else {
                Util.ToastMensagem(context, "Selecione uma modalidade!");
            }
        }
    }

    public void setModalidadeAdapter(ModalidadeAdapter modalidadeAdapter) {
        this.modalidadeAdapter = modalidadeAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    /**
     * Scans viewList in order, so the result follows number order, not click order.
     */
    public List<String> getNumerosSelecionados() {
        List<String> selecionados = new ArrayList<>();
        for (int i = 0; i < viewList.size(); i++) {
            if ("1".equals(viewList.get(i).getTag())) {
                selecionados.add(numeros.get(i));
            }
        }
        return selecionados;
    }

    @Override
    public NumeroAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.numero_adapter, parent, false);
        // New rows start unselected and are registered in viewList so the tally and the random
        // fill can reach them.
        view.setTag("0");
        viewList.add(view);
        view.setBackground(shapeDrawableOff);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NumeroAdapter.ViewHolder holder, final int position) {
        // Binding only sets the text; tag and background stay with the view object, not with the
        // position.
        String numero = numeros.get(position);
        holder.txtNumero.setText(numero);
    }

    @Override
    public int getItemCount() {
        return numeros.size();
    }

    public void atualizarTotalNumerosSelecionados() {
        mAdapterCallback.onAtualizarTotalNumerosSelecionados((getNumerosSelecionados().size()) + "/" + modalidadeAdapter.getModalidadeSelecionada().getDezenas());
    }

    public void sorteioAleatorio() {
        // A full selection is cleared so the draw starts over; a partial one is kept and topped
        // up. With 5 picks, 2 chosen gain 3 random ones, while 5 chosen are replaced by 5 fresh
        // ones.
        if (getNumerosSelecionados().size() >= modalidadeAdapter.getModalidadeSelecionada().getDezenas()) {
            limparDezenasSelecionadas();
        }

        Random random = new Random();

        // Landing on an already selected view adds nothing, so the loop repeats until the count
        // reaches the limit.
        while (getNumerosSelecionados().size() < modalidadeAdapter.getModalidadeSelecionada().getDezenas()) {
            // Only numbers whose row view exists can be picked; viewList holds them in number order.
            int rand = random.nextInt(viewList.size());
            viewList.get(rand).setTag("1");
            viewList.get(rand).setBackground(shapeDrawableOn);
        }
        atualizarTotalNumerosSelecionados();
    }

    /**
     * Does not notify the host; sorteioAleatorio sends the update after refilling.
     */
    public void limparDezenasSelecionadas() {
        for (View view : viewList) {
            view.setTag("0");
            view.setBackground(shapeDrawableOff);
        }
    }
}
