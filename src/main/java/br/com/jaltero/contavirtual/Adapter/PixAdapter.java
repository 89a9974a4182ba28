/*
 * Shows Pix entries, each as a QR image generated from its link plus a description. A tap on the
 * QR is handed to PayWalletMenuAdicionarCreditoActivity, and a copy button puts the link on the
 * clipboard. The list arrives by reference through setListaPix, which must run before the
 * RecyclerView asks for the item count.
 */
package br.com.jaltero.contavirtual.Adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.jaltero.contavirtual.Activity.PayWalletMenuAdicionarCreditoActivity;
import br.com.jaltero.contavirtual.DTO.Pix;
import br.com.jaltero.contavirtual.R;
import br.com.jaltero.contavirtual.Util.Util;

import java.util.List;

public class PixAdapter extends RecyclerView.Adapter<PixAdapter.ViewHolder> {

    private List<Pix> listaPix;
    private Context context;

    public PixAdapter(Context _context) {
        this.context = _context;
    }

    /**
     * Stored by reference; no refresh is triggered here.
     */
    public void setListaPix(List<Pix> _list) {
        this.listaPix = _list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.lista_pix_adapter, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.qrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only that activity receives the tapped Pix; any other host context ignores the
                // tap.
                if (context instanceof PayWalletMenuAdicionarCreditoActivity) {
                    ((PayWalletMenuAdicionarCreditoActivity) context).popularQRCodePix(listaPix.get(position));
                }
            }
        });

        // The QR bitmap is regenerated from the link on every bind.
        holder.qrCode.setImageBitmap(Util.retornaQRCode(listaPix.get(position).getLink()));
        holder.descricao.setText(listaPix.get(position).getDescricao());
        holder.copiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard service can come back null, so the copy and its confirmation toast
                // are skipped in that case.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Creates a new text clip to put on the clipboard
                ClipData clip = ClipData.newPlainText("chave pix", listaPix.get(position).getLink());
                // Set the clipboard's primary clip.
                if (clipboard != null && clip != null) {
                    clipboard.setPrimaryClip(clip);
                    // The toast appears only after the clip has been set.
                    Util.ToastMensagem(context, "Chave copiada com sucesso!");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listaPix.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so holders are reused only for
        // the same position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout linearItemPix;
        private final ImageView qrCode;
        private final TextView descricao;
        private final TextView copiar;

        private ViewHolder(@NonNull View view) {
            super(view);
            linearItemPix = view.findViewById(R.id.linearItem);
            qrCode = view.findViewById(R.id.qrCode);
            descricao = view.findViewById(R.id.descricao);
            copiar = view.findViewById(R.id.copiar);
        }
    }
}
