/*
 * Wallet home screen that shows either a login form or the account's name and balance, depending
 * on whether an account JSON is stored in Preferencias. onResume reloads that JSON each time the
 * screen is shown and, when an account exists, asks the server for fresh data through
 * buscarCadastro; manual login uses the same request. The reply arrives in
 * onWebServiceReceiveSucesso, which stores the raw JSON and either returns the account to a caller
 * that started the screen for result or redraws the account panel. Transfer and deposit screens
 * are opened for result only to show a success toast.
 */
package br.com.jaltero.contavirtual.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.jaltero.contavirtual.DTO.CadastroPayWalletDTO;
import br.com.jaltero.contavirtual.DTO.LoginPayWalletDTO;
import br.com.jaltero.contavirtual.HttpApi.HttpCall;
import br.com.jaltero.contavirtual.HttpApi.HttpTransferencia;
import br.com.jaltero.contavirtual.Modelo.Preferencias;
import br.com.jaltero.contavirtual.R;
import br.com.jaltero.contavirtual.Util.MensagemAlerta;
import br.com.jaltero.contavirtual.Util.Util;
import br.com.jaltero.contavirtual.WebServices.WebServiceAsync;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Home of the wallet: login (phone and PIN) while no account is stored, else name, balance and the
 * wallet's screens. Started for result it returns the logged account as the "cadastro" extra.
 */
public class PayWalletActivity extends AppCompatActivity implements WebServiceAsync.RetornoWebServiceListener {

    /**
     * Task id passed to WebServiceAsync and handed back to the callbacks; it also appears in the
     * error message.
     */
    private final int WEBSERVICE_BUSCAR_CADASTRO = 1000;
    /**
     * Shared request code for transfer and deposit, so onActivityResult treats both alike.
     */
    private final int OPERACAO_CONTA = 2000;

    /**
     * Null means logged out; set from Preferencias in onResume and from a successful reply,
     * cleared by sair.
     */
    private CadastroPayWalletDTO cadastroPayWalletDTO;

