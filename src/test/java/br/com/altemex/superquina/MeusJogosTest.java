/*
 * Drives the sales report through the UI the way a seller would: log in, open the report from the
 * drawer, then change the period, filter, print, and check or pay tickets through menu items and
 * dialogs. Assertions read the ticket ids held by the report list's adapter, the toasts, and the
 * text of the screens that get started. Each helper works on the MeusJogosActivity that relatorio
 * returns. A menu action has to be taken before its dialog or started screen can be read, and
 * background work is awaited with Roteiro.esperar before anything is checked. venderHoje adds a
 * fresh ticket by posting JSON straight to the test server's REST service, outside the app.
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
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import br.com.altemex.superquina.Activity.CalendarioActivity;
import br.com.altemex.superquina.Activity.MainActivity;
import br.com.altemex.superquina.Activity.MeusJogosActivity;
import br.com.altemex.superquina.Adapter.MeusJogosAdapter;
import br.com.altemex.superquina.DTO.ResumoVendasDTO;
import br.com.altemex.superquina.Modelo.PrinterData;

/**
 * Sales report (MeusJogosActivity + CalendarioActivity) and checking/paying a ticket, from the main
 * screen's drawer, against the stand-in. Seed tickets: 1 (code 9943, prize 150, unpaid), 2 (code 7862,
 * no prize), 3 (code 5781, prize 30, paid), sold at 10:00 on their draw's day (yesterday or earlier
 * before 20:00), so the report's default period (today) holds only what was sold today.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RespostaSimNao.class, instrumentedPackages = "br.com.jaltero.contavirtual.Util")
public class MeusJogosTest {

    @Test
    public void relatorioDeHojeEDoPeriodoEscolhidoTodosOuPremiadosEImpresso() throws Exception {
        // Sold before the report opens, so the default period of today can list it; its id comes
        // from the server's reply.
        int vendidoHoje = venderHoje();
        MeusJogosActivity tela = relatorio();
        SimpleDateFormat data = new SimpleDateFormat("dd/MM/yyyy");
        data.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo")); // as the app shows dates
        String hoje = data.format(new Date());
        // The header shows the default period as today to today, in dd/MM/yyyy.
        assertTrue(Roteiro.textos(tela).contains("De: " + hoje + " até " + hoje));
        assertTrue(ids(tela).contains(vendidoHoje));
        // Ticket 3 was sold on its draw day, yesterday or earlier, so the one-day default period
        // leaves it out.
        assertFalse(ids(tela).contains(3));

        // From three days ago until now, the wider period must bring in all three seed tickets
        // beside today's sale.
        periodo(tela, diasAtras(3), new Date());
        assertTrue(ids(tela).containsAll(List.of(1, 2, 3, vendidoHoje)));

        // Filtering to prize winners keeps tickets 1 (prize 150) and 3 (prize 30), and drops
        // ticket 2 and today's sale, which the list does not show as prized.
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_somente_premiados));
        List<Integer> premiados = ids(tela);
        assertTrue(premiados.containsAll(List.of(1, 3)));
        assertFalse(premiados.contains(2));
        assertFalse(premiados.contains(vendidoHoje));
        // signum checks only the sign, so a prize passes whatever scale the server sent it with.
        for (ResumoVendasDTO r : adapter(tela).getResumos()) assertTrue(r.getPremio().signum() > 0);

        // Printing works on the filtered list, so the preview's PrinterData must count exactly the
        // prize tickets and list only their ids.
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.imprimir));
        Activity preview = Roteiro.seguir(tela);
        assertTrue(Roteiro.textos(preview).contains("RESUMO DE VENDAS"));
        String impresso = ((PrinterData) preview.getIntent().getSerializableExtra("printerData")).getDados();
        // The Tickets line ends right after the count, e.g. two prize tickets give Tickets:
        // followed by spaces and then 2.
        assertTrue(impresso, impresso.matches("(?s).*\nTickets: +" + premiados.size() + "\n.*"));
        // Ticket ids start their own lines after leading spaces; the space after the digit keeps
        // ids such as 10 or 13 from matching 1.
        assertTrue(impresso, impresso.matches("(?s).*\n +1 .*") && impresso.matches("(?s).*\n +3 .*"));
        assertFalse(impresso, impresso.matches("(?s).*\n +2 .*"));

        // Going back to all tickets brings ticket 2 back within the same period.
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_todos));
        assertTrue(ids(tela).contains(2));
    }

    @Test
    public void periodoSemVendasMostraListaVazia() {
        MeusJogosActivity tela = relatorio();
        // Two hundred days back, with both ends on the same day, is a period with no sales in it.
        periodo(tela, diasAtras(200), diasAtras(200));
        assertEquals(0, adapter(tela).getCount());
        // Printing an empty list still opens the preview, with a ticket count of zero.
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.imprimir));
        String texto = Roteiro.textos(Roteiro.seguir(tela));
        assertTrue(texto, texto.matches("(?s).*Tickets: +0 .*"));
    }

    @Test
    public void confereTicketPorNumeroECodigoOuPeloQRCode() {
        MeusJogosActivity tela = relatorio();
        // Ticket 1 with its code 9943 narrows the list to that ticket alone, which holds the prize
        // of 150.
        digitarTicket(tela, R.id.menu_conferir_manualmente, "1", "9943");
        assertEquals(List.of(1), ids(tela));
        // compareTo is used so 150 matches whatever scale the prize arrives with, such as 150.00.
        assertEquals(0, new BigDecimal("150").compareTo(adapter(tela).getItem(0).getPremio()));

        // Granted before the menu item is tapped, so the next started activity is the scan request
        // that ler answers.
        shadowOf(tela.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_conferir_via_camera));
        // The QR text is an array of ticket ids, and [2,3] brings tickets 2 and 3 back in that
        // order.
        ler(tela, "[2,3]");
        assertEquals(List.of(2, 3), ids(tela));
    }

    @Test
    public void pagaPremioSoUmaVezESoDeTicketPremiado() {
        MeusJogosActivity tela = relatorio();
        // RespostaSimNao answers the app's yes/no question and keeps its text; here the seller
        // declines.
        RespostaSimNao.resposta = false;
        digitarTicket(tela, R.id.menu_premio_manual, "1", "9943");
        assertTrue(RespostaSimNao.ultimaPergunta.contains("150,00"));
        // Declining starts no receipt, so ticket 1 is still unpaid for the next attempt.
        assertNull(shadowOf(tela).getNextStartedActivity());

        RespostaSimNao.resposta = true;
        // Accepting this time pays ticket 1 and opens the payment receipt.
        digitarTicket(tela, R.id.menu_premio_manual, "1", "9943");
        String recibo = Roteiro.textos(Roteiro.seguir(tela));
        assertTrue(recibo, recibo.contains("PAGAMENTO DE PREMIO"));
        // The pattern accepts either 150.00 or 150,00, so the check holds with either decimal
        // separator.
        assertTrue(recibo, recibo.matches("(?s).*PREMIO PAGO R\\$: +150[.,]00.*"));

        // A second payment of the same ticket is refused with a toast and opens nothing.
        digitarTicket(tela, R.id.menu_premio_manual, "1", "9943");
        assertEquals("Premio já pago, impossível continuar!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tela).getNextStartedActivity());

        // Ticket 2 with its right code is refused because it carries no prize.
        digitarTicket(tela, R.id.menu_premio_manual, "2", "7862");
        assertEquals("Ticket não premiado!", ShadowToast.getTextOfLatestToast());
        shadowOf(tela.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_premio_via_camera));
        // Ticket 3, read by camera, is already paid in the seed data, so it meets the same refusal
        // as a repeated payment.
        ler(tela, "[3]");
        assertEquals("Premio já pago, impossível continuar!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tela).getNextStartedActivity());

        // 1111 is not ticket 1's code (9943), so the ticket cannot be opened at all.
        digitarTicket(tela, R.id.menu_premio_manual, "1", "1111");
        assertEquals("Não foi possivel abrir o ticket", ShadowToast.getTextOfLatestToast());
    }

    // ---- as a person goes: log in from the start, open the report from the drawer ----

    static MeusJogosActivity relatorio() {
        // Logs in through the app's own start screens and returns the main screen.
        MainActivity main = Roteiro.entrar().get();
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_resumo_vendas));
        Intent pedido;
        // Peeks without taking, so the loop discards the screens started before the report and
        // stops with the report's intent still queued for Roteiro.seguir.
        while ((pedido = shadowOf(main).peekNextStartedActivity()) != null
                && !MeusJogosActivity.class.getName().equals(pedido.getComponent().getClassName())) {
            shadowOf(main).getNextStartedActivity();
        }
        MeusJogosActivity tela = (MeusJogosActivity) Roteiro.seguir(main);
        // Whatever the main screen started besides the report is drained, so later checks on
        // started activities begin from an empty queue.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the activation screen's location permission request, asked on the way
        }
        return tela;
    }

    /**
     * Sets the report's period through the calendar screen: a start date, an end date, then the
     * confirm button, after which the calendar is handed back to the report so its list reflects
     * the new period.
     */
    private void periodo(MeusJogosActivity tela, Date de, Date ate) {
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.action_mudar_data));
        CalendarioActivity calendario = (CalendarioActivity) Roteiro.seguir(tela);
        CalendarPickerView dias = calendario.findViewById(R.id.calendar_view);
        dias.selectDate(de);
        // A one-day period selects its date only once.
        if (!ate.equals(de)) dias.selectDate(ate);
        calendario.findViewById(R.id.fab).performClick();
        Roteiro.devolver(tela, calendario);
    }

    /**
     * Opens the dialog of a menu item that asks for a ticket number and a code, fills both fields
     * and confirms; the wait lets the lookup finish before the caller checks the list or a toast.
     */
    private void digitarTicket(MeusJogosActivity tela, int item, String ticket, String codigo) {
        tela.onOptionsItemSelected(new RoboMenuItem(item));
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.ticket)).setText(ticket);
        ((EditText) dialogo.findViewById(R.id.codigo)).setText(codigo);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Roteiro.esperar();
    }

    private void ler(MeusJogosActivity tela, String qrCode) {
        // The scan request the menu item started is answered as a successful read whose
        // SCAN_RESULT extra holds the QR text.
        Intent camera = shadowOf(tela).getNextStartedActivity();
        shadowOf(tela).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", qrCode));
        Roteiro.esperar();
    }

    private static MeusJogosAdapter adapter(MeusJogosActivity tela) {
        // The report list's adapter; every id check reads its getResumos.
        return (MeusJogosAdapter) ((ListView) tela.findViewById(R.id.listView)).getAdapter();
    }

    /**
     * Ids are kept in the adapter's order, which the exact checks against [1] and [2, 3] rely on.
     */
    private static List<Integer> ids(MeusJogosActivity tela) {
        List<Integer> ids = new ArrayList<>();
        for (ResumoVendasDTO r : adapter(tela).getResumos()) ids.add(r.getId());
        return ids;
    }

    /**
     * Local calendar time minus whole days, keeping the current time of day, so 0 gives now.
     */
    private static Date diasAtras(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -dias);
        return c.getTime();
    }

    /** A ticket sold now for the next draw, as the betting job posts it (TicketDTO); its id. */
    static int venderHoje() throws Exception {
        // The server is readied through Roteiro before any request is made.
        Roteiro.servidor();
        String servico = "http://testesuperquina.servidor.example/webservice-testesuperquina/rest/";
        // A GET, since the body is null, whose reply lists the open draw days.
        String init = http(servico + "init", null);
        // Keeps only the first number of the reply's dias array; the pattern expects the reply on
        // one line, because the dot does not cross line breaks.
        String dia = init.replaceAll(".*\"dias\":\\[(\\d+).*", "$1");
        // Two bets, 07-21 at 2.00 and 03-44-58 at 1.50, on that one day; the random
        // controleDeTransacao gives each run its own transaction key.
        String ticket = "{\"contexto\":\"webservice-apuracao\",\"idTerminal\":1,\"cambista\":{\"id\":1},"
                + "\"controleDeTransacao\":\"" + UUID.randomUUID() + "\",\"apostas\":["
                + "{\"numeros\":[\"07\",\"21\"],\"valor\":2.00,\"fatorPremio\":150},"
                + "{\"numeros\":[\"03\",\"44\",\"58\"],\"valor\":1.50,\"fatorPremio\":1000}],\"dias\":[" + dia + "]}";
        // The reply starts with an array of objects whose first field is id, e.g. [{"id":57,...
        // gives 57.
        return Integer.parseInt(http(servico + "tickets", ticket).replaceAll("^\\[\\{\"id\":(\\d+).*", "$1"));
    }

    /**
     * Posts corpo as UTF-8 JSON when it is given and sends a GET otherwise; any status other than
     * 200 fails the test, and the whole reply is read back as UTF-8.
     */
    private static String http(String endereco, String corpo) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(endereco).openConnection();
        if (corpo != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) { out.write(corpo.getBytes(StandardCharsets.UTF_8)); }
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }
}
