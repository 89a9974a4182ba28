/*
 * Lists Pix entries. Each row shows a QR code built from the entry's link, its description and a
 * copy action. setListaPix must be called before the list is shown, since the count and every bind
 * read listaPix, and it does not notify the RecyclerView itself. A tap on the QR code is handed to
 * the add-credit activity, and a tap on copy puts the link on the clipboard.
 */
package br.com.altemex.superquina.Adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.Util;
import br.com.jaltero.contavirtual.Activity.PayWalletMenuAdicionarCreditoActivity;
import br.com.jaltero.contavirtual.DTO.Pix;

import java.util.List;

public class PixAdapter extends RecyclerView.Adapter<PixAdapter.ViewHolder> {
    private List<Pix> listaPix;
    private Context context;

    public PixAdapter(Context context) {
        this.context = context;
    }

    public void setListaPix(List<Pix> list) {
        this.listaPix = list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout linearItemPix;
        private final ImageView qrCode;
        private final TextView descricao;
        private final TextView copiar;


        private ViewHolder(View itemView) {
            super(itemView);
            linearItemPix = itemView.findViewById(R.id.linearItem);
            qrCode = itemView.findViewById(R.id.qrCode);
            descricao = itemView.findViewById(R.id.descricao);
            copiar = itemView.findViewById(R.id.copiar);
        }
    }

    @Override
    public PixAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.lista_pix_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PixAdapter.ViewHolder holder, final int position) {
        // Both listeners capture the bind-time position. The QR tap forwards that entry only when
        // the context is the add-credit activity and does nothing anywhere else.
        holder.qrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof PayWalletMenuAdicionarCreditoActivity) {
                    ((PayWalletMenuAdicionarCreditoActivity) context).popularQRCodePix(listaPix.get(position));
                }
            }
        });

        // The bitmap is regenerated from the link on every bind.
        Bitmap bitmap = Util.retornaQRCode(listaPix.get(position).getLink());
        holder.qrCode.setImageBitmap(bitmap);

        holder.descricao.setText(listaPix.get(position).getDescricao());

        holder.copiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("chave pix", listaPix.get(position).getLink());

                // Without a clipboard service the copy is dropped quietly, with no toast.
                if (clipboard == null || clip == null) {
                    return;
                }
                clipboard.setPrimaryClip(clip);
                Util.ToastMensagem(context, "Chave copiada com sucesso!");
            }
        });
    }

    @Override
    public int getItemCount() {
        return listaPix.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position.
        return position;
    }
}
