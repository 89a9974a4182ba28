/*
 * Covers the seller's payment path end to end: choose bets on EscolherNumerosActivity, open
 * PagamentoActivity with the pay button, pay by wallet balance, credit card, cash or QR code, and
 * hand the result back to the betting screen, which sends the sale and opens a print preview with
 * the receipt. Assertions read the receipt text, the totals on screen and the wallet balance,
 * which is parsed from Brazilian number format. Each test logs in afresh through entrar. Every
 * started screen is followed with Roteiro.seguir, and results are returned with Roteiro.devolver
 * in order, inner screen first, before the receipt can be read.
 */
package br.com.altemex.superquina;

import static br.com.altemex.superquina.EscolherNumerosTest.clicar;
import static br.com.altemex.superquina.EscolherNumerosTest.dialogo;
import static br.com.altemex.superquina.EscolherNumerosTest.texto;
import static br.com.altemex.superquina.EscolherNumerosTest.volante;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import br.com.altemex.superquina.Activity.EscolherNumerosActivity;
import br.com.altemex.superquina.Activity.MainActivity;
import br.com.altemex.superquina.Activity.PagamentoActivity;
import br.com.altemex.superquina.Activity.PreviewPrintActivity;
import br.com.altemex.superquina.FirebaseNotification.MyFirebaseMessagingService;
import br.com.altemex.superquina.Modelo.PrinterData;
import br.com.jaltero.contavirtual.Activity.PayWalletActivity;
import br.com.jaltero.contavirtual.Activity.PayWalletCartaoCreditoActivity;
import br.com.jaltero.contavirtual.Modelo.Contato;

