/*
 * Receives Firebase Cloud Messaging messages and turns each one into a local notification, a
 * broadcast, or a settings update. onMessageReceived reads the data map, and its click_action
 * value picks the branch: missing or empty notifies with MainActivity, ATUALIZACAO notifies with
 * the store details URI for the app package, PAGAR_QRCODE broadcasts and notifies, and any other
 * value either applies a sharedPreferences JSON or notifies with MainActivity. Settings are parsed
 * with Gson into Configuracoes and written through atualizarSharedPreferences. A message with no
 * data but a notification part is shown from that part.
 */
package br.com.altemex.superquina.FirebaseNotification;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import br.com.altemex.superquina.Activity.MainActivity;
import br.com.altemex.superquina.Modelo.Configuracoes;
import br.com.altemex.superquina.Modelo.Preferencias;
import br.com.altemex.superquina.Util.Util;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService{
    /**
     * Holds a contest number and two BigDecimal amounts, readable only through its getters.
     */
    private class Acumuladores {
        private int concurso;
        private BigDecimal rateioMinimo;
        private BigDecimal acumulado;

        public int getConcurso() {
            return concurso;
        }

        public BigDecimal getRateioMinimo() {
            return rateioMinimo;
        }

        public BigDecimal getAcumulado() {
            return acumulado;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("SuperQuina", "Enviado por: " + remoteMessage.getFrom());

        // Data messages take precedence; the notification part is used on its own only when the
        // data map is empty.
        if (remoteMessage.getData().size() > 0) {
            Intent intent;
            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                Log.d("SuperQuina", entry.getKey() + "/" + entry.getValue());
            }
            // Order matters: a missing or empty click_action always produces a notification, even
            // when sharedPreferences is also present, so settings are applied only when
            // click_action holds some value other than ATUALIZACAO or PAGAR_QRCODE.
            if(remoteMessage.getData().get("click_action") == null || "".equals(remoteMessage.getData().get("click_action"))) {
                intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Util.sendNotification(MyFirebaseMessagingService.this,
                        remoteMessage.getData().get("title"),
                        remoteMessage.getData().get("message"),
                        remoteMessage.getData().get("img_url"),
                        intent);
            } else if("ATUALIZACAO".equals(remoteMessage.getData().get("click_action"))) {
                // No image URL is passed for this notification, unlike the other branches.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=br.com.altemex.superquina"));
                // Title and body come from the notification part, or from the data map when there is none.
                Util.sendNotification(MyFirebaseMessagingService.this,
                        remoteMessage.getNotification() != null ? remoteMessage.getNotification().getTitle() : remoteMessage.getData().get("title"),
                        remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : remoteMessage.getData().get("message"),
                        null,
                        intent);
            } else if("PAGAR_QRCODE".equals(remoteMessage.getData().get("click_action"))) {
                // The action name is also the broadcast action, and the message text travels in
                // the some_msg extra.
                intent = new Intent("PAGAR_QRCODE");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("some_msg", remoteMessage.getData().get("message"));
                // The broadcast reaches the waiting payment screen right away. The same intent is
                // then attached to the notification.
                sendBroadcast(intent, getPackageName() + ".permission.PAGAR_QRCODE");
                Util.sendNotification(MyFirebaseMessagingService.this,
                        remoteMessage.getData().get("title"),
                        remoteMessage.getData().get("message"),
                        remoteMessage.getData().get("img_url"),
                        intent);
            } else if(remoteMessage.getData().get("sharedPreferences") != null &&
                    !"".equals(remoteMessage.getData().get("sharedPreferences"))) {
                // The TypeToken gives Gson the target type; keys absent from the JSON leave those
                // fields null, which atualizarSharedPreferences treats as keeping the stored
                // value.
                Type type = new TypeToken<Configuracoes>(){}.getType();
                Configuracoes configuracoes = new Gson().fromJson(remoteMessage.getData().get("sharedPreferences"), type);
                atualizarSharedPreferences(configuracoes);
            } else {
                // Reached for an unrecognised click_action when sharedPreferences is missing or
                // empty; it shows the same notification as the empty click_action case.
                intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Util.sendNotification(MyFirebaseMessagingService.this,
                        remoteMessage.getData().get("title"),
                        remoteMessage.getData().get("message"),
                        remoteMessage.getData().get("img_url"),
                        intent);
            }
        } else if (remoteMessage.getNotification() != null) {
            // A message without data is notified from its notification part, always with the fixed image URL.
            Log.d("SuperQuina", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Util.sendNotification(MyFirebaseMessagingService.this,
                    remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(),
                    "http://gerencia.example/logomarcas/futbolo/futbolo_notification.png",
                    intent);
        }
    }

    /**
     * Preferencias is initialised before any getter or setter, only non-null fields overwrite
     * stored values, and commit is called once after all the setters.
     */
    private void atualizarSharedPreferences(Configuracoes configuracoes) {
        Preferencias.init(getApplicationContext());
        if(configuracoes.getTerminalId() != null) {
            Preferencias.setTerminalId(configuracoes.getTerminalId());
        }
        if(configuracoes.getProtocoloWS() != null) {
            Preferencias.setProtocoloWS(configuracoes.getProtocoloWS());
        }
        if(configuracoes.getDominioWS() != null) {
            Preferencias.setDominioWS(configuracoes.getDominioWS());
        }
        if(configuracoes.getSubDominioWS() != null) {
            Preferencias.setSubDominioWS(configuracoes.getSubDominioWS());
        }
        if(configuracoes.getPortaWS() != null) {
            Preferencias.setPortaWS(configuracoes.getPortaWS());
        }
        if(configuracoes.getContextoWS() != null) {
            Preferencias.setContextoWS(configuracoes.getContextoWS());
        }
        // The terminal id and servicoAplicacao alone do not cause the main web-service URL to be
        // rebuilt.
        if(configuracoes.getContextoWS() != null || configuracoes.getProtocoloWS() != null || configuracoes.getDominioWS() != null
                || configuracoes.getSubDominioWS() != null || configuracoes.getPortaWS() != null) {
            // The URL is rebuilt from the stored values, so protocol, subdomain, domain and port
            // set earlier in this same message are already included. The context itself is not
            // passed to the builder.
            Preferencias.setUrlWS(Util.getURLWebService(Preferencias.getProtocoloWS(), Preferencias.getSubDominioWS(),
                    Preferencias.getDominioWS(), Preferencias.getPortaWS()));
        }
        // The application-service URL reuses the stored protocol, domain and port, with
        // servicoAplicacao in the position where the main URL takes the subdomain, so any of those
        // values changed above in this message are already included.
        if(configuracoes.getServicoAplicacao() != null) {
            Preferencias.setServicoAplicacao(configuracoes.getServicoAplicacao());
            Preferencias.setUrlServicoAplicacao(Util.getURLWebService(Preferencias.getProtocoloWS(),
                    Preferencias.getServicoAplicacao(), Preferencias.getDominioWS(), Preferencias.getPortaWS()));
        }
        Preferencias.commit();
    }
}
