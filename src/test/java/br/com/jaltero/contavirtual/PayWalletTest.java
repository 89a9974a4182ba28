/*
 * Walks through the wallet's jobs from the screens a person uses, against the server
 * Roteiro.servidor starts. Each test creates accounts and money by posting JSON to that server
 * (enviar), then logs in on the wallet home with casa. It opens each child screen with
 * Roteiro.seguir and brings results back with voltar, and it checks amounts as the pt-BR screens
 * show them, such as "R$ 25,00" for 2500 typed cents. The helpers are package-visible statics so
 * that PayWalletRegrasTest reuses them. linha lays out a RecyclerView that has no children yet so
 * rows exist to click, and Agenda answers contacts queries for the address-book path.
 */
package br.com.jaltero.contavirtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andremion.floatingnavigationview.FloatingNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import br.com.altemex.superquina.Activity.MainActivity;
import br.com.altemex.superquina.Roteiro;
import br.com.jaltero.contavirtual.Activity.PayWalletActivity;
import br.com.jaltero.contavirtual.Activity.PayWalletAjudaActivity;
import br.com.jaltero.contavirtual.Activity.PayWalletCartaoCreditoActivity;
import br.com.jaltero.contavirtual.Activity.PayWalletDepositoActivity;
import br.com.jaltero.contavirtual.Activity.PayWalletExtratoActivity;
import br.com.jaltero.contavirtual.Activity.PayWalletExtratoDetalhesActivity;
import br.com.jaltero.contavirtual.Activity.PayWalletMenuAdicionarCreditoActivity;
import br.com.jaltero.contavirtual.Activity.PayWalletTransferenciaActivity;
import br.com.jaltero.contavirtual.Activity.PreviewPrintActivity;
import br.com.jaltero.contavirtual.Modelo.Preferencias;

