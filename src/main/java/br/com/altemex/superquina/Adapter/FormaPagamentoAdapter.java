/*
 * Lists payment methods inside a dialog, each as an icon and a name, and reacts to a tap on either
 * one. Each bind tags both views with their FormaDePagamento, so the holder's click handler can
 * recover the item from the tapped view. A tap first notifies an optional OnItemClickListener.
 * Then, when the host is EscolherNumerosActivity, it records an active method through gravar or
 * shows a refusal toast, and finally it cancels the dialog.
 */
package br.com.altemex.superquina.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.altemex.superquina.Activity.EscolherNumerosActivity;
import br.com.altemex.superquina.Modelo.FormaDePagamento;
import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.Util;

import java.util.ArrayList;
import java.util.List;

public class FormaPagamentoAdapter
        extends RecyclerView.Adapter<FormaPagamentoAdapter.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * After construction this is the caller's own list, so addFormaDePagamento writes into it;
     * that method does not notify, so the RecyclerView only shows the new item after a later
     * refresh.
     */
    private List<FormaDePagamento> formasDePagamento = new ArrayList<>();
    private Activity activity;
    private final Dialog alertDialog;

    public FormaPagamentoAdapter(Activity activity, List<FormaDePagamento> _formasDePagamento, Dialog _alertDialog) {
        this.activity = activity;
        formasDePagamento = _formasDePagamento;
        alertDialog = _alertDialog;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemClickListener = l;
    }

    public void addFormaDePagamento(FormaDePagamento _formaDePagamento) {
        formasDePagamento.add(_formaDePagamento);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.escolher_pagamento, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FormaPagamentoAdapter.ViewHolder holder, final int position) {

        final FormaDePagamento formaDePagamento = formasDePagamento.get(position);
        holder.imgFormaDePagamento.setTag(formaDePagamento);

        // getUrlImage is used as a drawable resource name in this package; getIdentifier returns 0
        // when no drawable has that name.
        int drawableResourceId = activity.getResources().getIdentifier(formaDePagamento.getUrlImage(),
                "drawable", activity.getPackageName());

        holder.imgFormaDePagamento.setImageResource(drawableResourceId);

        holder.txtNomeFormaDePagamento.setText(String.valueOf(formaDePagamento.getNome()));
        holder.txtNomeFormaDePagamento.setTag(formaDePagamento);


    }

    @Override
    public int getItemCount() {
        return formasDePagamento.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imgFormaDePagamento;
        private final TextView txtNomeFormaDePagamento;

        private ViewHolder(View view) {
            super(view);
            imgFormaDePagamento = view.findViewById(R.id.imgFormaDePagemento);
            imgFormaDePagamento.setOnClickListener(this);
            txtNomeFormaDePagamento = view.findViewById(R.id.nomeFormaDePagemento);
            txtNomeFormaDePagamento.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {

            if (mItemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the item is being
                // removed or the data was just changed.
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }

            // This is the tag set in onBindViewHolder; the image and the name carry the same
            // object, so both taps behave alike.
            FormaDePagamento formaDePagamento = (FormaDePagamento) v.getTag();

            if (activity instanceof EscolherNumerosActivity) {
                // An inactive method is not recorded; the user only gets the toast.
                if (formaDePagamento.isAtivo()) {
                    ((EscolherNumerosActivity) activity).gravar(formaDePagamento);
                } else {
                    Util.ToastMensagem(activity, "Forma de pagamento não autorizada, operação cancelada!");
                }
            }


            Log.i("SuperQuina", "Clicou na forma de pgto: " + formaDePagamento.getNome());
            // The dialog is closed after every tap, whether or not the method was recorded; with
            // no dialog the list stays open.
            if(alertDialog!=null) {
                alertDialog.cancel();
            }
        }
    }

}
