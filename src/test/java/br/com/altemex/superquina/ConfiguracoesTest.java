/*
 * Each test logs in through Roteiro.entrar, opens the settings from the drawer, and logs in again
 * on the login screen the settings open on top. It then types values into the settings dialogs
 * with informar. Results are checked in Preferencias and in the chkContexto and
 * chkServicoAplicacao marks, whose drawable is presence_online when accepted and presence_offline
 * when refused. They are also checked in the texts Roteiro.textos gathers from a reopened settings
 * screen.
 */
package br.com.altemex.superquina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import br.com.altemex.superquina.Activity.ConfiguracoesActivity;
import br.com.altemex.superquina.Activity.LoginUsuarioActivity;
import br.com.altemex.superquina.Activity.MainActivity;
import br.com.altemex.superquina.Activity.PreviewPrintActivity;
import br.com.altemex.superquina.Modelo.Preferencias;

/**
 * The settings screen (drawer "Configurações"): each value typed is kept and shown again, the
 * context and the service are probed on the stand-in first, the switches are kept, and the print
 * logo comes from the login's urlLogoPrint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RespostaSimNao.class, instrumentedPackages = "br.com.jaltero.contavirtual.Util")
public class ConfiguracoesTest {

    /**
     * The switches the first test toggles and checks again; switchProtocoloWS among them turns the
     * web service URL into https.
     */
    private static final int[] CHAVES = {R.id.switchProtocoloWS, R.id.switchPrinter, R.id.switchSharePrinted,
            R.id.switchTipoPapel, R.id.switchPrintGuiaPgto, R.id.switchLogo, R.id.switchCodigoBarras};

    @Test
    public void configuracoesGuardadasEMostradasDeNovo() {
        MainActivity main = entrar();
        ConfiguracoesActivity config = abrirConfiguracoes(main);
        config.abrirSubDominioWS(null);
        informar("apuracao");
        config.abrirPortaWS(null);
        informar("80");
        config.abrirDominioWS(null);
        informar("servidor.example");
        config.abrirContextoWS(null);
        informar("webservice-apuracao");
        config.abrirServicoAplicacao(null);
        informar("testesuperquina");
        config.abrirTerminalID(null);
        informar("77");
        config.abrirTituloImpressao(null);
        informar("BANCA CENTRAL");
        // Both marks show the online drawable, so the typed context and service were accepted.
        assertEquals(android.R.drawable.presence_online, marca(config, R.id.chkContexto));
        assertEquals(android.R.drawable.presence_online, marca(config, R.id.chkServicoAplicacao));
        assertEquals("http://apuracao.servidor.example:80", Preferencias.getUrlWS());
        assertEquals("http://testesuperquina.servidor.example:80", Preferencias.getUrlServicoAplicacao());
        // Each switch's state is recorded before its click, so the reopened screen can be checked
        // for the opposite value.
        boolean[] antes = new boolean[CHAVES.length];
        for (int i = 0; i < CHAVES.length; i++) {
            Switch chave = config.findViewById(CHAVES[i]);
            antes[i] = chave.isChecked();
            chave.performClick();
        }
        // startsWith leaves whatever follows the host unchecked once HTTPS is on.
        assertTrue(Preferencias.getUrlWS().startsWith("https://apuracao.servidor.example"));
        config.onBackPressed();

        // HTTPS is now on and the stand-in answers it on 443 only: the login asked on top is left
        // unanswered, the screen beneath shows what was kept
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_config));
        Activity deNovo = Roteiro.seguir(main);
        String textos = Roteiro.textos(deNovo);
        for (String valor : new String[]{"apuracao", "80", "servidor.example", "webservice-apuracao", "testesuperquina", "77", "BANCA CENTRAL"}) {
            // Each value must stand alone on its own two-space-indented line of the gathered text,
            // so a value that is only part of a longer text does not match.
            assertTrue(valor, textos.contains("\n  " + valor + "\n"));
        }
        for (int i = 0; i < CHAVES.length; i++) {
            // Each switch must show the opposite of its recorded state, which proves every click
            // was kept.
            assertEquals(!antes[i], ((Switch) deNovo.findViewById(CHAVES[i])).isChecked());
        }
    }

    @Test
    public void contextoEServicoInvalidosRecusados() {
        MainActivity main = entrar();
        ConfiguracoesActivity config = abrirConfiguracoes(main);
        config.abrirContextoWS(null);
        informar("contexto-errado");
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("O contexto informado não é valido!", shadowOf(alerta).getMessage().toString());
        assertEquals(android.R.drawable.presence_offline, marca(config, R.id.chkContexto));
        alerta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        config.abrirServicoAplicacao(null);
        informar("servico-errado");
        assertEquals(android.R.drawable.presence_offline, marca(config, R.id.chkServicoAplicacao));

        config.abrirTerminalID(null);
        // An empty terminal id is refused with a toast rather than an alert dialog.
        informar("");
        assertEquals("Erro: Valor informado é inválido!", ShadowToast.getTextOfLatestToast());

        // nothing refused was kept: a new screen shows the activated values
        config.onBackPressed();
        // abrirConfiguracoes opens a new settings screen and logs in again; its texts must still
        // hold the activation's values, not the refused ones.
        String textos = Roteiro.textos(abrirConfiguracoes(main));
        assertTrue(textos.contains("\n  webservice-apuracao\n"));
        assertTrue(textos.contains("\n  testesuperquina\n"));
        assertFalse(textos.contains("errado"));
    }

    @Test
    public void logoDaImpressaoBaixadoApareceNoComprovante() {
        MainActivity main = entrar();
        ConfiguracoesActivity config = abrirConfiguracoes(main);
        // After the download, logo_print.jpg in the app's files directory must be non-empty and
        // the settings image must show it.
        config.baixarPrinterLogo(null);
        Roteiro.esperar();
        File logo = new File(config.getFilesDir(), "logo_print.jpg");
        assertTrue(logo.length() > 0);
        assertNotNull(((ImageView) config.findViewById(R.id.imgLogoPrint)).getDrawable());
        config.onBackPressed();

        // The regras drawer item opens the print preview; its logo bitmap is expected to be 240
        // pixels wide.
        main.onNavigationItemSelected(new RoboMenuItem(R.id.regras));
        PreviewPrintActivity preview = (PreviewPrintActivity) Roteiro.seguir(main);
        BitmapDrawable imagem = (BitmapDrawable) ((ImageView) preview.findViewById(R.id.imgLogoPrint)).getDrawable();
        assertEquals(240, imagem.getBitmap().getWidth());
    }

    // ---- as a person does ----

    private static MainActivity entrar() {
        // Logs the seller in through Roteiro and returns the main screen left open afterwards.
        return Roteiro.entrar().get();
    }

    /** Drawer "Configurações": the screen asks the login again on top; the seller logs in. */
    private static ConfiguracoesActivity abrirConfiguracoes(MainActivity main) {
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_config));
        ConfiguracoesActivity config = (ConfiguracoesActivity) Roteiro.seguir(main);
        Roteiro.logar((LoginUsuarioActivity) Roteiro.seguir(config));
        return config;
    }

    /** Types the value in the open dialog and confirms. */
    private static void informar(String valor) {
        // Works on whichever dialog was shown last, so callers open the dialog just before calling
        // this. The value goes into its R.id.valor field, and after confirming it waits for any
        // reply.
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.valor)).setText(valor);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Roteiro.esperar();
    }

    private static int marca(Activity tela, int id) {
        // Returns the resource id the mark's drawable was created from, e.g.
        // android.R.drawable.presence_online for an accepted value.
        return shadowOf(((ImageView) tela.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