/**
 * The wallet's jobs (JOBS.md 16-22), each from the screen a person uses, against the stand-in.
 * Money is shown as in Brazil (pt-BR), where the app's amounts are typed and read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class PayWalletTest {

    /**
     * Base address that enviar appends each path to.
     */
    static final String CARTEIRA = "http://homologacao.servidor.example/webservice-jaltero/rest/";
    /**
     * Seeded from the clock modulo 9,000,000 so separate runs start from different phones, and
     * incremented for each new account.
     */
    private static final AtomicInteger telefones = new AtomicInteger((int) (System.nanoTime() % 9000000));

    /**
     * Each test needs the server running before any screen or helper calls it.
     */
    @Before
    public void servidor() {
        Roteiro.servidor();
    }

    @Test
    public void carteiraAbertaDaTelaPrincipalEntraMostraSaldoESai() {
        // The main screen opens on a new intent and starts the seller's login first.
        Activity main = Roteiro.abrir(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        shadowOf(main).getNextStartedActivity(); // the seller's login, opened on top at every start
        main.onOptionsItemSelected(new RoboMenuItem(br.com.altemex.superquina.R.id.carteiraVirtual));
        PayWalletActivity carteira = (PayWalletActivity) Roteiro.seguir(main);
        // A wallet with no stored account shows its login form.
        assertTrue(Roteiro.textos(carteira).contains("Entre na sua Conta Virtual"));

        entrar(carteira, "21912345678", "4321");
        assertEquals("Maria Souza", texto(carteira, R.id.nome));
        // The balance is formatted for pt-BR, with a comma for decimals.
        assertEquals("R$ 20,00", texto(carteira, R.id.saldo));
        // A successful login stores the account, holding the phone, in Preferencias.
        assertTrue(Preferencias.getCadastroPayWallet().contains("21912345678"));

        // Logging out hides the account panel, shows the login and clears the stored account.
        carteira.sair(null);
        assertEquals(View.VISIBLE, carteira.findViewById(R.id.linearLogin).getVisibility());
        assertEquals(View.GONE, carteira.findViewById(R.id.linearConta).getVisibility());
        assertNull(Preferencias.getCadastroPayWallet());

        ((MainActivity) main).onNavigationItemSelected(new RoboMenuItem(br.com.altemex.superquina.R.id.nav_pay_wallet));
        // The drawer's wallet item leads to the same logged-out wallet.
        assertTrue(Roteiro.textos(Roteiro.seguir(main)).contains("Entre na sua Conta Virtual"));
    }

    @Test
    public void creditoPorCartaoPeloMenuAdicionarCreditoComCartaoSalvoReusadoERemovido() {
        String login = novaConta("Carlos Dias", "1111");
        ActivityController<PayWalletActivity> casa = casa(login, "1111");
        // A new account starts at zero.
        assertEquals("R$ 0,00", texto(casa.get(), R.id.saldo));

        // Home, then the add-credit menu, then the card form, each started by intent and opened
        // with seguir.
        casa.get().adicionarCredito(null);
        PayWalletMenuAdicionarCreditoActivity menu = (PayWalletMenuAdicionarCreditoActivity) Roteiro.seguir(casa.get());
        menu.adicionarCreditoCartao(null);
        PayWalletCartaoCreditoActivity cartao = (PayWalletCartaoCreditoActivity) Roteiro.seguir(menu);
        // 2500 typed cents is R$ 25,00; the expiry "122030" is month 12 and year 2030.
        preencherCartao(cartao, "2500", "Carlos Dias", "4111111111111111", "122030", "123");
        // The switch turned on saves the card for later under the name typed next.
        cartao.findViewById(R.id.switchSalvarCartaoFuturo).performClick();
        digitar(cartao, R.id.identificacao, "Meu Visa");
        cartao.btnEnviar(null);
        Roteiro.esperar();
        assertTrue(cartao.isFinishing());
        // The card screen's result goes to the menu, which shows the toast and closes.
        Roteiro.devolver(menu, cartao);
        assertEquals("Crédito adicionado com sucesso!", ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isFinishing());
        // voltar passes the menu's result home and resumes it, so the balance is read again: 0 +
        // 25 = R$ 25,00.
        voltar(casa, menu);
        assertEquals("R$ 25,00", texto(casa.get(), R.id.saldo));

        // The saved card, listed from the card screen's menu, fills the form (the CVV is asked again)
        casa.get().adicionarCredito(null);
        menu = (PayWalletMenuAdicionarCreditoActivity) Roteiro.seguir(casa.get());
        menu.adicionarCreditoCartao(null);
        cartao = (PayWalletCartaoCreditoActivity) Roteiro.seguir(menu);
        // The saved-cards list shows the saved name and the number masked to its last four digits.
        Dialog lista = cartoesSalvos(cartao);
        assertTrue(textos(lista.getWindow().getDecorView()).contains("Meu Visa"));
        assertTrue(textos(lista.getWindow().getDecorView()).contains("**** **** **** 1111"));
        // Picking row 0 fills name, spaced number and expiry, but leaves the CVV empty.
        linha(lista, 0).performClick();
        assertEquals("Carlos Dias", texto(cartao, R.id.nome));
        assertEquals("4111 1111 1111 1111", texto(cartao, R.id.numero));
        assertEquals("12/2030", texto(cartao, R.id.validade));
        assertEquals("", texto(cartao, R.id.cvv));

        // ... and is removed from the list
        lista = cartoesSalvos(cartao);
        // Each row has its own remove icon; removal goes to the server, hence the wait.
        linha(lista, 0).findViewById(R.id.acaoRemover).performClick();
        Roteiro.esperar();
        assertEquals("Cartão removido com sucesso!", ShadowToast.getTextOfLatestToast());
        // Reopening the list shows no rows after the removal.
        assertEquals(0, ((RecyclerView) cartoesSalvos(cartao).findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void transferenciaPorTelefoneContatoSalvoEContatoDoWhatsapp() {
        String login = novaConta("Paulo Reis", "2222");
        // Only the sender gets money; the recipient starts at zero.
        creditar(login, "2222", "50.00");
        String destino = novaConta("Joao Lima", "3333");
        ActivityController<PayWalletActivity> casa = casa(login, "2222");

        casa.get().transferir(null);
        PayWalletTransferenciaActivity tela = (PayWalletTransferenciaActivity) Roteiro.seguir(casa.get());
        // The transfer screen's title shows the balance it was opened with.
        assertEquals("Seu saldo R$ 50,00", tela.getSupportActionBar().getTitle().toString());
        // 1500 typed cents is R$ 15,00, so the sender ends at 50 - 15 = 35.
        digitar(tela, R.id.valor, "1500");
        digitar(tela, R.id.loginDestinatario, destino);
        // The switch turned on saves the recipient under the name "Joao" for later use.
        tela.findViewById(R.id.switchSalvar).performClick();
        digitar(tela, R.id.identificacao, "Joao");
        tela.btnEnviar(null);
        Roteiro.esperar();
        assertTrue(tela.isFinishing());
        voltar(casa, tela);
        assertEquals("Operação efetuada com sucesso!", ShadowToast.getTextOfLatestToast());
        assertEquals("R$ 35,00", texto(casa.get(), R.id.saldo));
        // The recipient's balance is read from the server: 0 + 15 = 15.00.
        assertEquals(0, new BigDecimal("15.00").compareTo(saldo(destino, "3333")));

        // From the saved contacts (the phone field's icon)
        casa.get().transferir(null);
        tela = (PayWalletTransferenciaActivity) Roteiro.seguir(casa.get());
        // The icon on the phone field opens the saved contacts.
        tocarIcone(tela.findViewById(R.id.loginDestinatario));
        Dialog contatos = ShadowDialog.getLatestDialog();
        assertTrue(textos(contatos.getWindow().getDecorView()).contains("Joao"));
        linha(contatos, 0).performClick();
        assertEquals("Joao", texto(tela, R.id.identificacao));
        // The field shows a formatted phone, so non-digits are stripped before comparing.
        assertEquals(destino, texto(tela, R.id.loginDestinatario).replaceAll("\\D", ""));

        // From the WhatsApp contacts in the phone's address book ("Agenda")
        Agenda.nome = "Joao do Zap";
        // Agenda returns the phone with the +55 country prefix, as an address book may store it.
        Agenda.telefone = "+55" + destino;
        // Registers Agenda under the contacts authority, and the permission lets the app query it.
        Robolectric.setupContentProvider(Agenda.class, ContactsContract.AUTHORITY);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tocarIcone(tela.findViewById(R.id.loginDestinatario));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The address-book contacts load in the background before their dialog opens.
        Roteiro.esperar();
        Dialog agenda = ShadowDialog.getLatestDialog();
        assertTrue(textos(agenda.getWindow().getDecorView()).contains("Joao do Zap"));
        linha(agenda, 0).performClick();
        assertEquals("Joao do Zap", texto(tela, R.id.identificacao));
        // R$ 5,00 more: the sender ends at 35 - 5 = 30 and the recipient at 15 + 5 = 20.
        digitar(tela, R.id.valor, "500");
        tela.btnEnviar(null);
        Roteiro.esperar();
        voltar(casa, tela);
        assertEquals("R$ 30,00", texto(casa.get(), R.id.saldo));
        assertEquals(0, new BigDecimal("20.00").compareTo(saldo(destino, "3333")));
    }

    @Test
    public void saqueParaContaBancariaEscolhendoBancoETipoDeConta() {
        String login = novaConta("Rita Alves", "4444");
        // 80.00 credited, so a withdraw of 3000 typed cents (R$ 30,00) leaves R$ 50,00.
        creditar(login, "4444", "80.00");
        ActivityController<PayWalletActivity> casa = casa(login, "4444");

        casa.get().depositar(null);
        PayWalletDepositoActivity tela = (PayWalletDepositoActivity) Roteiro.seguir(casa.get());
        assertEquals("Seu saldo R$ 80,00", tela.getSupportActionBar().getTitle().toString());
        digitar(tela, R.id.valor, "3000");
        digitar(tela, R.id.nome, "Rita Alves");
        // The icon on the bank name field opens the bank list.
        tocarIcone(tela.findViewById(R.id.nomeBanco));
        AlertDialog bancos = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(textos(bancos.getWindow().getDecorView()).contains("Bradesco"));
        // Scans rows until the bank the assert above found; picking it fills both the code and the
        // name.
        for (int i = 0; ; i++) {
            if (textos(linha(bancos, i)).contains("Bradesco")) {
                linha(bancos, i).performClick();
                break;
            }
        }
        assertEquals("237", texto(tela, R.id.idBanco));
        assertEquals("Bradesco", texto(tela, R.id.nomeBanco));
        digitar(tela, R.id.agencia, "1234");
        digitar(tela, R.id.conta, "123456");
        // Tapping the account field's icon sets the account type, which the field keeps as its
        // tag.
        tocarIcone(tela.findViewById(R.id.conta));
        assertEquals("CP", tela.findViewById(R.id.conta).getTag());
        digitar(tela, R.id.cpf, "52998224725");
        tela.btnEnviar(null);
        Roteiro.esperar();
        // An accepted withdraw closes the screen; the home then shows 80 - 30 = 50.
        assertTrue(tela.isFinishing());
        voltar(casa, tela);
        assertEquals("R$ 50,00", texto(casa.get(), R.id.saldo));
    }

    @Test
    public void extratoComSaldoCorrenteDetalhesImpressaoECompartilhamento() {
        String login = novaConta("Lucas Melo", "5555");
        creditar(login, "5555", "50.00");
        // A credit of 50.00 and then a debit of 20.00 give a running balance of 30.00.
        movimentar(login, "5555", "D", "20.00");
        ActivityController<PayWalletActivity> casa = casa(login, "5555");

        casa.get().extrato(null);
        PayWalletExtratoActivity extrato = (PayWalletExtratoActivity) Roteiro.seguir(casa.get());
        RecyclerView rv = extrato.findViewById(R.id.rv);
        // One row per movement.
        assertEquals(2, rv.getAdapter().getItemCount());
        String lista = textos(rv);
        assertTrue(lista, lista.contains("Compra de Crédito") && lista.contains("Débito no uso do app"));
        // Each row shows its amount and the running balance, so 30,00 appears beside the debit.
        assertTrue(lista, lista.contains("50,00") && lista.contains("20,00") && lista.contains("30,00"));

        // Row 1 is the debit, and its details repeat the amount and the balance after it.
        linha(rv, 1).performClick();
        Activity detalhes = Roteiro.seguir(extrato);
        assertTrue(detalhes instanceof PayWalletExtratoDetalhesActivity);
        assertEquals("Débito", texto(detalhes, R.id.tipo));
        assertEquals("R$ 20,00", texto(detalhes, R.id.valor));
        assertEquals("R$ 30,00", texto(detalhes, R.id.saldo));

        extrato.imprimir(null);
        // The print action opens a preview whose summary holds the statement's title and final
        // balance.
        PreviewPrintActivity preview = (PreviewPrintActivity) Roteiro.seguir(extrato);
        String recibo = texto(preview, R.id.resumo);
        assertTrue(recibo, recibo.contains("EXTRATO DE MOVIMENTACAO DE CONTA") && recibo.contains("30,00"));

        // Must run before sharing so the image file falls under a folder the FileProvider maps.
        Roteiro.permitirCompartilharImagem();
        FloatingNavigationView menu = preview.findViewById(R.id.floating_navigation_view);
        menu.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Triggers the share item through the menu, which starts a chooser around an ACTION_SEND
        // with a stream.
        popup.getMenu().performIdentifierAction(R.id.nav_compartilhar, 0);
        Intent escolha = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertNotNull(envio.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void adicionarCreditoPorPixMostraQrCodeECopiaAChave() {
        String login = novaConta("Bruna Costa", "6666");
        ActivityController<PayWalletActivity> casa = casa(login, "6666");

        casa.get().adicionarCredito(null);
        PayWalletMenuAdicionarCreditoActivity menu = (PayWalletMenuAdicionarCreditoActivity) Roteiro.seguir(casa.get());
        menu.adicionarCreditoPix(null);
        // The Pix options come from the server, hence the wait.
        Roteiro.esperar();
        RecyclerView rv = menu.findViewById(R.id.rvPix);
        // Three Pix amounts are offered, and the first is R$ 10,00 to the account holder.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertTrue(textos(rv).contains("Pix de R$ 10,00 para Bruna Costa"));

        // The QR icon on row 0 opens a dialog with the key and the amount.
        linha(rv, 0).findViewById(R.id.qrCode).performClick();
        AlertDialog qr = ShadowAlertDialog.getLatestAlertDialog();
        String dialogo = textos(qr.getWindow().getDecorView());
        assertTrue(dialogo, dialogo.contains("Chave Pix") && dialogo.contains("Pix de R$ 10,00"));

        linha(rv, 0).findViewById(R.id.copiar).performClick();
        assertEquals("Chave copiada com sucesso!", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) menu.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied key is read back from the clipboard.
        String chave = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Checks fixed fragments of the copied key, one of them built from the account's phone
        // with +55 in front.
        assertTrue(chave, chave.startsWith("000201") && chave.contains("+55" + login) && chave.contains("540510.00"));
    }

    @Test
    public void ajudaAbreEFechaAsRespostas() {
        // An account that already exists on the server, so no setup call is needed.
        ActivityController<PayWalletActivity> casa = casa("21912345678", "4321");
        casa.get().ajuda(null);
        PayWalletAjudaActivity ajuda = (PayWalletAjudaActivity) Roteiro.seguir(casa.get());
        assertTrue(Roteiro.textos(ajuda).contains("O que é a Conta Virtual?"));
        // Answers start hidden.
        assertTrue(!Roteiro.textos(ajuda).contains("carteira digital"));

        // The answer is found by its tag, and its parent is the view that takes the tap.
        View pergunta = (View) ajuda.getWindow().getDecorView().findViewWithTag("resposta").getParent();
        // The first tap shows the answer and the second hides it again.
        pergunta.performClick();
        assertTrue(Roteiro.textos(ajuda).contains("carteira digital"));
        pergunta.performClick();
        assertTrue(!Roteiro.textos(ajuda).contains("carteira digital"));
    }

    // ---- helpers ----

    /** The wallet home after a login with phone and PIN. */
    static ActivityController<PayWalletActivity> casa(String login, String senha) {
        // setup runs the full create-start-resume sequence, and esperar lets startup loads finish
        // before typing.
        ActivityController<PayWalletActivity> casa = Robolectric.buildActivity(PayWalletActivity.class, new Intent()).setup();
        Roteiro.esperar();
        entrar(casa.get(), login, senha);
        return casa;
    }

    static void entrar(PayWalletActivity carteira, String login, String senha) {
        digitar(carteira, R.id.login, login);
        digitar(carteira, R.id.senha, senha);
        // Passes null as the clicked view; the wait covers the login request.
        carteira.entrar(null);
        Roteiro.esperar();
    }

    /** Back on the home after a screen it opened finished: the result, then onResume refreshes the balance. */
    static void voltar(ActivityController<PayWalletActivity> casa, Activity filho) {
        // The child's result first, then pause and resume, in that order, so the refresh runs
        // after the result is handled.
        Roteiro.devolver(casa.get(), filho);
        casa.pause().resume();
        Roteiro.esperar();
    }

    /**
     * Fields in form order: amount in cents, holder, number, expiry as MMYYYY, CVV.
     */
    static void preencherCartao(Activity tela, String valor, String nome, String numero, String validade, String cvv) {
        digitar(tela, R.id.valor, valor);
        digitar(tela, R.id.nome, nome);
        digitar(tela, R.id.numero, numero);
        digitar(tela, R.id.validade, validade);
        digitar(tela, R.id.cvv, cvv);
    }

    private static Dialog cartoesSalvos(PayWalletCartaoCreditoActivity cartao) {
        // The menu item loads the saved cards in the background and shows them in an AlertDialog,
        // the latest one after the wait.
        cartao.onOptionsItemSelected(new RoboMenuItem(R.id.exibirCartao));
        Roteiro.esperar();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Throws ClassCastException if the id is not an EditText.
     */
    static void digitar(Activity tela, int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
    }

    static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /** A tap on the icon at the right end of a field, near its left edge. */
    static void tocarIcone(View campo) {
        long agora = SystemClock.uptimeMillis();
        // Index 2 of the compound drawables is the right one. For right = 500 and an icon 48 wide,
        // x = 453, just inside the icon's left edge.
        float x = campo.getRight() - ((TextView) campo).getCompoundDrawables()[2].getBounds().width() + 1;
        // Only an ACTION_UP is sent, at y = 1, and it is dispatched straight to the field.
        campo.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_UP, x, 1f, 0));
        Roteiro.esperar();
    }

    /** Row i of the list in a dialog ("rv"). */
    static View linha(Dialog dialogo, int i) {
        // The dialog's list must have the id rv.
        return linha((RecyclerView) dialogo.findViewById(R.id.rv), i);
    }

    static View linha(RecyclerView rv, int i) {
        // A list never laid out has no child views, so it is measured 1080 wide, up to 5000 high,
        // and laid out to bind its rows.
        if (rv.getChildCount() == 0) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        }
        // Null when i is past the rows that were laid out.
        return rv.getChildAt(i);
    }

    /** The texts under a view, one per line. */
    static String textos(View view) {
        // Unlike Roteiro.textos, this keeps hidden views, takes no hints and does not trim.
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        // Lays out a RecyclerView that has no children yet, so its rows' texts are included.
        if (view instanceof RecyclerView && ((RecyclerView) view).getChildCount() == 0) {
            linha((RecyclerView) view, 0);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(textos(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    // ---- setup on the stand-in (its own addresses, as the maker's back office would) ----

    /** A new wallet account with a fresh phone; returns the phone. */
    static String novaConta(String nome, String senha) {
        // A counter of 1234567 gives "21971234567": 2197 and seven digits, 11 in all.
        String login = String.format("2197%07d", telefones.incrementAndGet() % 10000000);
        // The short name is the first word of the full name.
        JsonObject conta = enviar("cadastro/salvar", "{\"nome\":\"" + nome + "\",\"apelido\":\"" + nome.split(" ")[0]
                + "\",\"login\":\"" + login + "\",\"senha\":\"" + senha + "\"}");
        // Fails with the whole reply whenever the server answers with an "erro" field.
        assertNull(conta.toString(), conta.get("erro"));
        return login;
    }

    static void creditar(String login, String senha, String valor) {
        // Type "C" is a credit; movimentar with "D" is a debit.
        movimentar(login, senha, "C", valor);
    }

    static void movimentar(String login, String senha, String tipo, String valor) {
        // Looks up the account's id by login and PIN, then posts the movement under it.
        long id = buscar(login, senha).get("id").getAsLong();
        // valor goes in unquoted, as a JSON number, so it must be a plain decimal such as "20.00".
        enviar("movimentacaoConta/salvar", "{\"idCadastro\":" + id + ",\"idApp\":3,\"tipoMovimentacao\":\"" + tipo
                + "\",\"valor\":" + valor + ",\"idOrigemCredito\":1}");
    }

    static BigDecimal saldo(String login, String senha) {
        // The balance is read as BigDecimal so callers can compare it by compareTo, with no
        // rounding.
        return buscar(login, senha).get("saldo").getAsBigDecimal();
    }

    private static JsonObject buscar(String login, String senha) {
        return enviar("cadastro/buscar", "{\"login\":\"" + login + "\",\"senha\":\"" + senha + "\"}");
    }

    private static JsonObject enviar(String caminho, String json) {
        try {
            // Each call opens one connection and POSTs the JSON body as UTF-8.
            HttpURLConnection conexao = (HttpURLConnection) new URL(CARTEIRA + caminho).openConnection();
            conexao.setDoOutput(true);
            conexao.setRequestMethod("POST");
            conexao.setRequestProperty("Content-Type", "application/json");
            try (OutputStream saida = conexao.getOutputStream()) {
                saida.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // The whole reply is read and parsed as one JSON object.
            return JsonParser.parseString(new String(conexao.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            // A network failure is rethrown unchecked so the test fails at the call.
            throw new IllegalStateException(e);
        }
    }

    /** The phone's address book, holding two WhatsApp contacts, one with no phone (Robolectric has no contacts provider). */
    public static class Agenda extends ContentProvider {
        /**
         * Set by the test before the provider is registered, and read on every query.
         */
        static String nome, telefone;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] colunas, String selecao, String[] argumentos, String ordem) {
            // The cursor takes the columns the caller asked for, so each row lists its values in
            // that order.
            MatrixCursor cursor = new MatrixCursor(colunas);
            // Contact rows: two contacts, given ids "7" and "8".
            if (uri.getPath().startsWith("/raw_contacts")) {
                cursor.addRow(new Object[]{1, "7"});
                cursor.addRow(new Object[]{2, "8"});
            } else if ("7".equals(argumentos[0])) {
                cursor.addRow(new Object[]{"7", telefone, nome});
            }
            return cursor;
        }

        /**
         * The tests only query, so these return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues valores) { return null; }
        @Override public int delete(Uri uri, String selecao, String[] argumentos) { return 0; }
        @Override public int update(Uri uri, ContentValues valores, String selecao, String[] argumentos) { return 0; }
    }
}
