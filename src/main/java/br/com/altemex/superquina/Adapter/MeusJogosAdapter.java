/*
 * Feeds a ListView of ticket summaries, one row per ResumoVendasDTO with its id, draw date, bet
 * count, prize and total. Only the first row shows the column labels, so the list reads like a
 * table with a single header. Rows are recycled through a ViewHolder in the row tag, and
 * setResumos or clear change the data behind them.
 */
package br.com.altemex.superquina.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.altemex.superquina.DTO.ResumoVendasDTO;
import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.DataUtils;
import br.com.altemex.superquina.Util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MeusJogosAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private List<ResumoVendasDTO> resumos = new ArrayList<>();

    public MeusJogosAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return resumos.size();
    }

    @Override
    public ResumoVendasDTO getItem(int position) {
        return resumos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the summary's own id, so rows have distinct ids as long as the summaries' ids are
        // distinct.
        return resumos.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.lista_tickets_adapter, parent, false);
            holder = new ViewHolder();
            holder.txtIdTicket = convertView.findViewById(R.id.idTicket);
            holder.txtConcurso = convertView.findViewById(R.id.concurso);
            holder.txtQtdVolante = convertView.findViewById(R.id.qtdVolante);
            holder.txtTotalPremio = convertView.findViewById(R.id.totalPremio);
            holder.txtTotalTicket = convertView.findViewById(R.id.totalTicket);
            // Saves the prize field's colours from the layout once per row, so a recycled row can
            // go back to them after being painted blue.
            holder.corPremioPadrao = holder.txtTotalPremio.getTextColors();

            holder.labTicket = convertView.findViewById(R.id.labTicket);
            holder.labHora = convertView.findViewById(R.id.labHora);
            holder.labRodada = convertView.findViewById(R.id.labRodada);
            holder.labPremio = convertView.findViewById(R.id.labPremio);
            holder.labTotal = convertView.findViewById(R.id.labTotal);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ResumoVendasDTO resumo = resumos.get(position);
        // Both branches set every label because a recycled row may come from any position; the
        // header row at position 0 shows them and every other row hides them.
        if(position==0){
            holder.labTicket.setVisibility(View.VISIBLE);
            holder.labHora.setVisibility(View.VISIBLE);
            holder.labRodada.setVisibility(View.VISIBLE);
            holder.labTotal.setVisibility(View.VISIBLE);
            holder.labPremio.setVisibility(View.VISIBLE);
        } else {
            holder.labTicket.setVisibility(View.GONE);
            holder.labHora.setVisibility(View.GONE);
            holder.labRodada.setVisibility(View.GONE);
            holder.labPremio.setVisibility(View.GONE);
            holder.labTotal.setVisibility(View.GONE);

        }
        holder.txtIdTicket.setText(String.valueOf(resumo.getId()));
        holder.txtConcurso.setText(DataUtils.retornaDiaSemanaDataBraCompact(resumo.getDia()));
        // The bet count is the number of apostas in the summary.
        holder.txtQtdVolante.setText(String.valueOf(resumo.getApostas().size()));
        // A prize equal to zero at any scale shows as an empty cell; compareTo is used because
        // BigDecimal equals would treat 0 and 0.00 as different.
        holder.txtTotalPremio.setText(resumo.getPremio().compareTo(BigDecimal.ZERO) == 0? "" :  Util.decimalFormat(resumo.getPremio()));
        // Paid prizes are shown in blue
        if(resumo.getDatahoraPagamento()>0){
            holder.txtTotalPremio.setTextColor(Color.BLUE);
        } else {
            // Restores the saved colours so an unpaid prize on a reused row does not stay blue.
            holder.txtTotalPremio.setTextColor(holder.corPremioPadrao);
        }

        holder.txtTotalTicket.setText(Util.decimalFormat(resumo.getValor()));


        return convertView;
    }

    /**
     * Keeps the caller's list itself and does not notify, so the caller must call
     * notifyDataSetChanged; a later clear empties that same caller list.
     */
    public void setResumos(List<ResumoVendasDTO> _resumo) {
        resumos = _resumo;
    }

    public List<ResumoVendasDTO> getResumos(){
        return resumos;
    }

    public void clear(){
        resumos.clear();
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        public TextView txtIdTicket;
        public TextView txtConcurso;
        public TextView txtQtdVolante;
        public TextView txtTotalPremio;
        public TextView txtTotalTicket;
        public TextView labTicket;
        public TextView labHora;
        public TextView labRodada;
        public TextView labPremio;
        public TextView labTotal;
        public ColorStateList corPremioPadrao;

    }

}
