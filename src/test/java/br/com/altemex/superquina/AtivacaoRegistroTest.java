/*
 * Drives the activation screen the way a new device reaches it, from MainActivity through the
 * login screen, against the server prepared by Roteiro.servidor. It checks the activation values
 * kept in Preferencias. Each test starts over through abrirApp. The fields main and login keep the
 * earlier screens, so the registration test can hand a result back to the login and later open the
 * wallet from the main screen's menu. Roteiro.esperar lets pending asynchronous replies arrive
 * before the checks that depend on them.
 */
package br.com.altemex.superquina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import br.com.altemex.superquina.Activity.AtivacaoRegistroActivity;
import br.com.altemex.superquina.Activity.ConfiguracoesActivity;
import br.com.altemex.superquina.Activity.LoginUsuarioActivity;
import br.com.altemex.superquina.Activity.MainActivity;
import br.com.altemex.superquina.Modelo.Preferencias;
import br.com.jaltero.contavirtual.Activity.PayWalletActivity;

/**
 * Ativacao do terminal (automatica, codigo digitado, QR lido) e cadastro do cambista, pela tela que
 * o app abre num aparelho novo: MainActivity -> LoginUsuarioActivity -> AtivacaoRegistroActivity.
 */
@RunWith(RobolectricTestRunner.class)
// Aparelho em portugues do Brasil, como o dos cambistas (valores "5,00")
@Config(qualifiers = "pt-rBR", shadows = RespostaSimNao.class, instrumentedPackages = "br.com.jaltero.contavirtual.Util")
public class AtivacaoRegistroTest {

    /**
     * JSON with the fields an activation QR carries; after it is read the tests expect terminal 3
     * and the banca URL to be kept.
     */
    private static final String QR_BANCA = "{\"terminalId\":\"3\",\"protocoloWS\":\"http://\",\"dominioWS\":\"servidor.example\","
            + "\"subDominioWS\":\"banca\",\"portaWS\":\"80\",\"contextoWS\":\"webservice-apuracao\",\"servicoAplicacao\":\"testesuperquina\","
            + "\"urlWS\":\"http://banca.servidor.example:80\",\"urlServicoAplicacao\":\"http://testesuperquina.servidor.example:80\"}";

    /**
     * Set by abrirApp so a test can come back to these screens after the activation screen closes.
     */
    private MainActivity main;
    private LoginUsuarioActivity login;

    @Before
    public void limpar() {
        // The yes/no dialog shadow answers yes unless a test changes it. The last question is
        // cleared so that assertNull can tell whether any question was asked during the test.
        RespostaSimNao.resposta = true;
        RespostaSimNao.ultimaPergunta = null;
    }

