/*
 * Lets the user mark dates from a list of available ones, each shown as a weekday and a day-month.
 * Dates passed in as already added start marked. Each tap toggles its row between marked and
 * unmarked colours and first notifies an optional listener. The caller reads the outcome with
 * getDatasSelecionadas, which combines the row views kept in viewList with the initial selection
 * for dates whose rows were never built.
 */
package br.com.altemex.superquina.Adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Date picker rows; each created view keeps a tag "1" for selected and "0" otherwise, read back by
 * getDatasSelecionadas. A date whose row was never created keeps its state from datasAdicionadas.
 */
public class DatasAdapter extends RecyclerView.Adapter<DatasAdapter.ViewHolder>
{
    private Context context;
    /**
     * Holds the row views keyed by view type, which is the same as the position.
     */
    private SparseArray<View> viewList = new SparseArray<>();
    private List<Long> datasDisponiveis;
    private List<Long> datasAdicionadas;
    private DatasAdapter.OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The listener is optional; with none set, taps still toggle the rows.
     */
    public void setOnItemClickListener(final DatasAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public DatasAdapter(Context _context, List<Long> _datasDisponiveis, List<Long> _datasAdicionadas)
    {
        context = _context;
        datasDisponiveis = _datasDisponiveis;
        // A copy: the caller clears its list before it reads the selection back.
        datasAdicionadas = new ArrayList<>(_datasAdicionadas);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View nodo = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.datas_adapter, parent,false);

        // Every new row starts unselected, and binding may then mark it.
        nodo.setTag("0");

        // viewList is indexed the same as datasDisponiveis: every position has its own view type,
        // which is the position itself, and is created once.
        viewList.put(viewType, nodo);

        return new ViewHolder(nodo);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position)
    {
        // The date arrives as a long, and DataUtils turns it into the two short labels.
        long dataBraLong = datasDisponiveis.get(position);

        holder.txtDiaSemana.setText(DataUtils.retornaDiaSemanaBraCompact(dataBraLong));

        holder.txtData.setText(DataUtils.retornaDiaMesDataBraCompact(dataBraLong));

        // The dates are compared by unboxed long value, so equal dates held in different Long
        // objects still match. An added date missing from datasDisponiveis marks no row.
        for (Long val : datasAdicionadas) {

            if(dataBraLong == val){
                holder.itemView.setTag("1");
                holder.txtDiaSemana.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                holder.txtData.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    /**
     * Returns the dates whose row view is tagged "1", or that were added and have no row view yet,
     * in display order.
     */
    public List<Long> getDatasSelecionadas()
    {
        List<Long> listDatasSelecionadas = new ArrayList<>();
        for(int i = 0; i < datasDisponiveis.size(); i++)
        {
            // For example, take dates A, B and C, where A's view is tagged "1", B's is tagged "0",
            // C has no view and C was added. The result is A and C.
            if(viewList.get(i) != null ? "1".equals(viewList.get(i).getTag()) : datasAdicionadas.contains(datasDisponiveis.get(i)))
            {
                listDatasSelecionadas.add(datasDisponiveis.get(i));
            }
        }

        return listDatasSelecionadas;
    }

    @Override
    public int getItemCount() {
        return datasDisponiveis.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Because the view type equals the position, viewList keys line up with the loop index in
        // getDatasSelecionadas.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private final TextView txtDiaSemana, txtData;

        private ViewHolder(View item)
        {
            super(item);

            txtDiaSemana = item.findViewById(R.id.diaSemana);
            txtData = item.findViewById(R.id.data);

            item.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if (mItemClickListener != null) {
                // The listener runs before the toggle, so a tag it reads still shows the state
                // before this click.
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }

            TextView txtDiaSemana = v.findViewById(R.id.diaSemana);
            TextView txtData = v.findViewById(R.id.data);

            // A tag of "0" becomes "1" with the primary colours, and any other tag becomes "0"
            // with the grey colours.
            if("0".equals(v.getTag().toString()))
            {
                v.setTag("1");
                txtDiaSemana.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                txtData.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            }else{
                v.setTag("0");
                txtDiaSemana.setBackgroundColor(context.getResources().getColor(R.color.cinzaEscuro));
                txtData.setBackgroundColor(context.getResources().getColor(R.color.cinzaClaro));
            }
        }
    }
}
