/*
 * Lists contacts by name and formatted phone number and filters them by a name prefix. The
 * constructor keeps a full copy of the starting contacts, and setFiltro rebuilds the shown list,
 * which is the caller's own list, from that copy. A tap hands the contact to whichever of three
 * activities is the context. Depending on the activity, that is the phone number for export, the
 * contact itself, or a new Contato built from the same id, name and phone.
 */
package br.com.altemex.superquina.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.altemex.superquina.Activity.PagamentoActivity;
import br.com.altemex.superquina.Activity.PreviewPrintActivity;
import br.com.jaltero.contavirtual.Modelo.Contato;
import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.Util;
import br.com.jaltero.contavirtual.Activity.PayWalletTransferenciaActivity;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {

    private Context context;
    private List<Contato> contacts;
    private List<Contato> todosContatos;

    public ContactsAdapter(Context context, List<Contato> _contacts) {
        this.context = context;
        this.contacts = _contacts;

        // The copy keeps the full set, because setFiltro clears contacts and would otherwise lose
        // every entry that did not match.
        todosContatos = new ArrayList<>();
        for (Contato contato : contacts) {
            todosContatos.add(contato);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View nodo = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contacts_view_adapter, parent,false);
        return new ViewHolder(nodo);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactsAdapter.ViewHolder holder, final int position)
    {
        holder.txtNome.setText(contacts.get(position).getNome());

        holder.txtTelefone.setText(Util.formataNumeroTelefone(contacts.get(position).getTelefone()));

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Only the first matching activity type receives the tap, and any other context
                // ignores it.
                if(context instanceof PreviewPrintActivity){
                    ((PreviewPrintActivity) context).exportar(contacts.get(position).getTelefone());
                }else if(context instanceof PagamentoActivity){
                    ((PagamentoActivity) context).atribuirContato(contacts.get(position));
                }
                else if(context instanceof PayWalletTransferenciaActivity){
                    ((PayWalletTransferenciaActivity) context).atribuirContato(
                        new br.com.jaltero.contavirtual.Modelo.Contato(
                            contacts.get(position).getId(),
                            contacts.get(position).getNome(),
                            contacts.get(position).getTelefone()
                        )
                    );
                }
            }
        });
    }

    /**
     * Keeps the contacts whose lower-cased name starts with the lower-cased filter, in their
     * original order. For example, "an" keeps "Ana" but not "Joana", and an empty filter keeps
     * every contact.
     */
    public void setFiltro(CharSequence filtrarValor)
    {
        String charText = filtrarValor.toString().toLowerCase();
        // Clearing also empties the caller's list, since contacts is that same list object.
        contacts.clear();

        for(int i = 0; i < todosContatos.size(); i++)
        {
            if (todosContatos.get(i).getNome().toLowerCase().startsWith(charText)) {
                contacts.add(todosContatos.get(i));
            }
        }
        // The whole list is redrawn because rows may have been both dropped and restored.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not shared between positions.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView txtNome, txtTelefone;
        private final LinearLayout linearLayout;
        private final ImageView btnRemover;

        private ViewHolder(View item)
        {
            super(item);

            linearLayout = item.findViewById(R.id.linearLayout);

            txtNome = item.findViewById(R.id.txtNome);
            txtTelefone = item.findViewById(R.id.txtTelefone);
            btnRemover = item.findViewById(R.id.btnRemover);
        }
    }
}
