/*
 * Checks three drawer features of MainActivity after a login through Roteiro: the profile screen
 * with its photo picker, the message list fed by push messages, and the share dialog. The field
 * principal keeps the main screen's controller from entrar. With it, abrirDoMenu can stop the main
 * screen when another screen opens, and the profile test can restart it later. entrar therefore
 * has to run before either helper.
 */
package br.com.altemex.superquina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import br.com.altemex.superquina.Activity.MainActivity;
import br.com.altemex.superquina.Activity.MensagemActivity;
import br.com.altemex.superquina.Activity.PerfilActivity;
import br.com.altemex.superquina.FirebaseNotification.MyFirebaseMessagingService;
import br.com.altemex.superquina.Modelo.Mensagem;
import br.com.altemex.superquina.Modelo.Preferencias;
import br.com.altemex.superquina.Util.Util;

/**
 * The drawer's profile, messages and share-the-app, for the seed seller logged in through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RespostaSimNao.class, instrumentedPackages = "br.com.jaltero.contavirtual.Util")
public class PerfilMensagemTest {

    /**
     * Set by entrar; abrirDoMenu and the profile test drive the main screen's lifecycle through
     * it.
     */
    private ActivityController<MainActivity> principal;

    @Test
    public void perfilMostraOCambistaEAFotoEscolhidaVaiParaOMenu() throws IOException {
        MainActivity main = entrar();
        PerfilActivity perfil = (PerfilActivity) abrirDoMenu(main, R.id.nav_perfil);
        String textos = Roteiro.textos(perfil);
        // The phone is compared in the app's own display format.
        assertTrue(textos, textos.contains("Banca Central") && textos.contains("Ponto Centro")
                && textos.contains(Util.formataNumeroTelefone("21987654321")));

        perfil.escolherFoto(null);
        Intent pedido = shadowOf(perfil).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pedido.getAction());
        // The picker's reply carries a file URI to a 37x23 PNG in the cache directory.
        shadowOf(perfil).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(imagem(perfil))));
        // Leaving the profile returns to the main screen, which should then show the chosen photo.
        perfil.onBackPressed();

        // the person allows the app to read the storage when the main screen asks
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Restart and resume make the main screen load its drawer again; this transition works
        // only because abrirDoMenu stopped it.
        principal.restart().resume();
        Roteiro.esperar();
        Bitmap foto = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // The same size as the picked picture, so the drawer shows that photo.
        assertEquals(37, foto.getWidth());
        assertEquals(23, foto.getHeight());
    }

    @Test
    public void mensagensListadasDaMaisNovaEUmaMarcadaComoLida() {
        MainActivity main = entrar();
        // Received in this order, so Segunda is the newer message.
        receber("Primeira", "a mais antiga");
        receber("Segunda", "a mais nova");

        MensagemActivity tela = (MensagemActivity) abrirDoMenu(main, R.id.notificacoes);
        String textos = Roteiro.textos(tela);
        // An index above zero means Segunda appears after the start of the text, and it must come
        // before Primeira.
        assertTrue(textos, textos.indexOf("Segunda") > 0 && textos.indexOf("Segunda") < textos.indexOf("Primeira"));

        // Row 0 is the newest message; clicking it opens its text and marks it as read.
        shadowOf((ListView) tela.findViewById(R.id.listView)).performItemClick(0);
        AlertDialog aberta = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("a mais nova", ((TextView) aberta.findViewById(android.R.id.message)).getText().toString());
        // Preferences are initialised with the screen's context before the stored messages are
        // read.
        Preferencias.init(tela);
        List<Mensagem> guardadas = (List<Mensagem>) Util.getObjectFromStringJson(Preferencias.getMensagens(),
                new TypeToken<List<Mensagem>>() {}.getType());
        // Stored newest first as well: Segunda has a read date and Primeira none.
        assertEquals("Segunda", guardadas.get(0).getTitulo());
        assertNotNull(guardadas.get(0).getDataLeitura());
        assertNull(guardadas.get(1).getDataLeitura());
    }

    @Test
    public void compartilharMostraOQrCodeComONomeDoCambista() {
        MainActivity main = entrar();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_compartilhar, 0);

        AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogo.isShowing());
        // The share title names the logged-in seller.
        assertEquals("Olá, o seu amigo Banca Central, quer compartilhar uma experiência com você!",
                ((TextView) dialogo.findViewById(R.id.titulo)).getText().toString());
        assertNotNull(((ImageView) dialogo.findViewById(R.id.image)).getDrawable());
    }

    private MainActivity entrar() {
        principal = Roteiro.entrar();
        return principal.get();
    }

    private Activity abrirDoMenu(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Activity tela = Roteiro.seguir(main);
        // Pausing and stopping the main screen matches it being covered, and lets the profile test
        // restart it later.
        principal.pause().stop();
        return tela;
    }

    private static void receber(String titulo, String mensagem) {
        // Only a title and a message are sent; the test then looks for them in the message list.
        Bundle bundle = new Bundle();
        bundle.putString("title", titulo);
        bundle.putString("message", mensagem);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
        Roteiro.esperar();
    }

    /** A 37x23 picture in the device's storage, as the gallery hands it over. */
    private static File imagem(Activity activity) throws IOException {
        // Filled with a solid colour so the picture has content; its size is what the main
        // screen's check looks for.
        Bitmap bitmap = Bitmap.createBitmap(37, 23, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        File arquivo = new File(activity.getCacheDir(), "galeria.png");
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        return arquivo;
    }
}
