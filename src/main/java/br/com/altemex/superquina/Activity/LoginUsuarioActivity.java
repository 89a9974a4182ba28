package br.com.altemex.superquina.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.altemex.superquina.HttpApi.ConnectivityUtils;
import br.com.altemex.superquina.HttpApi.HttpCall;
import br.com.altemex.superquina.HttpApi.HttpTransferencia;
import br.com.altemex.superquina.Modelo.Login;
import br.com.altemex.superquina.Modelo.LoginReturn;
import br.com.altemex.superquina.Modelo.Preferencias;
import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.ClasseGlobal;
import br.com.altemex.superquina.Util.ConnErrorDialog;
import br.com.altemex.superquina.Util.Util;
import br.com.altemex.superquina.WebServices.WebServiceAsync;
import br.com.jaltero.contavirtual.Util.MensagemAlerta;

import com.google.gson.reflect.TypeToken;

/**
 * Login do cambista (telefone e senha de 4 digitos), aberto sobre a MainActivity ao iniciar e sobre
 * as demais telas no onRestart. Extras: "tipoLogin" ("cambista", "usuario" ou nenhum) e
 * "loginReturn" (um LoginReturn em JSON, que dispensa a consulta ao servidor).
 */
public class LoginUsuarioActivity extends AppCompatActivity implements WebServiceAsync.RetornoWebServiceListener {

    /**
     * Task id for the server login and for a LoginReturn passed as an extra. Both take the same
     * success path.
     */
    private final int LOGIN = 100;
    /**
     * Request code for AtivacaoRegistroActivity.
     */
    private final int ATIVACAO = 200;

    private EditText txtTelefone, txtSenha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_usuario);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must run before the Preferencias getters below, because this screen opens before the
        // others.
        Preferencias.init(this);
        txtTelefone = findViewById(R.id.telefone);
        txtSenha = findViewById(R.id.senha);
        txtTelefone.setText(Preferencias.getLembrarLogin());
        txtSenha.setText(Preferencias.getLembrarSenha());

        String loginReturn = getIntent().getStringExtra("loginReturn");
        if (loginReturn != null) {
            // Handled exactly like a server reply and without a request. A JSON string that does
            // not parse falls into the failure dialog.
            onWebServiceReceiveSucesso(LOGIN, loginReturn);
        } else if (!"usuario".equals(getIntent().getStringExtra("tipoLogin"))
                && ("".equals(Preferencias.getContextoWS()) || Preferencias.getDadosLogin() == null)) {
            // Sem terminal configurado ou sem cambista cadastrado: ativacao e registro primeiro
            startActivityForResult(new Intent(this, AtivacaoRegistroActivity.class), ATIVACAO);
        }
    }

    public void entrar(View view) {
        // Only the phone is sanitised. The password must have exactly 4 characters, but any
        // characters are accepted.
        String telefone = Util.removeCaracteresInvalidosDoValor(txtTelefone.getText().toString());
        if ("".equals(telefone) || txtSenha.getText().toString().length() != 4) {
            Util.ToastMensagem(this, "Informe o telefone e a senha de 4 dígitos!");
        } else if (!ConnectivityUtils.isConnected(this)) {
            ConnErrorDialog.show(getFragmentManager());
        } else {
            Login login = new Login(telefone, txtSenha.getText().toString(), Preferencias.getTerminalId(),
                    Preferencias.getVersaoApp(), Preferencias.getTokenId());
            HttpTransferencia http = new HttpTransferencia();
            http.setMethod(HttpCall.Method.POST);
            http.setContentType(HttpCall.ContentType.JSON);
            http.setTimeOutConnection(5000);
            // This URL is built from getUrlWS, not from the service URL used by the guias screen.
            http.setUrlDestino(Preferencias.getUrlWS() + "/" + Preferencias.getContextoWS() + "/rest/cambista/login");
            // The whole Login object goes as JSON in the single "dados" parameter.
            http.addParametro("dados", Util.convertObjectToJSon(login));
            new WebServiceAsync(this, LOGIN, "Verificando seus dados de acesso...").execute(http);
        }
    }

    @Override
    public void onWebServiceReceiveSucesso(int taskId, String resposta) {
        // A null parse, for example from an empty or non-JSON reply, is treated as a failed login.
        LoginReturn loginReturn = Util.getObjectFromStringJson(resposta, new TypeToken<LoginReturn>() {}.getType());
        if (loginReturn == null) {
            onWebServiceReceiveErro(taskId, resposta);
            return;
        }
        ClasseGlobal classeGlobal = (ClasseGlobal) getApplication();
        classeGlobal.setLogin(loginReturn);
        // Cleared so the screen below does not send the user straight back here on its onRestart.
        classeGlobal.setInitLogin(false);
        // Mesmo arquivo que a ConfiguracoesActivity baixa (JPEG) e a PreviewPrintActivity exibe
        classeGlobal.setPathLogo(getFilesDir() + "/logo_print.jpg");
        // Mesmo arquivo que a PerfilActivity grava, para a foto voltar ao abrir o app
        classeGlobal.setCaminhoCompletoFotoPerfil(getFilesDir() + "/foto_perfil.png");

        // Overwritten on every successful login, including one made through the loginReturn extra,
        // using whatever the fields hold then.
        Preferencias.setLembrarLogin(Util.removeCaracteresInvalidosDoValor(txtTelefone.getText().toString()));
        Preferencias.setLembrarSenha(txtSenha.getText().toString());
        // Quem entrou por "Ja sou cadastrado" passa a contar como cambista cadastrado
        if (Preferencias.getDadosLogin() == null) {
            Preferencias.setDadosLogin(resposta);
        }
        // One commit persists all of the setters above.
        Preferencias.commit();

        // Returns the intent that opened this screen, extras included.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onWebServiceReceiveErro(int taskId, String resposta) {
        // Focus goes to the password so it can be retyped; the dialog does not tell a server error
        // apart from a bad reply.
        txtSenha.requestFocus();
        MensagemAlerta.show(this, R.drawable.ic_info, "Falha no login",
                "Telefone ou senha inválidos, ou sem conexão com o servidor.");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; only whether a context is now configured decides what happens
        // next.
        if (requestCode == ATIVACAO) {
            // Sem configuracao nao ha onde logar: encerra o app
            if ("".equals(Preferencias.getContextoWS())) {
                finishAffinity();
            } else {
                // O cadastro guarda telefone e senha para lembrar o login
                txtTelefone.setText(Preferencias.getLembrarLogin());
                txtSenha.setText(Preferencias.getLembrarSenha());
            }
        }
    }

    /**
     * Sem login nao se volta a tela de baixo: o app inteiro e encerrado.
     */
    @Override
    public void onBackPressed() {
        finishAffinity();
    }
}