    @Test
    public void aparelhoNovoAtivaSozinhoComOCodigoInicial() {
        AtivacaoRegistroActivity ativacao = abrirApp();

        // With no user action the screen has already activated terminal 1 using the values the
        // server returned.
        assertEquals("webservice-apuracao", Preferencias.getContextoWS());
        assertEquals("1", Preferencias.getTerminalId());
        assertEquals("http://homologacao.servidor.example:80", Preferencias.getUrlWS());
        assertEquals("http://testesuperquina.servidor.example:80", Preferencias.getUrlServicoAplicacao());
        // A configuracao veio do servidor, nao a de teste que a falha de rede poe
        assertFalse(Preferencias.isTestador());
        // The registration form stays hidden after automatic activation; qrLidoAtivaEAbreOCadastro
        // shows it becoming visible after a QR is read.
        assertEquals(View.GONE, ativacao.findViewById(R.id.linearCadastro).getVisibility());

        // Suas "Configuracoes" antes de qualquer login: baixar o logo pede o login
        ativacao.informarConfiguracao(null);
        // seguir returns the screen the activation just started, here the settings.
        ConfiguracoesActivity config = (ConfiguracoesActivity) Roteiro.seguir(ativacao);
        config.baixarPrinterLogo(null);
        assertEquals("Você precisa efetuar o login uma única vez.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codigoDigitadoTrocaOTerminalECodigoDesconhecidoDaErroDeAtivacao() {
        AtivacaoRegistroActivity ativacao = abrirApp();

        // Code 123456 moves the device to terminal 2 on the apuracao host.
        digitarCodigo(ativacao, "123456");
        assertEquals("2", Preferencias.getTerminalId());
        assertEquals("http://apuracao.servidor.example:80", Preferencias.getUrlWS());

        // An unknown code raises the activation error alert and keeps terminal 2, so a bad code
        // does not undo an earlier activation.
        digitarCodigo(ativacao, "999999");
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Erro de Ativação", shadowOf(alerta).getTitle().toString());
        assertEquals("2", Preferencias.getTerminalId());
    }

    @Test
    public void qrLidoAtivaEAbreOCadastro() {
        // a ticket's QR read by mistake changes nothing
        AtivacaoRegistroActivity ativacao = lerQr(abrirApp(), "[2]");
        assertEquals("Erro ao autenticar o aplicativo!", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Preferencias.getTerminalId());

        // The same screen then reads a valid QR; lerQr returns the activity it was given.
        lerQr(ativacao, QR_BANCA);

        assertEquals("Configurações ativadas!", ShadowToast.getTextOfLatestToast());
        assertEquals("3", Preferencias.getTerminalId());
        assertEquals("http://banca.servidor.example:80", Preferencias.getUrlWS());
        assertEquals(View.VISIBLE, ativacao.findViewById(R.id.linearCadastro).getVisibility());
    }

    @Test
    public void cadastroCriaCambistaEContaComBonusNotificado() {
        AtivacaoRegistroActivity ativacao = lerQr(abrirApp(), QR_BANCA);
        // The phone is "2196" followed by the clock's last seven digits, zero-padded. For example,
        // a millis value ending in 0012345 gives "21960012345", so each run is likely to register
        // a new number.
        String telefone = String.format("2196%07d", System.currentTimeMillis() % 10000000);
        preencher(ativacao, "Banca Nova", telefone, "1357", "1357");
        ativacao.enviarDados(null);
        // Success of the registration is checked through the bonus notification; the pt-BR locale
        // gives the "5,00" with a comma.
        Notification bonus = esperarNotificacao();

        assertEquals("BÔNUS PROMOCIONAL", bonus.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Você acaba de receber um bônus de ativação de R$ 5,00, boa sorte!", bonus.extras.getString(Notification.EXTRA_TEXT));
        // The activation screen closes itself after registering.
        assertTrue(ativacao.isFinishing());

        // De volta ao login, telefone e senha do cadastro ja vem preenchidos e entram
        Roteiro.devolver(login, ativacao);
        assertEquals(telefone, ((EditText) login.findViewById(R.id.telefone)).getText().toString());
        login.entrar(null);
        // The login reply arrives asynchronously; once it is handled the login screen finishes.
        Roteiro.esperar();
        assertTrue(login.isFinishing());

        // A carteira do novo cambista tem o bonus
        main.onOptionsItemSelected(new RoboMenuItem(R.id.carteiraVirtual));
        PayWalletActivity carteira = (PayWalletActivity) Roteiro.seguir(PayWalletActivity.class);
        assertEquals("Banca Nova", ((TextView) carteira.findViewById(R.id.nome)).getText().toString());
        // The balance equals the bonus announced in the notification, in the same pt-BR format.
        assertEquals("R$ 5,00", ((TextView) carteira.findViewById(R.id.saldo)).getText().toString());
    }

    @Test
    public void senhaQueNaoConfereOuTelefoneCurtoNaoEnviaNada() {
        AtivacaoRegistroActivity ativacao = lerQr(abrirApp(), QR_BANCA);

        // Password and confirmation differ by one digit, so the check stops the submission.
        preencher(ativacao, "Banca Errada", "21955550000", "1357", "1358");
        ativacao.enviarDados(null);
        assertEquals("A Senha não confere com a confirmação!", ShadowToast.getTextOfLatestToast());

        // Seven digits is too short for a phone; the password pair now matches, so only the phone
        // check can fail.
        preencher(ativacao, "Banca Errada", "2195555", "1357", "1357");
        ativacao.enviarDados(null);
        assertEquals("O Telefone é inválido!", ShadowToast.getTextOfLatestToast());

        // Any request a check had let through would complete here, so the assertions below would
        // see it: no question asked, no login data kept, screen still open.
        Roteiro.esperar();
        assertNull(RespostaSimNao.ultimaPergunta);
        assertNull(Preferencias.getDadosLogin());
        assertFalse(ativacao.isFinishing());
    }

    /** Aparelho novo: MainActivity abre o login, que abre a ativacao; esta pede o codigo INCICIAL sozinha. */
    private AtivacaoRegistroActivity abrirApp() {
        // Prepares the server and opens a new MainActivity from the launcher intent, replacing
        // main and login.
        Roteiro.servidor();
        main = Roteiro.abrir(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        login = (LoginUsuarioActivity) Roteiro.seguir(LoginUsuarioActivity.class);
        return (AtivacaoRegistroActivity) Roteiro.seguir(AtivacaoRegistroActivity.class);
    }

    private void digitarCodigo(AtivacaoRegistroActivity ativacao, String codigo) {
        // Opens the code dialog, types into its R.id.valor field, confirms with the positive
        // button and then waits for the reply.
        ativacao.dialogCodigoAtivacao(null);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.valor)).setText(codigo);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Roteiro.esperar();
    }

    /** Le um QR com a camera (QR_BANCA: o de ativacao do terminal 3). */
    private AtivacaoRegistroActivity lerQr(AtivacaoRegistroActivity ativacao, String qr) {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the camera permission lets lerCodigo go on to start the scanner activity that
        // is looked up next.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ativacao.lerCodigo(null);
        Intent scanner = Roteiro.iniciada("com.journeyapps.barcodescanner.CaptureActivity");
        // The scan result is supplied as the text in the SCAN_RESULT extra, which is how the
        // journeyapps barcode scanner returns what it read.
        shadowOf(ativacao).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", qr));
        Roteiro.esperar();
        return ativacao;
    }

    private static void preencher(AtivacaoRegistroActivity ativacao, String apelido, String telefone, String senha, String confirmacao) {
        ((EditText) ativacao.findViewById(R.id.apelido)).setText(apelido);
        ((EditText) ativacao.findViewById(R.id.telefone)).setText(telefone);
        ((EditText) ativacao.findViewById(R.id.senha)).setText(senha);
        ((EditText) ativacao.findViewById(R.id.confirmacao)).setText(confirmacao);
    }

    /** A imagem da notificacao vem pelo Volley (fora das AsyncTasks): espera a notificacao sair. */
    private static Notification esperarNotificacao() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Up to 300 rounds of esperar. The first notification posted is returned; if none appears
        // after all rounds, the test fails.
        for (int i = 0; i < 300; i++) {
            Roteiro.esperar();
            List<Notification> lista = shadowOf(nm).getAllNotifications();
            if (!lista.isEmpty()) {
                return lista.get(0);
            }
        }
        throw new AssertionError("nenhuma notificacao");
    }
}