/**
 * Job 7: paying a ticket in PagamentoActivity and registering it back in EscolherNumerosActivity, after
 * real seller and wallet logins against the stand-in. Wallet balances are shared by every test of the
 * run, so amounts are checked against what the screen showed before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR", shadows = RespostaSimNao.class, instrumentedPackages = "br.com.jaltero.contavirtual.Util")
public class PagamentoTest {

    /**
     * Row positions in the list of bet kinds; DZ2 is the two-number kind and DZ1 the one-number
     * kind, as the receipts show.
     */
    private static final int DZ1 = 0, DZ2 = 1;
    /**
     * Row positions in the value list: R100 and R050 give bets of 1,00 and 0,50 on the receipts,
     * and MANUAL opens a dialog for a typed amount.
     */
    private static final int MANUAL = 0, R050 = 3, R100 = 4;

    @Test
    public void ticketDeDuasApostasEmDoisConcursosPagoComSaldo() {
        EscolherNumerosActivity tela = entrar(true);
        // Two numbers at 1,00, then one number at 0,50.
        volante(tela, DZ2, R100, 5, 17);
        volante(tela, DZ1, R050, 42);
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.datas));
        RecyclerView datas = dialogo().findViewById(R.id.rv);
        clicar(datas, 1); // the next draw joins the current one
        clicar(dialogo(), DialogInterface.BUTTON_POSITIVE);

        PagamentoActivity pagamento = pagamento(tela);
        // 1,00 + 0,50 = 1,50 per draw, times two draws, is 3,00.
        assertEquals("3,00", texto(pagamento, R.id.valor));
        // Read before paying, so the final check compares against this value rather than a fixed
        // amount.
        BigDecimal saldo = reais(texto(pagamento, R.id.saldo));
        // The click handler is called directly, with no view.
        pagamento.escolhaCartaoVirtual(null);
        assertEquals("Confirma o pagamento no valor de R$ 3,00 na sua Conta Virtual?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clicar(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The payment result goes back to the betting screen, which sends the sale and opens the
        // receipt.
        Roteiro.devolver(tela, pagamento);

        String recibo = recibo(tela);
        List<String> tickets = tickets(recibo);
        // One ticket per draw, each holding both bets, as importing one of them later brings back
        // 1,50.
        assertEquals(2, tickets.size());
        assertTrue(recibo, recibo.contains("Ponto: Ponto Centro\nVendedor: Banca Central\n"));
        assertTrue(recibo, recibo.contains("Volante 1 - 2 dezenas - 150x\n05 - 17"));
        assertTrue(recibo, recibo.contains("Volante 2 - 1 dezenas - 15x\n42"));
        // Return is value times factor: 1,00 x 150 = 150,00 and 0,50 x 15 = 7,50.
        assertTrue(recibo, recibo.matches("(?s).*Valor R\\$: 1,00 +Retorno R\\$: 150,00\n.*Valor R\\$: 0,50 +Retorno R\\$: 7,50\n.*"));
        // The possible return sums every bet over every draw: (150,00 + 7,50) x 2 = 315,00.
        assertTrue(recibo, recibo.matches("(?s).*Concursos: 2 +Volantes: 2\nTOTAL R\\$: +3,00\nRetorno possivel R\\$: +315,00\n.*"));
        // A successful sale clears the bets from the screen.
        assertEquals("TOTAL: 0,00", texto(tela, R.id.total_pagar));

        // the ticket is kept: its number brings its bets back, and the wallet shows the debit
        importar(tela, tickets.get(1));
        assertEquals("TOTAL: 1,50", texto(tela, R.id.total_pagar));
        // The balance fell by exactly the 3,00 paid; for example, 100,00 before leaves 97,00.
        assertEquals(saldo.subtract(new BigDecimal("3.00")), reais(texto(pagamento(tela), R.id.saldo)));
    }

    @Test
    public void saldoInsuficienteOfereceCompraDeCredito() {
        EscolherNumerosActivity tela = entrar(true);
        // 300,00 x 15 is within the prize limit; five draws make 1.500,00
        clicar(tela, R.id.recyclerViewList, DZ1);
        clicar(tela, R.id.recyclerViewListNumeros, 9);
        clicar(tela, R.id.recyclerViewListValores, MANUAL);
        AlertDialog valor = dialogo();
        ((EditText) valor.findViewById(R.id.valor)).setText("30000");
        clicar(valor, DialogInterface.BUTTON_POSITIVE);
        // Adds the bet to the ticket before the draws are chosen.
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.item_add));
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.datas));
        RecyclerView datas = dialogo().findViewById(R.id.rv);
        // Row 0 is taken as already chosen, so ticking every other row gives the five draws.
        for (int i = 1; i < datas.getAdapter().getItemCount(); i++) clicar(datas, i);
        clicar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        // opened again and confirmed, the dialog keeps the five draws, also those out of sight
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.datas));
        clicar(dialogo(), DialogInterface.BUTTON_POSITIVE);

        PagamentoActivity pagamento = pagamento(tela);
        // 300,00 x 5 draws = 1.500,00, with a dot for the thousands.
        assertEquals("1.500,00", texto(pagamento, R.id.valor));
        pagamento.escolhaCartaoVirtual(null);
        assertEquals("Saldo em conta virtual insuficiente", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Accepting the offer opens the credit purchase by card, and no amount is passed along.
        clicar(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent compra = shadowOf(pagamento).getNextStartedActivity();
        assertEquals(PayWalletCartaoCreditoActivity.class.getName(), compra.getComponent().getClassName());
        assertNull(compra.getStringExtra("valor"));
        // No result is set, so the betting screen receives no sale from this path.
        assertNull(shadowOf(pagamento).getResultIntent());
    }

    @Test
    public void cartaoRecusadoEDepoisAprovadoRegistraOTicket() {
        EscolherNumerosActivity tela = entrar(true);
        // 1,00 + 1,00 + 0,50 = 2,50, all on the one default draw.
        volante(tela, DZ2, R100, 8, 9);
        volante(tela, DZ2, R100, 10, 11);
        volante(tela, DZ1, R050, 12);
        PagamentoActivity pagamento = pagamento(tela);
        BigDecimal saldo = reais(texto(pagamento, R.id.saldo));
        pagamento.escolhaCartaoCredito(null);
        PayWalletCartaoCreditoActivity cartao = (PayWalletCartaoCreditoActivity) Roteiro.seguir(pagamento);
        // The card screen's title carries the amount to pay.
        assertEquals("Valor a pagar: R$ 2,50", cartao.getSupportActionBar().getTitle().toString());
        ((EditText) cartao.findViewById(R.id.nome)).setText("JOSE DA SILVA");
        ((EditText) cartao.findViewById(R.id.numero)).setText("4111 1111 1111 1112");
        ((EditText) cartao.findViewById(R.id.validade)).setText("12/2040");
        ((EditText) cartao.findViewById(R.id.cvv)).setText("123");
        cartao.btnEnviar(null);
        // Waits for the card authorization reply before the error dialog is read.
        Roteiro.esperar();
        assertEquals("Erro na autorização do Cartão", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("Cartão recusado: número inválido.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refused card leaves the screen open for another try.
        assertTrue(!cartao.isFinishing());

        ((EditText) cartao.findViewById(R.id.numero)).setText("4111 1111 1111 1111");
        cartao.btnEnviar(null);
        Roteiro.esperar();
        // Approval finishes the card screen; its result goes to the payment screen first, then on
        // to the betting screen.
        assertTrue(cartao.isFinishing());
        Roteiro.devolver(pagamento, cartao);
        Roteiro.devolver(tela, pagamento);
        String recibo = recibo(tela);
        // Three bets in one draw make a single ticket of 2,50.
        assertTrue(recibo, recibo.matches("(?s).*Concursos: 1 +Volantes: 3\nTOTAL R\\$: +2,50\n.*"));
        // the card's credit paid the debit: the balance is where it was
        importar(tela, tickets(recibo).get(0));
        assertEquals(saldo, reais(texto(pagamento(tela), R.id.saldo)));
    }

    @Test
    public void semConexaoOTicketNaoEhEnviado() {
        // No wallet login in this test.
        EscolherNumerosActivity tela = entrar(false);
        volante(tela, DZ1, R100, 33);
        PagamentoActivity pagamento = pagamento(tela);
        // with no wallet login, the payment link's contacts ask for that login first
        pagamento.abrirContatosTelefone(null);
        assertEquals("Alerta Conta Virtual", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Cash needs no wallet, and confirming it ends the payment.
        pagamento.escolhaDinheiro(null);
        clicar(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        ConnectivityManager cm = tela.getSystemService(ConnectivityManager.class);
        // The network is removed before the result reaches the betting screen, so sending the sale
        // finds no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Roteiro.devolver(tela, pagamento);

        assertEquals("Por favor, verifique sua conexão com a internet.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Drains every started screen; implicit intents have no component, and none of them may be
        // the print preview.
        for (Intent i; (i = shadowOf(tela).getNextStartedActivity()) != null; )
            assertTrue(i.getComponent() == null || !i.getComponent().getClassName().equals(PreviewPrintActivity.class.getName()));
        // The unsent bet stays on the ticket at 1,00.
        assertEquals("TOTAL: 1,00", texto(tela, R.id.total_pagar));
    }

    @Test
    public void qrCodePagoPorOutroAppComContatoNovo() {
        EscolherNumerosActivity tela = entrar(true);
        volante(tela, DZ1, R100, 21);
        PagamentoActivity pagamento = pagamento(tela);

        // a new contact is saved in the wallet, then picked from the wallet's list
        shadowOf(pagamento.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // A phone unique to the run, taken from the clock: 2197 followed by its last seven digits,
        // zero-padded, e.g. 1234567 gives 21971234567.
        String telefone = String.format("2197%07d", System.currentTimeMillis() % 10000000);
        pagamento.abrirContatosTelefone(null);
        Roteiro.esperar();
        // The neutral button of the contacts dialog opens the form for a new contact.
        clicar(dialogo(), DialogInterface.BUTTON_NEUTRAL);
        AlertDialog novo = dialogo();
        ((TextView) novo.findViewById(R.id.nome)).setText("Cliente Novo");
        ((TextView) novo.findViewById(R.id.telefone)).setText(telefone);
        // The form's neutral button saves the contact in the wallet.
        clicar(novo, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Contato salvo...", ShadowToast.getTextOfLatestToast());
        pagamento.findViewById(R.id.contato).performClick(); // unlinked
        assertEquals("", texto(pagamento, R.id.contato));
        pagamento.abrirContatosTelefone(null);
        Roteiro.esperar();
        AlertDialog lista = dialogo();
        ((EditText) lista.findViewById(R.id.inputSearch)).setText("cliente n");
        Roteiro.esperar();
        RecyclerView contatos = lista.findViewById(R.id.rv);
        assertEquals(1, contatos.getAdapter().getItemCount());
        // Picking the row links the contact to the payment, shown with the phone formatted as (21)
        // 97 and the rest.
        contatos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linearLayout).performClick();
        assertTrue(texto(pagamento, R.id.contato).startsWith("Cliente Novo, (21) 97"));

        pagamento.escolhaQrCode(null);
        // Choosing QR code shows the panel with its generated image.
        assertEquals(View.VISIBLE, pagamento.findViewById(R.id.linearQrCode).getVisibility());
        assertNotNull(((ImageView) pagamento.findViewById(R.id.imageQRCode)).getDrawable());
        // A push with click_action PAGAR_QRCODE, delivered straight to the messaging service, must
        // finish the open payment screen.
        Bundle aviso = new Bundle();
        aviso.putString("click_action", "PAGAR_QRCODE");
        aviso.putString("title", "Pagamento recebido");
        aviso.putString("message", "R$ 1,00 pagos por outro aplicativo");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(aviso));
        Roteiro.esperar();
        assertTrue(pagamento.isFinishing());
        Roteiro.devolver(tela, pagamento);

        // The receipt's PrinterData carries the linked contact, whose phone must be the one saved
        // above.
        Activity preview = Roteiro.seguir(tela);
        PrinterData dados = (PrinterData) preview.getIntent().getSerializableExtra("printerData");
        assertTrue(dados.getDados().contains("TOTAL R$:"));
        assertEquals(telefone, ((Contato) dados.getObject()).getTelefone());
    }

    // ---- helpers ----

    /**
     * Seller 21987654321 logs in on a fresh app (activation first); with carteira, the seller also logs
     * in to the wallet from the main screen's menu; then taps "Fazer uma aposta".
     */
    private EscolherNumerosActivity entrar(boolean carteira) {
        // The controller is kept so that the main screen can be reached through get() after each
        // step.
        ActivityController<MainActivity> main = Roteiro.entrar();
        if (carteira) {
            main.get().onOptionsItemSelected(new RoboMenuItem(R.id.carteiraVirtual));
            PayWalletActivity wallet = (PayWalletActivity) Roteiro.seguir(main.get());
            ((EditText) wallet.findViewById(R.id.login)).setText("21987654321");
            ((EditText) wallet.findViewById(R.id.senha)).setText("1234");
            // The wallet login uses the seller's phone and 1234; the name shown afterwards
            // confirms it worked.
            wallet.entrar(null);
            Roteiro.esperar();
            assertEquals("Banca Central", texto(wallet, R.id.nome));
        }
        // The main screen's bet button starts the betting screen, which is returned.
        main.get().findViewById(R.id.action_volante).performClick();
        return (EscolherNumerosActivity) Roteiro.seguir(main.get());
    }

    /** The seller taps the pay button: the payment screen opens with the ticket's total. */
    private static PagamentoActivity pagamento(EscolherNumerosActivity tela) {
        tela.findViewById(R.id.fab).performClick();
        return (PagamentoActivity) Roteiro.seguir(tela);
    }

    /** "Importar ticket manualmente" with the ticket's number. */
    private static void importar(EscolherNumerosActivity tela, String numero) {
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_conferir_manualmente));
        AlertDialog dialogo = dialogo();
        ((EditText) dialogo.findViewById(R.id.valor)).setText(numero);
        clicar(dialogo, DialogInterface.BUTTON_POSITIVE);
        // Waits for the lookup that loads the ticket's bets back.
        Roteiro.esperar();
    }

    /** The receipt the sale opened in the print preview. */
    private static String recibo(EscolherNumerosActivity tela) {
        Activity preview = Roteiro.seguir(tela);
        // Fails at once if the sale did not open the print preview.
        assertTrue(preview instanceof PreviewPrintActivity);
        return texto(preview, R.id.resumo);
    }

    /** The ticket numbers on a receipt, each checked against its code (the stand-in's rule). */
    private static List<String> tickets(String recibo) {
        List<String> l = new ArrayList<>();
        // Finds each ticket number with its four-digit code on the receipt.
        Matcher m = Pattern.compile("Ticket: (\\d+) +Codigo: (\\d{4})").matcher(recibo);
        while (m.find()) {
            // The code is (ticket x 7919 + 2024) mod 10000, zero-padded to four digits; ticket 1
            // gives 9943, and ticket 2 gives 17862 mod 10000 = 7862.
            assertEquals(String.format("%04d", (Integer.parseInt(m.group(1)) * 7919 + 2024) % 10000), m.group(2));
            l.add(m.group(1));
        }
        return l;
    }

    private static BigDecimal reais(String texto) {
        // Brazilian format to BigDecimal: the thousands dots are removed and the comma becomes the
        // decimal point, so 1.500,00 becomes 1500.00.
        return new BigDecimal(texto.replace(".", "").replace(",", "."));
    }
}
