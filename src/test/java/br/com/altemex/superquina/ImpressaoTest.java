package br.com.altemex.superquina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

import br.com.altemex.superquina.Activity.ConfiguracoesActivity;
import br.com.altemex.superquina.Activity.LoginUsuarioActivity;
import br.com.altemex.superquina.Activity.MainActivity;
import br.com.altemex.superquina.Activity.PreviewPrintActivity;
import br.com.altemex.superquina.PrinterDatecs.DeviceListActivity;
import br.com.altemex.superquina.PrinterDatecs.PrinterActivity;
import br.com.altemex.superquina.PrinterGenerics.PrinterGenerics;
import br.com.jaltero.contavirtual.Modelo.Contato;

/**
 * Receipt preview, printing to the paired Bluetooth printer (the shadowed socket is the printer)
 * and sharing the receipt as an image; printer setup in DeviceListActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RespostaSimNao.class, instrumentedPackages = "br.com.jaltero.contavirtual.Util")
public class ImpressaoTest {

    private static final String MPT = "00:11:22:33:44:55";
    private static final String DATECS = "00:11:22:33:44:66";

    @Test
    public void comprovanteVistoEImpressoNaImpressoraPareada() throws Exception {
        parear(impressora("MPT-II", MPT));
        PipedInputStream impressora = ouvirImpressora();
        MainActivity main = entrar();
        main.onNavigationItemSelected(new RoboMenuItem(R.id.configuracaoimpressora));
        escolherImpressora((DeviceListActivity) Roteiro.seguir(main), "MPT-II");

        main.refresh(null);
        Roteiro.esperar();
        main.imprimirUltimoConcurso(null);
        PreviewPrintActivity preview = (PreviewPrintActivity) Roteiro.seguir(main);
        assertTrue(Roteiro.textos(preview).contains("RESULTADO DO CONCURSO"));
        ImageView qr = preview.findViewById(R.id.codigo_de_barras);
        assertEquals(View.VISIBLE, qr.getVisibility());
        assertNotNull(qr.getDrawable());

        menu(preview, R.id.nav_imprimir);
        Activity impressao = imprimir(preview);
        assertEquals(PrinterGenerics.class, impressao.getClass());
        assertEquals(Activity.RESULT_OK, shadowOf(impressao).getResultCode());
        String impresso = new String(impressora.readAllBytes(), StandardCharsets.ISO_8859_1);
        assertTrue(impresso.contains("RESULTADO DO CONCURSO"));
        assertTrue(impresso.contains("Nao perca o seu comprovante!"));
        assertTrue(impresso.contains("\u001d(k")); // the QR
        assertFalse(impresso.contains("{b}"));
    }

    @Test
    public void impressoraEscolhidaFicaGuardadaEImprimeAProxima() throws Exception {
        parear(impressora("MPT-II", MPT), impressora("DPP-350", DATECS));
        PipedInputStream impressora = ouvirImpressora();
        MainActivity main = entrar();
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_config));
        ConfiguracoesActivity config = (ConfiguracoesActivity) Roteiro.seguir(main);
        Roteiro.logar((LoginUsuarioActivity) Roteiro.seguir(config));
        config.configurarImpressora(null);
        DeviceListActivity lista = (DeviceListActivity) Roteiro.seguir(config);
        escolherImpressora(lista, "DPP-350");
        Roteiro.devolver(config, lista);
        assertTrue(Roteiro.textos(config).contains(DATECS));
        SharedPreferences guardadas = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("DPP-350", guardadas.getString("device_name", null));
        assertEquals(DATECS, guardadas.getString("device_address", null));

        main.onNavigationItemSelected(new RoboMenuItem(R.id.regras));
        PreviewPrintActivity preview = (PreviewPrintActivity) Roteiro.seguir(main);
        menu(preview, R.id.nav_imprimir);
        Activity impressao = imprimir(preview);
        assertEquals(PrinterActivity.class, impressao.getClass());
        assertEquals("DPP-350", ((Toolbar) impressao.findViewById(R.id.toolbar)).getSubtitle());
        assertEquals(Activity.RESULT_OK, shadowOf(impressao).getResultCode());
        assertTrue(new String(impressora.readAllBytes(), StandardCharsets.ISO_8859_1).contains("REGRAS DA SUPER QUINA"));
    }

    @Test
    public void impressoraQueNaoConectaAvisaENadaEImpresso() throws Exception {
        PipedInputStream impressora = ouvirImpressora();
        // the shadowed socket fails its connect with this exception once closed: the printer is off
        BluetoothSocket desligada = socket();
        ((ShadowBluetoothSocket) Shadow.extract(desligada)).setConnectException(new IOException("fora de alcance"));
        desligada.close();
        MainActivity main = entrar();
        main.onNavigationItemSelected(new RoboMenuItem(R.id.regras));
        PreviewPrintActivity preview = (PreviewPrintActivity) Roteiro.seguir(main);
        menu(preview, R.id.nav_config);
        DeviceListActivity lista = (DeviceListActivity) Roteiro.seguir(preview);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Nenhuma impressora pareada!"));
        assertEquals(0, ((ListView) lista.findViewById(R.id.listView)).getCount());
        lista.onBackPressed();
        parear(impressora("MPT-II", MPT));
        menu(preview, R.id.nav_config);
        escolherImpressora((DeviceListActivity) Roteiro.seguir(preview), "MPT-II");
        menu(preview, R.id.nav_imprimir);
        Activity impressao = imprimir(preview);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(impressao).getResultCode());
        assertEquals("Não foi possível conectar à impressora MPT-II!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, impressora.available());
    }

    /** The settings' print title and downloaded logo reach the printer; the logo only while its switch is on. */
    @Test
    public void tituloELogoDasConfiguracoesImpressos() throws Exception {
        parear(impressora("MPT-II", MPT));
        MainActivity main = entrar();
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_config));
        ConfiguracoesActivity config = (ConfiguracoesActivity) Roteiro.seguir(main);
        Roteiro.logar((LoginUsuarioActivity) Roteiro.seguir(config));
        config.abrirTituloImpressao(null);
        AlertDialog titulo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) titulo.findViewById(R.id.valor)).setText("BANCA CENTRAL");
        titulo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        config.baixarPrinterLogo(null);
        Roteiro.esperar();
        config.configurarImpressora(null);
        escolherImpressora((DeviceListActivity) Roteiro.seguir(config), "MPT-II");

        String comLogo = imprimirRegras(main);
        // GS v 0 of the 240x80 logo: 30 bytes a row; its black bar covers dots 10-229 of rows 35-44
        int imagem = comLogo.indexOf("\u001dv0\u0000\u001e\u0000P\u0000");
        assertTrue(imagem > 0);
        assertEquals("\u0000".repeat(30), comLogo.substring(imagem + 8, imagem + 8 + 30));
        assertEquals("\u0000\u003f" + "\u00ff".repeat(26) + "\u00fc\u0000", comLogo.substring(imagem + 8 + 40 * 30, imagem + 8 + 41 * 30));
        int titulada = comLogo.indexOf("\u001ba\u0001BANCA CENTRAL\n");
        assertTrue(imagem < titulada && titulada < comLogo.indexOf("REGRAS DA SUPER QUINA"));

        ((Switch) config.findViewById(R.id.switchLogo)).performClick();
        String semLogo = imprimirRegras(main);
        // the same bytes without the image (centred: ESC a 1 before, line feed and ESC a 0 after)
        assertEquals(comLogo.substring(0, imagem - 3) + comLogo.substring(imagem + 8 + 80 * 30 + 4), semLogo);
    }

    @Test
    public void comprovanteCompartilhadoComoImagem() {
        Roteiro.permitirCompartilharImagem();
        MainActivity main = entrar();
        main.refresh(null);
        Roteiro.esperar();
        main.imprimirUltimoConcurso(null);
        PreviewPrintActivity preview = (PreviewPrintActivity) Roteiro.seguir(main);
        menu(preview, R.id.nav_compartilhar);

        Intent envio = compartilhado(preview);
        assertEquals("image/jpeg", envio.getType());
        assertNotNull(envio.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNull(envio.getPackage());
    }

    /** The wallet's receipt (JA preview) prints on the printer chosen from its own menu. */
    @Test
    public void comprovanteDaCarteiraImpressoNaImpressoraEscolhida() throws Exception {
        parear(impressora("MPT-II", MPT));
        PipedInputStream impressora = ouvirImpressora();
        entrar();

        br.com.jaltero.contavirtual.Modelo.PrinterData recibo = new br.com.jaltero.contavirtual.Modelo.PrinterData();
        recibo.setDados("{h}{b}EXTRATO\n{reset}Saldo R$: 20,00\n");
        Activity preview = Roteiro.abrir(br.com.jaltero.contavirtual.Activity.PreviewPrintActivity.class,
                new Intent().putExtra("printerData", recibo));
        menu(preview, br.com.jaltero.contavirtual.R.id.nav_config);
        escolherImpressora((DeviceListActivity) Roteiro.seguir(preview), "MPT-II");
        menu(preview, br.com.jaltero.contavirtual.R.id.nav_imprimir);
        Activity impressao = imprimir(preview);
        assertEquals(Activity.RESULT_OK, shadowOf(impressao).getResultCode());
        String impresso = new String(impressora.readAllBytes(), StandardCharsets.ISO_8859_1);
        assertTrue(impresso.contains("EXTRATO"));
        assertTrue(impresso.contains("Saldo R$: 20,00"));
    }

    /** The wallet's receipt (JA): text and QR shown; carrying a contact, it is shared straight to the contact's WhatsApp. */
    @Test
    public void comprovanteDaCarteiraVaiDiretoAoWhatsappDoContato() {
        Roteiro.permitirCompartilharImagem();
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        br.com.jaltero.contavirtual.Modelo.PrinterData recibo = new br.com.jaltero.contavirtual.Modelo.PrinterData();
        recibo.setDados("{h}{b}EXTRATO\n{reset}Saldo R$: 20,00\n");
        recibo.setCodigoBarras("EXTRATO-2");
        recibo.setObject(new Contato("2", "Maria Souza", "(21) 91234-5678"));
        Activity preview = Roteiro.abrir(br.com.jaltero.contavirtual.Activity.PreviewPrintActivity.class,
                new Intent().putExtra("printerData", recibo));
        assertTrue(Roteiro.textos(preview).contains("EXTRATO Saldo R$: 20,00"));
        assertEquals(View.VISIBLE, preview.findViewById(br.com.jaltero.contavirtual.R.id.codigo_de_barras).getVisibility());

        menu(preview, br.com.jaltero.contavirtual.R.id.nav_compartilhar);
        Intent envio = compartilhado(preview);
        assertEquals("com.whatsapp", envio.getPackage());
        assertEquals("5521912345678@s.whatsapp.net", envio.getStringExtra("jid"));
        assertEquals("image/jpeg", envio.getType());
    }

    // ---- as a person does ----

    private static MainActivity entrar() {
        return Roteiro.entrar().get();
    }

    /** Taps the paired printer with that name in the printer list. */
    private static void escolherImpressora(DeviceListActivity lista, String nome) {
        ListView itens = lista.findViewById(R.id.listView);
        for (int i = 0; i < itens.getCount(); i++) {
            if (itens.getItemAtPosition(i).toString().startsWith(nome + "\n")) {
                shadowOf(itens).performItemClick(i);
            }
        }
        Roteiro.esperar();
        assertTrue(lista.isFinishing());
    }

    /** The game rules printed from the main screen's drawer, on a new connection; what reached the printer. */
    private static String imprimirRegras(MainActivity main) throws Exception {
        ShadowBluetoothDevice.reset();
        PipedInputStream impressora = ouvirImpressora();
        main.onNavigationItemSelected(new RoboMenuItem(R.id.regras));
        PreviewPrintActivity preview = (PreviewPrintActivity) Roteiro.seguir(main);
        menu(preview, R.id.nav_imprimir);
        assertEquals(Activity.RESULT_OK, shadowOf(imprimir(preview)).getResultCode());
        return new String(impressora.readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    /** Opens the preview's floating menu and picks the item. */
    private static void menu(Activity preview, int item) {
        preview.findViewById(R.id.floating_navigation_view).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        Roteiro.esperar();
    }

    /** Opens the printer screen the preview started and waits until it has printed (or failed) and closed. */
    private static Activity imprimir(Activity preview) throws InterruptedException {
        Activity impressao = Roteiro.seguir(preview);
        for (int i = 0; i < 1000 && !impressao.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(impressao.isFinishing());
        return impressao;
    }

    /** The ACTION_SEND inside the chooser the preview started. */
    private static Intent compartilhado(Activity preview) {
        Intent escolha = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        return envio;
    }

    // ---- the printer's stand-in: the shadowed Bluetooth adapter and socket ----

    private static BluetoothDevice impressora(String nome, String endereco) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(endereco);
        shadowOf(device).setName(nome);
        return device;
    }

    private static void parear(BluetoothDevice... devices) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(devices)));
    }

    /** Every device gives the same shadowed socket. */
    private static BluetoothSocket socket() throws IOException {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MPT)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /** What the app writes to the printer's socket, with room for a whole receipt. */
    private static PipedInputStream ouvirImpressora() throws IOException {
        PipedOutputStream saida = new PipedOutputStream();
        PipedInputStream recebido = new PipedInputStream(saida, 1 << 16);
        ((ShadowBluetoothSocket) Shadow.extract(socket())).setOutputStream(saida);
        return recebido;
    }
}
