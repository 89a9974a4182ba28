/*
 * Reads the saved messages from Preferencias as JSON, shows them through MensagemAdapter and, on a
 * tap, opens the message in a dialog. The first opening of a message stamps its read date and
 * writes the whole list back, so the stamp survives restarts. onStop, onRestart and onBackPressed
 * use the initLogin flag in ClasseGlobal to ask for login when the screen returns from the
 * background.
 */
package br.com.altemex.superquina.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.altemex.superquina.Adapter.MensagemAdapter;
import br.com.altemex.superquina.Modelo.Mensagem;
import br.com.altemex.superquina.Modelo.Preferencias;
import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.ClasseGlobal;
import br.com.altemex.superquina.Util.Util;

import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;

/**
 * Lista as mensagens recebidas (Preferencias.mensagens); abrir uma a exibe e a marca como lida.
 */
public class MensagemActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Deserialized once in onCreate and given to the adapter, so a tapped position indexes this
     * list directly.
     */
    private List<Mensagem> mensagens;
    private MensagemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mensagem);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must run before any Preferencias read.
        Preferencias.init(this);
        mensagens = Util.getObjectFromStringJson(Preferencias.getMensagens(), new TypeToken<List<Mensagem>>() {}.getType());

        adapter = new MensagemAdapter(this);
        adapter.setMensagens(mensagens);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Mensagem mensagem = mensagens.get(i);
        // Only an unread message is stamped and saved; reopening it keeps the first read date and
        // skips the write.
        if (mensagem.getDataLeitura() == null) {
            mensagem.setDataLeitura(new Date());
            // The whole list is serialized again, since it is stored as one JSON value.
            Preferencias.setMensagens(Util.convertObjectToJSon(mensagens));
            Preferencias.commit();
            // Hands the changed list back to the adapter so it can redraw the row.
            adapter.setMensagens(mensagens);
        }
        new AlertDialog.Builder(this)
                .setTitle(mensagem.getTitulo())
                .setMessage(mensagem.getMensagem())
                .setPositiveButton("Fechar", null)
                .show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((ClasseGlobal) getApplication()).setInitLogin(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Set by onStop and cleared by a back press or by screens such as DeviceListActivity, so a
        // plain return from the background asks for login.
        if (((ClasseGlobal) getApplication()).getInitLogin()) {
            Intent intent = new Intent(this, LoginUsuarioActivity.class);
            intent.putExtra("tipoLogin", "cambista");
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the flag after leaving so the screen shown next is not sent to login.
        super.onBackPressed();
        ((ClasseGlobal) getApplication()).setInitLogin(false);
    }
}
