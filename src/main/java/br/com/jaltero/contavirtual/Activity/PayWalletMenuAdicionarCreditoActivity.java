/*
 * Lets a wallet account add credit in two ways. On creation the account is read from the JSON kept
 * in preferences, and the screen shows a toast and closes when none is stored. The card button
 * opens the card screen for a result; on RESULT_OK it shows a success toast and closes. The Pix
 * button asks the server for the account's Pix keys through WebServiceAsync. The success callback
 * fills the list through PixAdapter, and the error callback shows an alert. popularQRCodePix turns
 * a key's link into a QR image shown in a dialog.
 */
package br.com.jaltero.contavirtual.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.jaltero.contavirtual.Adapter.PixAdapter;
import br.com.jaltero.contavirtual.DTO.CadastroPayWalletDTO;
import br.com.jaltero.contavirtual.DTO.Pix;
import br.com.jaltero.contavirtual.HttpApi.HttpCall;
import br.com.jaltero.contavirtual.HttpApi.HttpTransferencia;
import br.com.jaltero.contavirtual.Modelo.Preferencias;
import br.com.jaltero.contavirtual.R;
import br.com.jaltero.contavirtual.Util.MensagemAlerta;
import br.com.jaltero.contavirtual.Util.Util;
import br.com.jaltero.contavirtual.WebServices.WebServiceAsync;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Add credit to the stored account: by credit card, or by one of the Pix keys listed by the
 * server (its QR is shown, its key can be copied).
 */
public class PayWalletMenuAdicionarCreditoActivity extends AppCompatActivity implements WebServiceAsync.RetornoWebServiceListener {

    /**
     * Task id handed to WebServiceAsync for the Pix list request; it comes back as taskId in the
     * callbacks and is printed in the error alert.
     */
    private final int WEBSERVICE_LISTA_PIX = 1000;
    /**
     * Request code for the card screen; onActivityResult acts only when a result carries this code
     * together with RESULT_OK.
     */
    private final int VENDA_CARTAO = 2000;

    /**
     * Loaded in onCreate from preferences; its id is sent as the idCadastro parameter of the Pix
     * request.
     */
    private CadastroPayWalletDTO cadastroPayWalletDTO;
    private RecyclerView rvPix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_wallet_menu_adicionar_credito);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Preferences must be initialised before the stored account is read below.
        Preferencias.init(this);

        rvPix = findViewById(R.id.rvPix);
        rvPix.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        Type type = new TypeToken<CadastroPayWalletDTO>(){}.getType();
        cadastroPayWalletDTO = Util.getObjectFromStringJson(Preferencias.getCadastroPayWallet(), type);

        // With no stored account the screen shows a toast and closes, since the Pix request needs
        // the account id.
        if (cadastroPayWalletDTO == null) {
            Util.ToastMensagem(this, "Você precisa estar logado para usar essa função!");
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void adicionarCreditoCartao(View v) {
        // No "valor" extra: the card screen lets the user type the amount.
        startActivityForResult(new Intent(this, PayWalletCartaoCreditoActivity.class), VENDA_CARTAO);
    }

    public void adicionarCreditoPix(View v) {
        HttpTransferencia httpTransferencia = new HttpTransferencia();
        httpTransferencia.setMethod(HttpCall.Method.GET);
        httpTransferencia.setContentType(HttpCall.ContentType.JSON);
        httpTransferencia.setTimeOutConnection(5000);
        httpTransferencia.setUrlDestino("http://homologacao.servidor.example/webservice-jaltero/rest/pix/listar");
        httpTransferencia.addParametro("idCadastro", String.valueOf(cadastroPayWalletDTO.getId()));

        // This activity is both the context and the listener given to the task, together with
        // WEBSERVICE_LISTA_PIX and the wait message.
        new WebServiceAsync(this, WEBSERVICE_LISTA_PIX, "Aguarde, consultando as chaves Pix...").execute(httpTransferencia);
    }

    /**
     * The key's link is encoded as a QR image and shown in a dialog titled "Chave Pix", captioned
     * with the key's description.
     */
    public void popularQRCodePix(Pix pix) {
        Util.dialogShowImage(this, Util.retornaQRCode(pix.getLink()), "Chave Pix", pix.getDescricao()).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the card screen or returning without RESULT_OK leaves this screen open.
        if (requestCode == VENDA_CARTAO && resultCode == Activity.RESULT_OK) {
            Util.ToastMensagem(this, "Crédito adicionado com sucesso!");
            finish();
        }
    }

    @Override
    public void onWebServiceReceiveSucesso(int taskId, String retorno) {
        // The reply is parsed as a JSON array of Pix; the TypeToken keeps the generic List<Pix>
        // type for Gson.
        Type type = new TypeToken<List<Pix>>(){}.getType();
        List<Pix> listaPix = Util.getObjectFromStringJson(retorno, type);

        // A null result and an empty array both lead to the same toast, and the list keeps
        // whatever adapter it had before.
        if (listaPix == null || listaPix.isEmpty()) {
            Util.ToastMensagem(this, "Nenhuma chave Pix disponível!");
        } else {
            PixAdapter adapter = new PixAdapter(this);
            adapter.setListaPix(listaPix);
            rvPix.setAdapter(adapter);
        }
    }

    @Override
    public void onWebServiceReceiveErro(int taskId, String result) {
        // taskId is appended so the alert shows which request failed, e.g. "(1000)" for the Pix
        // list.
        MensagemAlerta.show(this, R.drawable.ic_carteira, "Erro no envio dos dados", "Não foi possível consultar as chaves Pix, verifique com o suporte! (" + taskId + ")");
    }
}