    private LinearLayout linearLogin, linearConta;
    private EditText login, senha;
    private TextView nome, saldo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_wallet);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must run before onResume reads the stored account.
        Preferencias.init(this);

        linearLogin = findViewById(R.id.linearLogin);
        linearConta = findViewById(R.id.linearConta);
        nome = findViewById(R.id.nome);
        saldo = findViewById(R.id.saldo);
        senha = findViewById(R.id.senha);
        login = findViewById(R.id.login);
        // The mask shapes the phone as a two-digit area code plus nine digits; entrar cleans the
        // text before checking its length.
        login.addTextChangedListener(new MaskTextWatcher(login, new SimpleMaskFormatter("(NN) NNNNN-NNNN")));
    }

    @Override
    protected void onResume() {
        super.onResume();

        Type type = new TypeToken<CadastroPayWalletDTO>(){}.getType();
        cadastroPayWalletDTO = Util.getObjectFromStringJson(Preferencias.getCadastroPayWallet(), type);

        if (cadastroPayWalletDTO == null) {
            linearLogin.setVisibility(View.VISIBLE);
            linearConta.setVisibility(View.GONE);
        } else {
            exibirConta();
            // The stored phone and PIN are resent to refresh the balance; until the reply arrives
            // the cached name and balance stay on screen.
            buscarCadastro(cadastroPayWalletDTO.getLogin(), cadastroPayWalletDTO.getSenha(), "Aguarde, atualizando o saldo...");
        }
    }

    private void exibirConta() {
        linearLogin.setVisibility(View.GONE);
        linearConta.setVisibility(View.VISIBLE);
        nome.setText(cadastroPayWalletDTO.getNome());
        saldo.setText("R$ " + Util.decimalFormat(cadastroPayWalletDTO.getSaldo()));
    }

    private void buscarCadastro(String strLogin, String strSenha, String mensagem) {
        HttpTransferencia httpTransferencia = new HttpTransferencia();
        httpTransferencia.setMethod(HttpCall.Method.POST);
        httpTransferencia.setContentType(HttpCall.ContentType.JSON);
        httpTransferencia.setTimeOutConnection(5000);
        httpTransferencia.setUrlDestino("https://homologacao.servidor.example/webservice-jaltero/rest/cadastro/buscar");
        // Phone and PIN go as one JSON string in the dados parameter of a POST with a 5000 ms
        // connection timeout.
        httpTransferencia.addParametro("dados", Util.convertObjectToJSon(new LoginPayWalletDTO(strLogin, strSenha)));

        new WebServiceAsync(this, WEBSERVICE_BUSCAR_CADASTRO, mensagem).execute(httpTransferencia);
    }

    public void entrar(View v) {
        String strLogin = Util.removeCaracteresInvalidosDoValor(login.getText().toString());
        String strSenha = senha.getText().toString();

        // Checks run in order: a phone shorter than 11 characters is rejected first, then a PIN
        // that is not exactly 4 characters; only then is the request sent.
        if (strLogin.length() < 11) {
            Util.ToastMensagem(this, "O Telefone é inválido!");
        } else if (strSenha.length() != 4) {
            Util.ToastMensagem(this, "A Senha deve ter 4 dígitos!");
        } else {
            buscarCadastro(strLogin, strSenha, "Aguarde, efetuando o login...");
        }
    }

    public void transferir(View v) {
        startActivityForResult(new Intent(this, PayWalletTransferenciaActivity.class), OPERACAO_CONTA);
    }

    public void depositar(View v) {
        startActivityForResult(new Intent(this, PayWalletDepositoActivity.class), OPERACAO_CONTA);
    }

    public void adicionarCredito(View v) {
        startActivity(new Intent(this, PayWalletMenuAdicionarCreditoActivity.class));
    }

    public void extrato(View v) {
        startActivity(new Intent(this, PayWalletExtratoActivity.class));
    }

    public void ajuda(View v) {
        startActivity(new Intent(this, PayWalletAjudaActivity.class));
    }

    /**
     * Removes the stored account, clears the PIN field and shows the login form; the phone field
     * keeps its text.
     */
    public void sair(View v) {
        Preferencias.setCadastroPayWallet(null);
        Preferencias.commit();
        cadastroPayWalletDTO = null;
        senha.setText("");
        linearLogin.setVisibility(View.VISIBLE);
        linearConta.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The balance itself is refreshed by onResume, which runs right after.
        if (requestCode == OPERACAO_CONTA && resultCode == Activity.RESULT_OK) {
            Util.ToastMensagem(this, "Operação efetuada com sucesso!");
        }
    }

    @Override
    public void onWebServiceReceiveSucesso(int taskId, String retorno) {
        Type type = new TypeToken<CadastroPayWalletDTO>(){}.getType();
        // Three outcomes follow: no parsed body, a body carrying an error description, or an
        // account.
        CadastroPayWalletDTO cadastro = Util.getObjectFromStringJson(retorno, type);

        if (cadastro == null) {
            MensagemAlerta.show(this, R.drawable.ic_carteira, "Conta Virtual", "Nenhum dado retornado!");
        } else if (cadastro.getErro() != null) {
            MensagemAlerta.show(this, R.drawable.ic_carteira, "Login não efetuado!", cadastro.getErro().getDescricao());
        } else {
            cadastroPayWalletDTO = cadastro;
            // The raw reply is stored rather than re-serialized, and onResume reads it back as the
            // logged account.
            Preferencias.setCadastroPayWallet(retorno);
            Preferencias.commit();

            // Non-null only when started for result; then the account goes back as the cadastro
            // extra and the screen closes. If such a caller opens it with an account already
            // stored, the refresh started in onResume succeeds and closes it without showing the
            // panel.
            if (getCallingActivity() != null) {
                Intent devolveIntent = new Intent();
                devolveIntent.putExtra("cadastro", cadastroPayWalletDTO);
                setResult(Activity.RESULT_OK, devolveIntent);
                finish();
            } else {
                exibirConta();
            }
        }
    }

    @Override
    public void onWebServiceReceiveErro(int taskId, String result) {
        // The task id in brackets tells which request failed.
        MensagemAlerta.show(this, R.drawable.ic_carteira, "Erro no envio dos dados", "Não foi possível consultar a Conta Virtual, verifique com o suporte! (" + taskId + ")");
    }
}
