/*
 * Drives the bet-entry screen the way a seller does. Each test logs in through entrar and builds
 * bets with volante, which picks a modality, taps numbers and a value, then adds the bet. The
 * tests then check the totals and returns the screen shows, and follow the dialogs and activities
 * it opens. Those cover saving and restoring carts, listing and removing bets, the per-bet prize
 * limit, importing bets from earlier tickets, and paying in cash before a reprint. The static
 * clicar, dialogo and texto helpers wait on the main looper before reading a view or dialog, so
 * each step sees the screen settled.
 */
package br.com.altemex.superquina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.altemex.superquina.Activity.EscolherNumerosActivity;
import br.com.altemex.superquina.Activity.MainActivity;
import br.com.altemex.superquina.Activity.PagamentoActivity;
import br.com.altemex.superquina.Activity.PreviewPrintActivity;
import br.com.altemex.superquina.Modelo.PrinterData;
import br.com.altemex.superquina.Database.DaoCarrinho;

/**
 * Job 6: filling a ticket's bets in EscolherNumerosActivity, after a real login against the stand-in.
 * A Brazilian device (values shown as "1,00") on Robolectric's default phone-sized screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR", shadows = RespostaSimNao.class, instrumentedPackages = "br.com.jaltero.contavirtual.Util")
public class EscolherNumerosTest {

    // positions in the screen's lists
    private static final int DZ1 = 0, DZ2 = 1, DZ3 = 2, DZ5 = 4;
    /**
     * Positions in the value list: MANUAL opens a dialog for a typed value, and R050 and R100 pick
     * 0,50 and 1,00.
     */
    private static final int MANUAL = 0, R050 = 3, R100 = 4;

    /**
     * Saves two bets as a named cart, clears the screen, then restores the cart and checks that
     * totals and returns come back.
     */
    @Test
    public void salvaCarrinhoERecuperaEmOutroTicket() {
        EscolherNumerosActivity tela = entrar();
        volante(tela, DZ2, R100, 5, 17);
        volante(tela, DZ1, R050, 42);
        // 1,00 for the two-number bet plus 0,50 for the one-number bet.
        assertEquals("TOTAL: 1,50", texto(tela, R.id.total_pagar));

        tela.onOptionsItemSelected(new RoboMenuItem(R.id.salvarCarrinho));
        AlertDialog salvar = dialogo();
        ((EditText) salvar.findViewById(R.id.valor)).setText("Zé da esquina");
        clicar(salvar, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Carrinho salvo com êxito!", ShadowToast.getTextOfLatestToast());

        // Clearing the bets leaves the saved cart untouched, so restoring it below has something
        // to bring back.
        limparVolante(tela);
        assertEquals("TOTAL: 0,00", texto(tela, R.id.total_pagar));

        tela.onOptionsItemSelected(new RoboMenuItem(R.id.recuperarCarrinho));
        RecyclerView carrinhos = dialogo().findViewById(R.id.rv);
        // The row shows the name, the two bets and the 1,50 total.
        assertEquals("Zé da esquina|2|1,50", linhaDe(carrinhos, 0));
        carrinhos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linearItemCarrinho).performClick();
        assertEquals("Carrinho 'Zé da esquina' adicionado!", ShadowToast.getTextOfLatestToast());
        assertEquals("TOTAL: 1,50", texto(tela, R.id.total_pagar));
        // 1,00 × 150 for two numbers plus 0,50 × 15 for one number gives 150,00 + 7,50.
        assertEquals("Retorno: 157,50", texto(tela, R.id.possivel_retorno));
    }

    /**
     * Lists the bets, removes one, saves what is left from the list dialog, then deletes that cart
     * from the restore dialog.
     */
    @Test
    public void volantesListadosRemovidosECarrinhoExcluido() {
        EscolherNumerosActivity tela = entrar();
        // numbers below the first screenful of the grid
        volante(tela, DZ3, R100, 64, 71, 55);
        volante(tela, DZ1, R050, 42);

        tela.onOptionsItemSelected(new RoboMenuItem(R.id.visualizar_volante));
        RecyclerView volantes = dialogo().findViewById(R.id.rv);
        // The list shows the numbers in ascending order, not in the order they were tapped (64,
        // 71, 55).
        assertEquals("3 dezenas :: 1000x", textoEm(volantes, 0, R.id.txtModalidade));
        assertEquals("55 - 64 - 71", textoEm(volantes, 0, R.id.txtNumeros));
        // 0,50 × 15 for the one-number bet.
        assertEquals("Retorno previsto: 7,50", textoEm(volantes, 1, R.id.txtRetornoPrevisto));
        // Set before the remove button so its confirmation is answered yes.
        RespostaSimNao.resposta = true;
        volantes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnRemover).performClick();
        // Only the 0,50 bet remains after the first one is removed.
        assertEquals("TOTAL: 0,50", texto(tela, R.id.total_pagar));

        // the one bet left saved as a cart from the list's own button, then the cart deleted
        clicar(dialogo(), DialogInterface.BUTTON_NEUTRAL);
        AlertDialog salvar = dialogo();
        ((EditText) salvar.findViewById(R.id.valor)).setText("Só o 42");
        clicar(salvar, DialogInterface.BUTTON_POSITIVE);
        // The cart is read through a separate DaoCarrinho, which shows that it reached the
        // database and is not only held by the screen.
        DaoCarrinho dao = new DaoCarrinho(RuntimeEnvironment.getApplication());
        assertEquals(1, dao.getCarrinhos().size());
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.recuperarCarrinho));
        RecyclerView carrinhos = dialogo().findViewById(R.id.rv);
        carrinhos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.acaoRemoverCarrinho).performClick();
        assertEquals(0, dao.getCarrinhos().size());
        // Deleting a cart updates both the database and the open dialog's list.
        assertEquals(0, carrinhos.getAdapter().getItemCount());
    }

    /**
     * Checks that a bet whose possible return exceeds the 5.000,00 per-bet limit is refused,
     * whether the value is typed or the numbers are completed at random. A return exactly at the
     * limit is accepted.
     */
    @Test
    public void retornoAcimaDoPremioMaximoRecusado() {
        EscolherNumerosActivity tela = entrar();
        // typed value: 400,00 x 15 = 6.000,00 over the 5.000,00 the server's init allows
        clicar(tela, R.id.recyclerViewList, DZ1);
        // The number 7, at list position 6.
        clicar(tela, R.id.recyclerViewListNumeros, 7 - 1);
        clicar(tela, R.id.recyclerViewListValores, MANUAL);
        AlertDialog valor = dialogo();
        ((EditText) valor.findViewById(R.id.valor)).setText("40000");
        clicar(valor, DialogInterface.BUTTON_POSITIVE);
        // The subtitle shows the return before the bet is added.
        assertEquals("Retorno: 6.000,00", tela.getSupportActionBar().getSubtitle().toString());
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.item_add));
        assertEquals("Retorno acima do permitido", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("R$ 5.000,00 por volante."));
        // The refused bet is not added to the total.
        assertEquals("TOTAL: 0,00", texto(tela, R.id.total_pagar));

        // the same limit when the numbers are completed at random: 1,00 x 10000
        limparVolante(tela);
        // Cleared so the next title check cannot match the alert from the typed-value case.
        ShadowAlertDialog.reset();
        RespostaSimNao.resposta = true;
        // Only one number is tapped in the five-number modality, so adding asks to complete it;
        // with yes, 1,00 × 10000 = 10.000,00 is over the limit.
        volante(tela, DZ5, R100, 3);
        assertEquals("Retorno acima do permitido", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("TOTAL: 0,00", texto(tela, R.id.total_pagar));

        // within the limit the random completion fills the bet (0,50 x 10000), unless refused
        limparVolante(tela);
        // With no, the random completion is declined and no bet is added.
        RespostaSimNao.resposta = false;
        volante(tela, DZ5, R050, 80);
        assertEquals("TOTAL: 0,00", texto(tela, R.id.total_pagar));
        RespostaSimNao.resposta = true;
        // Adds again, now answered yes; 0,50 × 10000 = 5.000,00 equals the limit and is accepted.
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.item_add));
        assertEquals("TOTAL: 0,50", texto(tela, R.id.total_pagar));
        assertEquals("Retorno: 5.000,00", texto(tela, R.id.possivel_retorno));
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.visualizar_volante));
        String numeros = textoEm(dialogo().findViewById(R.id.rv), 0, R.id.txtNumeros);
        // Four random two-digit numbers followed by the tapped 80.
        assertTrue(numeros, numeros.matches("(\\d\\d - ){4}80"));
    }

    /**
     * Copies the bets of earlier tickets into the screen, once by typing a ticket number and once
     * by a scanned QR code that lists ticket ids.
     */
    @Test
    public void importaApostasDeUmTicketPeloNumeroOuQRCode() {
        EscolherNumerosActivity tela = entrar();
        // seed ticket 1: two numbers at 1,00
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_conferir_manualmente));
        AlertDialog numero = dialogo();
        ((EditText) numero.findViewById(R.id.valor)).setText("1");
        clicar(numero, DialogInterface.BUTTON_POSITIVE);
        // Waits for the ticket lookup to finish before the toast and totals are read.
        Roteiro.esperar();
        assertEquals("Aposta adicionada!", ShadowToast.getTextOfLatestToast());
        assertEquals("TOTAL: 1,00", texto(tela, R.id.total_pagar));
        // 1,00 × 150 for the two-number bet.
        assertEquals("Retorno: 150,00", texto(tela, R.id.possivel_retorno));

        // seed ticket 2 from a receipt's QR code (the list of its ids): three numbers at 0,50
        shadowOf(tela.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the camera permission granted, this option starts a scanner activity rather than
        // asking for permission.
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_conferir_via_camera));
        Intent scanner = shadowOf(tela).getNextStartedActivity();
        // Returns the scan to the screen as the scanner would, with the ticket-id list in the
        // SCAN_RESULT extra.
        shadowOf(tela).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "[2]"));
        Roteiro.esperar();
        assertEquals("TOTAL: 1,50", texto(tela, R.id.total_pagar));
        // The earlier 150,00 plus 0,50 × 1000 for the three-number bet.
        assertEquals("Retorno: 650,00", texto(tela, R.id.possivel_retorno));
    }

    /**
     * Sells one bet for cash with printing on, then reprints it and checks that the reprint
     * matches the first receipt and is marked as a reprint in its footer.
     */
    @Test
    public void reimprimeOUltimoTicketVendidoEmDinheiro() {
        EscolherNumerosActivity tela = entrar(true);
        volante(tela, DZ1, R100, 60);
        vendaEmDinheiro(tela);
        Activity impresso = Roteiro.seguir(tela);
        String recibo = texto(impresso, R.id.resumo);
        assertTrue(recibo, recibo.contains("Volante 1 - 1 dezenas - 15x\n60"));
        // A completed sale clears the bets from the screen.
        assertEquals("TOTAL: 0,00", texto(tela, R.id.total_pagar));

        tela.onOptionsItemSelected(new RoboMenuItem(R.id.reimprimirTicket));
        Activity reimpresso = Roteiro.seguir(tela);
        assertTrue(reimpresso instanceof PreviewPrintActivity);
        assertEquals(recibo, texto(reimpresso, R.id.resumo));
        assertTrue(((PrinterData) reimpresso.getIntent().getSerializableExtra("printerData")).getRodape().contains("re-impresso"));
    }

    /**
     * With printing and sharing turned off, a sale only shows an alert and reprinting is refused.
     */
    @Test
    public void semImpressaoNemCompartilhamentoApenasAvisa() {
        EscolherNumerosActivity tela = entrar(false);
        volante(tela, DZ1, R100, 61);
        vendaEmDinheiro(tela);
        assertEquals("Ticket Salvo com Êxito!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("TOTAL: 0,00", texto(tela, R.id.total_pagar));
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.reimprimirTicket));
        assertEquals("Permissão negada!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    // ---- helpers ----

    /** Pays in cash (the seed seller sells on credit) and lets the ticket be posted. */
    private static void vendaEmDinheiro(EscolherNumerosActivity tela) {
        // The floating button opens the payment screen.
        tela.findViewById(R.id.fab).performClick();
        PagamentoActivity pagamento = (PagamentoActivity) Roteiro.seguir(tela);
        // The cash option must be visible, otherwise escolhaDinheiro would act on a hidden option.
        assertEquals(View.VISIBLE, pagamento.findViewById(R.id.dinheiro).getVisibility());
        // Called directly as the option's click handler, with no view.
        pagamento.escolhaDinheiro(null);
        // Confirms the sale in the dialog that cash payment opens.
        clicar(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Hands the payment screen's result back to the bet screen, which then posts the ticket.
        Roteiro.devolver(tela, pagamento);
    }

    private EscolherNumerosActivity entrar() {
        return entrar(true);
    }

    /**
     * Seller 21987654321 logs in on a fresh app (activation first); without imprimir, turns printing
     * and sharing off in the settings; then taps "Fazer uma aposta".
     */
    private EscolherNumerosActivity entrar(boolean imprimir) {
        // Returns the main screen's controller after login; the tests keep no other reference to
        // it.
        ActivityController<MainActivity> main = Roteiro.entrar();
        if (!imprimir) {
            main.get().onNavigationItemSelected(new RoboMenuItem(R.id.nav_config));
            Activity configuracoes = Roteiro.seguir(main.get());
            ((Switch) configuracoes.findViewById(R.id.switchPrinter)).setChecked(false);
            ((Switch) configuracoes.findViewById(R.id.switchSharePrinted)).setChecked(false);
        }
        // The main screen's bet action opens EscolherNumerosActivity, which Roteiro.seguir
        // returns.
        main.get().findViewById(R.id.action_volante).performClick();
        return (EscolherNumerosActivity) Roteiro.seguir(main.get());
    }

    /** Picks a modality, taps the numbers and a value, and adds the bet. */
    static void volante(EscolherNumerosActivity tela, int modalidade, int valor, int... numeros) {
        // The steps follow the screen's order; numbers are 1-based, so n - 1 is the list position.
        clicar(tela, R.id.recyclerViewList, modalidade);
        for (int n : numeros) clicar(tela, R.id.recyclerViewListNumeros, n - 1);
        clicar(tela, R.id.recyclerViewListValores, valor);
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.item_add));
    }

    /**
     * Clears the current bets by confirming the delete alert.
     */
    private static void limparVolante(EscolherNumerosActivity tela) {
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.excluir_volante));
        clicar(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    static void clicar(Activity tela, int lista, int posicao) {
        clicar((RecyclerView) tela.findViewById(lista), posicao);
    }

    /** Scrolls the list to the item, as a person does on a small screen, and taps it. */
    static void clicar(RecyclerView itens, int posicao) {
        // On a phone-sized screen the grid creates holders only for visible rows. Scrolling and
        // then idling the main looper lays out the target row, otherwise
        // findViewHolderForAdapterPosition returns null for an off-screen number.
        itens.scrollToPosition(posicao);
        shadowOf(Looper.getMainLooper()).idle();
        itens.findViewHolderForAdapterPosition(posicao).itemView.performClick();
    }

    /**
     * ShadowAlertDialog returns the framework AlertDialog, while the app's own dialogs are
     * androidx ones, so both types are handled. Any other dialog type fails the cast.
     */
    static void clicar(android.app.Dialog dialogo, int botao) {
        if (dialogo instanceof AlertDialog) ((AlertDialog) dialogo).getButton(botao).performClick();
        else ((android.app.AlertDialog) dialogo).getButton(botao).performClick();
        // Lets the click's follow-up work run before the caller checks its effects.
        Roteiro.esperar();
    }

    static AlertDialog dialogo() {
        Roteiro.esperar();
        // Only the most recent dialog is returned, so a caller must read it before anything opens
        // another dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /**
     * Reads a view inside a list row; the row must already be laid out.
     */
    private static String textoEm(RecyclerView lista, int posicao, int id) {
        return ((TextView) lista.findViewHolderForAdapterPosition(posicao).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Joins the name, bet count and total columns with "|" so one assertion checks the whole row.
     */
    private static String linhaDe(RecyclerView carrinhos, int posicao) {
        return textoEm(carrinhos, posicao, R.id.txtIdentificacao) + "|" + textoEm(carrinhos, posicao, R.id.txtQtdVolante)
                + "|" + textoEm(carrinhos, posicao, R.id.txtValorTotal);
    }
}
