/*
 * Feeds a ListView of messages, one row per message with a read/unread icon, its title, its date
 * and an attachment icon. getView reuses rows through a ViewHolder kept in the row tag, and
 * setMensagens or clear replace the contents and ask the list to redraw.
 */
package br.com.altemex.superquina.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.altemex.superquina.Modelo.Mensagem;
import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class MensagemAdapter extends BaseAdapter {
    /**
     * Owned by the adapter: setMensagens copies into it rather than keeping the caller's list,
     * while getMensagens returns it directly.
     */
    private List<Mensagem> mensagens = new ArrayList<>();
    private LayoutInflater inflater;

    public MensagemAdapter(Context context) {

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return mensagens.size();
    }

    @Override
    public Object getItem(int position) {
        return mensagens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell messages apart.
        return 0;
    }
    int zebra = 0;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        zebra = R.drawable.rounded_corner;

        // A null convertView means a fresh row; otherwise the holder stored in its tag is reused,
        // so every field below must be set on each call.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.lista_mensagens_adapter, parent, false);
            holder = new ViewHolder();
            holder.fundohorario = convertView.findViewById(R.id.fundohorario);
            holder.imgStatus =  convertView.findViewById(R.id.imgStatus);
            holder.txtTitulo = convertView.findViewById(R.id.titulo);
            holder.txtIdentificacao = convertView.findViewById(R.id.identificacao);
            holder.imgPrioridade  = convertView.findViewById(R.id.imgPrioridade);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null read date marks the message as unread and shows the closed envelope.
        holder.imgStatus.setImageResource(mensagens.get(position).getDataLeitura()== null? R.drawable.msg_fechado :R.drawable.msg_aberto);
        holder.txtTitulo.setText(mensagens.get(position).getTitulo());
        holder.txtIdentificacao.setText("Em: "+DataUtils.retornaDataHoraBra(mensagens.get(position).getDatahora()));


        if(mensagens.get(position).getImg_url() != null && !mensagens.get(position).getImg_url().equals("")){
            holder.imgPrioridade.setImageResource(R.drawable.ic_anexo);
        } else  {
            // Resource 0 clears the image, so a recycled row that had an attachment icon does not
            // keep it.
            holder.imgPrioridade.setImageResource(0);
        }

                return convertView;
    }

    /**
     * msgs must not be null, since addAll throws NullPointerException on a null collection.
     */
    public void setMensagens(List<Mensagem> msgs) {
        this.mensagens.clear();
        this.mensagens.addAll(msgs);
        notifyDataSetChanged();
    }

    public List<Mensagem> getMensagens(){
        return this.mensagens;
    }

    public void clear(){
        this.mensagens.clear();
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        public LinearLayout fundohorario;
        public ImageView imgStatus;
        public ImageView imgPrioridade;
        public TextView txtTitulo;
        public TextView txtIdentificacao;
    }
}
