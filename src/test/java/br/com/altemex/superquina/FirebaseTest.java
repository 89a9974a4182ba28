/*
 * Feeds hand-built Firebase data bundles to both packages' messaging services and checks what each
 * leaves behind. The effects checked are the single notification and its target, the stored
 * message list, the PAGAR_QRCODE broadcast and rewritten server settings. Each message goes
 * through receber, which starts the service with Robolectric, calls onMessageReceived directly and
 * then waits. Results kept in preferences are read back after Preferencias.init, because the class
 * holds values in statics.
 */
package br.com.altemex.superquina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import br.com.altemex.superquina.Activity.MainActivity;
import br.com.altemex.superquina.Activity.MensagemActivity;
import br.com.altemex.superquina.Modelo.Preferencias;

/**
 * Push messages (both packages' MyFirebaseMessagingService): notified, stored for the messages screen,
 * the store page for ATUALIZACAO, the PAGAR_QRCODE broadcast and a server reconfiguration.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {

    /**
     * The Robolectric application shared by the services, notification manager, broadcasts and
     * preferences in each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The app's process as started: its preferences loaded (the class keeps them in statics between tests). */
    @Before
    public void iniciarApp() {
        Preferencias.init(app);
    }

    @Test
    public void mensagemSimplesNotificadaEGuardadaParaATelaDeMensagens() {
        receber(br.com.altemex.superquina.FirebaseNotification.MyFirebaseMessagingService.class,
                dados("title", "Sorteio hoje", "message", "Concurso acumulado!"));

        Notification notificacao = unicaNotificacao();
        assertEquals("Sorteio hoje", notificacao.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), shadowOf(notificacao.contentIntent).getSavedIntent().getComponent().getClassName());
        MensagemActivity tela = Roteiro.abrir(MensagemActivity.class, new Intent());
        assertTrue(Roteiro.textos(tela).contains("Sorteio hoje"));
    }

    @Test
    public void mensagemSemTituloNaoENotificadaNemGuardada() {
        receber(br.com.altemex.superquina.FirebaseNotification.MyFirebaseMessagingService.class, dados("message", "sem titulo"));
        // A title made only of a space is treated the same as a missing one.
        receber(br.com.jaltero.contavirtual.FirebaseNotification.MyFirebaseMessagingService.class, dados("title", " ", "message", "x"));

        assertEquals(0, shadowOf(gerenciador()).size());
        // Reloaded from storage so the check sees what the services saved, not only what is held
        // in memory.
        Preferencias.init(app);
        assertEquals("[]", Preferencias.getMensagens());
    }

    @Test
    public void atualizacaoAbreAPaginaDaLojaNumaSoNotificacao() {
        // One bundle carries a Firebase notification part and the other carries only data fields.
        Bundle comNotificacao = dados("click_action", "ATUALIZACAO");
        // gcm.n.e set to 1 makes RemoteMessage expose a notification part, built from the
        // gcm.n.title and gcm.n.body keys.
        comNotificacao.putString("gcm.n.e", "1");
        comNotificacao.putString("gcm.n.title", "Nova versão");
        comNotificacao.putString("gcm.n.body", "Atualize o aplicativo");
        Bundle soDados = dados("click_action", "ATUALIZACAO", "title", "Nova versão", "message", "Atualize o aplicativo");
        // Two services × two bundle types gives four runs, each of which must end with exactly one
        // notification.
        for (Class<? extends FirebaseMessagingService> servico : List.of(
                br.com.altemex.superquina.FirebaseNotification.MyFirebaseMessagingService.class,
                br.com.jaltero.contavirtual.FirebaseNotification.MyFirebaseMessagingService.class)) {
            for (Bundle mensagem : List.of(comNotificacao, soDados)) {
                // Cleared before each run so unicaNotificacao counts only that run's notification.
                gerenciador().cancelAll();
                receber(servico, mensagem);
                Notification notificacao = unicaNotificacao();
                assertEquals("Nova versão", notificacao.extras.getString(Notification.EXTRA_TITLE));
                // The notification opens the store page for this app's package, whichever service
                // or bundle type produced it.
                assertEquals("market://details?id=br.com.altemex.superquina",
                        shadowOf(notificacao.contentIntent).getSavedIntent().getDataString());
            }
        }
    }

    @Test
    public void pagarQrCodeEnviaOAvisoAoPagamento() {
        receber(br.com.altemex.superquina.FirebaseNotification.MyFirebaseMessagingService.class,
                dados("click_action", "PAGAR_QRCODE", "title", "Pagamento", "message", "{\"id\":7}"));

        // The message body is forwarded unchanged in the some_msg extra of the broadcast.
        List<Intent> avisos = shadowOf(app).getBroadcastIntents();
        assertEquals(1, avisos.size());
        assertEquals("PAGAR_QRCODE", avisos.get(0).getAction());
        assertEquals("{\"id\":7}", avisos.get(0).getStringExtra("some_msg"));
    }

    @Test
    public void sharedPreferencesReconfiguraOsEnderecosDoServidor() {
        receber(br.com.altemex.superquina.FirebaseNotification.MyFirebaseMessagingService.class,
                dados("click_action", "CONFIGURACAO", "sharedPreferences",
                        "{\"protocoloWS\":\"http://\",\"dominioWS\":\"servidor.example\",\"subDominioWS\":\"banca\","
                                + "\"portaWS\":\"80\",\"contextoWS\":\"webservice-apuracao\",\"servicoAplicacao\":\"testesuperquina\"}"));

        Preferencias.init(app);
        assertEquals("http://banca.servidor.example:80", Preferencias.getUrlWS());
        // The application service takes the subdomain's place in the second URL.
        assertEquals("http://testesuperquina.servidor.example:80", Preferencias.getUrlServicoAplicacao());
        assertEquals("webservice-apuracao", Preferencias.getContextoWS());
        // A configuration message changes settings without notifying.
        assertEquals(0, shadowOf(gerenciador()).size());

        // the wallet's service keeps the application service it is sent
        receber(br.com.jaltero.contavirtual.FirebaseNotification.MyFirebaseMessagingService.class,
                dados("click_action", "CONFIGURACAO", "sharedPreferences", "{\"servicoAplicacao\":\"outroservico\"}"));
        // The wallet package has its own Preferencias class, loaded separately.
        br.com.jaltero.contavirtual.Modelo.Preferencias.init(app);
        assertEquals("outroservico", br.com.jaltero.contavirtual.Modelo.Preferencias.getServicoAplicacao());
    }

    @Test
    public void mensagemDaCarteiraNotificadaEGuardada() {
        receber(br.com.jaltero.contavirtual.FirebaseNotification.MyFirebaseMessagingService.class,
                dados("title", "Crédito recebido", "message", "R$ 10,00"));

        Notification notificacao = unicaNotificacao();
        assertEquals("Crédito recebido", notificacao.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(br.com.jaltero.contavirtual.Activity.PayWalletActivity.class.getName(),
                shadowOf(notificacao.contentIntent).getSavedIntent().getComponent().getClassName());
        // a seller's message that follows keeps the wallet's
        receber(br.com.altemex.superquina.FirebaseNotification.MyFirebaseMessagingService.class,
                dados("title", "Sorteio hoje", "message", "Concurso acumulado!"));
        Preferencias.init(app);
        // Both titles present shows the second message was appended.
        assertTrue(Preferencias.getMensagens().contains("Crédito recebido"));
        assertTrue(Preferencias.getMensagens().contains("Sorteio hoje"));
    }

    private void receber(Class<? extends FirebaseMessagingService> servico, Bundle bundle) {
        // Calls onMessageReceived on the created service directly, without Firebase delivering
        // anything.
        Robolectric.setupService(servico).onMessageReceived(new RemoteMessage(bundle));
        Roteiro.esperar();
    }

    /**
     * Takes alternating keys and values; an odd count throws an ArrayIndexOutOfBoundsException at
     * the last key.
     */
    private static Bundle dados(String... chaveValor) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < chaveValor.length; i += 2) {
            bundle.putString(chaveValor[i], chaveValor[i + 1]);
        }
        return bundle;
    }

    private NotificationManager gerenciador() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification unicaNotificacao() {
        // Fails unless exactly one notification was posted and it has a contentIntent to tap.
        List<Notification> notificacoes = shadowOf(gerenciador()).getAllNotifications();
        assertEquals(1, notificacoes.size());
        assertNotNull(notificacoes.get(0).contentIntent);
        return notificacoes.get(0);
    }
}
