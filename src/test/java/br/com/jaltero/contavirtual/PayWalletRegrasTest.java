/*
 * Checks the wallet's refusals: each test opens one wallet screen, types invalid input and checks
 * the toast or alert it shows. It then confirms through PayWalletTest's HTTP helpers that the
 * balance did not move and that the screen stayed open. Accounts come from novaConta with a fresh
 * phone, get money through creditar, and are logged in with casa before the screen under test
 * opens. assertAlerta reads the latest AlertDialog and resets the shadow, so a later check never
 * sees an older alert. The last test logs the seller in and out of the main screen and checks that
 * the wallet account is still stored in Preferencias.
 */
package br.com.jaltero.contavirtual;

import static br.com.jaltero.contavirtual.PayWalletTest.casa;
import static br.com.jaltero.contavirtual.PayWalletTest.creditar;
import static br.com.jaltero.contavirtual.PayWalletTest.digitar;
import static br.com.jaltero.contavirtual.PayWalletTest.entrar;
import static br.com.jaltero.contavirtual.PayWalletTest.novaConta;
import static br.com.jaltero.contavirtual.PayWalletTest.preencherCartao;
import static br.com.jaltero.contavirtual.PayWalletTest.saldo;
import static br.com.jaltero.contavirtual.PayWalletTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import br.com.altemex.superquina.Activity.MainActivity;
import br.com.altemex.superquina.Roteiro;
import br.com.jaltero.contavirtual.Activity.PayWalletActivity;
import br.com.jaltero.contavirtual.Activity.PayWalletCartaoCreditoActivity;
import br.com.jaltero.contavirtual.Activity.PayWalletDepositoActivity;
import br.com.jaltero.contavirtual.Activity.PayWalletTransferenciaActivity;
import br.com.jaltero.contavirtual.Modelo.Preferencias;

