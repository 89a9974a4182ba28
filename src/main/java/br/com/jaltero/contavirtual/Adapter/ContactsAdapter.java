package br.com.jaltero.contavirtual.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.jaltero.contavirtual.Activity.PayWalletTransferenciaActivity;
import br.com.jaltero.contavirtual.Activity.PreviewPrintActivity;
import br.com.jaltero.contavirtual.Modelo.Contato;
import br.com.jaltero.contavirtual.R;
import br.com.jaltero.contavirtual.Util.Util;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {

    private Context context;
    private List<Contato> contacts;
    /**
     * Fixed copy of the constructor's list; setFiltro reads from it and never changes it.
     */
    private List<Contato> todosContatos;

    public ContactsAdapter(Context context, List<Contato> _contacts) {
        this.context = context;
        this.contacts = _contacts;
        todosContatos = new ArrayList<>();
        // The separate copy matters because setFiltro clears contacts, which is the caller's own
        // list.
        for (Contato c : contacts) {
            todosContatos.add(c);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View transactionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_view_adapter, parent, false);
        return new ViewHolder(transactionView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.txtNome.setText(contacts.get(position).getNome());
        holder.txtTelefone.setText(Util.formataNumeroTelefone(contacts.get(position).getTelefone()));
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In PreviewPrintActivity a tap shares the receipt image to that phone; in
                // PayWalletTransferenciaActivity it hands over the whole Contato; other hosts
                // ignore taps.
                if (context instanceof PreviewPrintActivity) {
                    ((PreviewPrintActivity) context).exportar(contacts.get(position).getTelefone());
                } else if (context instanceof PayWalletTransferenciaActivity) {
                    ((PayWalletTransferenciaActivity) context).atribuirContato(contacts.get(position));
                }
            }
        });
    }

    /**
     * Keeps contacts whose name starts with the filter, ignoring case: "ma" keeps Mariana and
     * marcos but drops Ana Maria, and an empty filter restores everyone.
     */
    public void setFiltro(CharSequence filtro) {
        String textoFiltro = filtro.toString().toLowerCase();
        contacts.clear();
        for (int i = 0; i < todosContatos.size(); i++) {
            if (todosContatos.get(i).getNome().toLowerCase().startsWith(textoFiltro)) {
                contacts.add(todosContatos.get(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are reused only for the same position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout linearLayout;
        private final TextView txtNome;
        private final TextView txtTelefone;
        private final ImageView btnRemover;

        private ViewHolder(@NonNull View view) {
            super(view);
            linearLayout = view.findViewById(R.id.linearLayout);
            txtNome = view.findViewById(R.id.txtNome);
            txtTelefone = view.findViewById(R.id.txtTelefone);
            btnRemover = view.findViewById(R.id.btnRemover);
        }
    }
}
