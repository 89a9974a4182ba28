/*
 * Displays a read-only grid of numbers and highlights those found in a given list of selected
 * values. Each selected value, parsed as an integer, is matched against the row's position plus
 * one. The highlight therefore depends on numeros holding 1, 2, 3… in order, not on the row text.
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

import java.util.List;

public class NumeroAdapterView extends RecyclerView.Adapter<NumeroAdapterView.ViewHolder> {
    private List<String> numeros;
    private List<String> numerosSelecionados;
    private LayoutInflater inflater;
    private Context context;

    ShapeDrawable shapeDrawableOff;
    ShapeDrawable shapeDrawableOn;

    public NumeroAdapterView(Context context, List<String> numeros, List<String> numerosSelecionados) {
        this.context = context;
        this.numeros = numeros;
        this.numerosSelecionados = numerosSelecionados;

        //Formato Desativado
        RoundRectShape roundRectShapeOff = new RoundRectShape(new float[]{10, 10, 10, 10, 10, 10, 10, 10}, null, null);
        shapeDrawableOff = new ShapeDrawable(roundRectShapeOff);
        shapeDrawableOff.getPaint().setColor(Color.parseColor("#969697"));

        //Formato Ativado
        RoundRectShape roundRectShapeOn = new RoundRectShape(new float[]{10, 10, 10, 10, 10, 10, 10, 10}, null, null);
        shapeDrawableOn = new ShapeDrawable(roundRectShapeOn);
        shapeDrawableOn.getPaint().setColor(Color.parseColor("#005377"));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtNumero;

        private ViewHolder(View itemView) {
            super(itemView);
            txtNumero = itemView.findViewById(R.id.numero);
        }
    }

    @Override
    public NumeroAdapterView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.numero_adapter, parent, false);
        // The row view is the TextView itself; onBindViewHolder sets its background for each number.
        view.setBackground(shapeDrawableOff);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NumeroAdapterView.ViewHolder holder, final int position) {
        String numero = numeros.get(position);
        holder.txtNumero.setText(numero);
        // Reset to gray first, since a recycled holder may still carry the blue background from an
        // earlier position.
        holder.txtNumero.setBackground(shapeDrawableOff);

        for (int i = 0; i < numerosSelecionados.size(); i++) {
            // The Integer unboxes, so the comparison is numeric: "07" and "7" both light position
            // 6. A value that is not an integer throws NumberFormatException.
            if (Integer.valueOf(numerosSelecionados.get(i)) == (position + 1)) {
                holder.txtNumero.setBackground(shapeDrawableOn);
            }
        }
    }

    @Override
    public int getItemCount() {
        return numeros.size();
    }
}