/**
 * The rules and error paths the wallet's jobs rest on: a refused login, a card's own checks, a transfer
 * to a non-member, each withdraw field's check, and the stored account kept
 * when the seller's part of the app saves its own settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class PayWalletRegrasTest {

    /**
     * Runs before every test, so each one has the server up before any screen calls it.
     */
    @Before
    public void servidor() {
        Roteiro.servidor();
    }

    @Test
    public void loginRecusadoPorTelefoneOuSenhaNaoGuardaConta() {
        // An empty intent opens the wallet on its login form, since nothing is stored yet.
        PayWalletActivity carteira = Roteiro.abrir(PayWalletActivity.class, new Intent());

        // A seven-digit phone is refused by the screen itself, before any request.
        entrar(carteira, "2198765", "1234");
        assertEquals("O Telefone é inválido!", ShadowToast.getTextOfLatestToast());
        // A three-digit PIN fails the four-digit rule, also locally.
        entrar(carteira, "21987654321", "123");
        assertEquals("A Senha deve ter 4 dígitos!", ShadowToast.getTextOfLatestToast());

        // Phone and PIN are well formed, so the request reaches the server, which refuses the PIN
        // with an alert.
        entrar(carteira, "21987654321", "9999");
        assertAlerta("Login não efetuado!", "Senha inválida.");

        // After the three refusals no account is stored and the login form is still on screen.
        assertNull(Preferencias.getCadastroPayWallet());
        assertEquals(View.VISIBLE, carteira.findViewById(R.id.linearLogin).getVisibility());
    }

    @Test
    public void cartaoSemValorOuNumeroValidoNaoEEnviado() {
        String login = novaConta("Igor Nunes", "1212");
        // Logging in first stores the account in Preferencias, which the card screen then uses.
        casa(login, "1212");
        PayWalletCartaoCreditoActivity cartao = Roteiro.abrir(PayWalletCartaoCreditoActivity.class, new Intent());

        // The amount is empty; the card number has 16 digits and is valid.
        preencherCartao(cartao, "", "Igor Nunes", "4111111111111111", "122030", "123");
        cartao.btnEnviar(null);
        assertEquals("Valor inválido!", ShadowToast.getTextOfLatestToast());
        // Amount 1000 typed cents (R$ 10,00) now passes, and the 12-digit card number is the first
        // field refused.
        preencherCartao(cartao, "1000", "Igor Nunes", "411111111111", "122030", "123");
        cartao.btnEnviar(null);
        assertEquals("Número do cartão inválido!", ShadowToast.getTextOfLatestToast());

        // The screen stays open and the new account's balance stays zero, so nothing was charged.
        assertFalse(cartao.isFinishing());
        assertEquals(0, BigDecimal.ZERO.compareTo(saldo(login, "1212")));
    }

    @Test
    public void transferenciaParaNaoMembroNaoMoveSaldo() {
        String login = novaConta("Vera Lopes", "1313");
        // The account starts with 10.00, credited straight on the server.
        creditar(login, "1313", "10.00");
        casa(login, "1313");
        PayWalletTransferenciaActivity tela = Roteiro.abrir(PayWalletTransferenciaActivity.class, new Intent());

        // Typed in cents: "500" is R$ 5,00.
        digitar(tela, R.id.valor, "500");
        // A seven-digit recipient phone is refused before the name check.
        digitar(tela, R.id.loginDestinatario, "2198765");
        tela.btnEnviar(null);
        assertEquals("Telefone do destinatário inválido", ShadowToast.getTextOfLatestToast());
        digitar(tela, R.id.loginDestinatario, "21912345678");
        // The save-contact switch turned on makes the contact name required, and it is empty.
        tela.findViewById(R.id.switchSalvar).performClick();
        tela.btnEnviar(null);
        assertEquals("Nome do destinatário inválido!", ShadowToast.getTextOfLatestToast());
        // Turned off again, so the name is no longer needed for the next send.
        tela.findViewById(R.id.switchSalvar).performClick();

        // A well-formed phone with no account, which the server refuses after esperar.
        digitar(tela, R.id.loginDestinatario, "21900000002");
        tela.btnEnviar(null);
        Roteiro.esperar();
        assertAlerta("Transferência não efetuada!", "Não foi possível efetuar a transferência com o número do telefone informado. "
                + "Verifique o número ou se o usuário é um membro da Conta Virtual.");

        assertFalse(tela.isFinishing());
        // The refused transfer leaves the balance at exactly 10.00.
        assertEquals(0, new BigDecimal("10.00").compareTo(saldo(login, "1313")));
    }

    @Test
    public void saqueConfereCadaCampoEOServidorRecusaCpfInvalido() {
        String login = novaConta("Davi Rocha", "1414");
        creditar(login, "1414", "20.00");
        casa(login, "1414");
        PayWalletDepositoActivity tela = Roteiro.abrir(PayWalletDepositoActivity.class, new Intent());

        // Each row fills one more field correctly than the row before, so row i fails first at
        // field i and expects mensagens[i]. For example, row 3 has valid amount, name and bank
        // 237, and agency "12" gives "Agência inválida!".
        String[][] campos = {
                {"", "", "", "", "", ""},
                {"1000", "", "", "", "", ""},
                {"1000", "Davi Rocha", "12", "", "", ""},
                {"1000", "Davi Rocha", "237", "12", "", ""},
                {"1000", "Davi Rocha", "237", "1234", "12", ""},
                {"1000", "Davi Rocha", "237", "1234", "12345", "5299822"}};
        String[] mensagens = {"Valor inválido!", "Nome inválido!", "Banco inválido!", "Agência inválida!", "Conta inválida!", "CPF inválido!"};
        for (int i = 0; i < campos.length; i++) {
            preencherSaque(tela, campos[i]);
            tela.btnEnviar(null);
            assertEquals(mensagens[i], ShadowToast.getTextOfLatestToast());
        }

        // The 11-digit CPF passes the screen's checks, so the request goes out and the server
        // refuses it.
        preencherSaque(tela, new String[]{"1000", "Davi Rocha", "237", "1234", "12345", "52998224724"});
        tela.btnEnviar(null);
        Roteiro.esperar();
        assertAlerta("Erro na autorização do Depósito", "Não foi possível registrar a solicitação do depósito!");

        assertFalse(tela.isFinishing());
        // The refused withdraw leaves the 20.00 balance unchanged.
        assertEquals(0, new BigDecimal("20.00").compareTo(saldo(login, "1414")));
    }

    @Test
    public void contaDaCarteiraContinuaGuardadaDepoisQueOCambistaSaiDaTelaPrincipal() {
        // Logs the seller in, with the main screen back in front.
        ActivityController<MainActivity> main = Roteiro.entrar();

        main.get().onOptionsItemSelected(new RoboMenuItem(br.com.altemex.superquina.R.id.carteiraVirtual));
        // The main screen goes to the background while the wallet covers it, as on a device.
        main.pause().stop();
        PayWalletActivity carteira = (PayWalletActivity) Roteiro.seguir(main.get());
        entrar(carteira, "21912345678", "4321");
        assertEquals("Maria Souza", texto(carteira, R.id.nome));
        // Back from the wallet returns to the main screen, which restarts and resumes.
        carteira.onBackPressed();
        main.restart().resume();
        Roteiro.esperar();
        // The seller's logoff must not clear the wallet account stored by the login above.
        main.get().logoff(null);

        // A new main screen starts the seller's login on top; it is taken off the queue so the
        // next seguir finds the wallet.
        MainActivity outra = Roteiro.abrir(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        shadowOf(outra).getNextStartedActivity();
        outra.onOptionsItemSelected(new RoboMenuItem(br.com.altemex.superquina.R.id.carteiraVirtual));
        carteira = (PayWalletActivity) Roteiro.seguir(outra);
        // The account panel shows with no new wallet login, read from the stored account.
        assertEquals(View.VISIBLE, carteira.findViewById(R.id.linearConta).getVisibility());
        assertEquals("Maria Souza", texto(carteira, R.id.nome));
    }

    // ---- helpers ----

    private static void assertAlerta(String titulo, String mensagem) {
        // Reads the alert that was opened last.
        ShadowAlertDialog alerta = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(titulo, alerta.getTitle().toString());
        assertEquals(mensagem, alerta.getMessage().toString());
        // Clears the recorded alerts so a later assertAlerta cannot match this one again.
        ShadowAlertDialog.reset();
    }

    /** valor (typed cents), holder, bank code, agency, account, CPF. */
    private static void preencherSaque(Activity tela, String[] campos) {
        // The order matches the columns of campos: amount, holder, bank code, agency, account,
        // CPF.
        int[] ids = {R.id.valor, R.id.nome, R.id.idBanco, R.id.agencia, R.id.conta, R.id.cpf};
        for (int i = 0; i < ids.length; i++) {
            digitar(tela, ids[i], campos[i]);
        }
    }
}
