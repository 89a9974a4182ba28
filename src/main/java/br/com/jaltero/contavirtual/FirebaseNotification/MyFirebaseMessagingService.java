/*
 * Receives Firebase Cloud Messaging pushes and turns them into local notifications or broadcasts,
 * or uses them to rewrite stored web-service settings. onMessageReceived picks a path from the
 * data payload's click_action key, builds an Intent for it and hands it to sendNotification.
 * sendNotification first prepends the message to the history kept in Preferencias and then posts
 * through notificar, either at once or after a Volley image download. A sharedPreferences payload
 * goes to atualizarSharedPreferences instead and shows nothing. Every Preferencias access here
 * starts with Preferencias.init and ends with Preferencias.commit.
 */
package br.com.jaltero.contavirtual.FirebaseNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import br.com.jaltero.contavirtual.Activity.PayWalletActivity;
import br.com.jaltero.contavirtual.Modelo.Configuracoes;
import br.com.jaltero.contavirtual.Modelo.Mensagem;
import br.com.jaltero.contavirtual.Modelo.Preferencias;
import br.com.jaltero.contavirtual.R;
import br.com.jaltero.contavirtual.Util.Util;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Data payloads take priority: the notification block is read here only when getData() is
     * empty, or for the title and body in the ATUALIZACAO case.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("contavirtual", "Enviado por: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            for (Map.Entry<String, String> me : remoteMessage.getData().entrySet()) {
                Log.d("contavirtual", me.getKey() + "/" + me.getValue());
            }

            // A null or empty click_action opens PayWalletActivity with the data's title, message
            // and img_url; because this branch comes first, a sharedPreferences value is ignored
            // when click_action is empty.
            if (remoteMessage.getData().get("click_action") == null || "".equals(remoteMessage.getData().get("click_action"))) {
                Intent intent = new Intent(this, PayWalletActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sendNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("message"), remoteMessage.getData().get("img_url"), intent);
            } else {
                if ("ATUALIZACAO".equals(remoteMessage.getData().get("click_action"))) {
                    // Opens the store page for the package named in the URI; the title and body
                    // come from the notification block when there is one, otherwise from the data,
                    // and no image is used.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=br.com.altemex.superquina"));
                    sendNotification(remoteMessage.getNotification() != null ? remoteMessage.getNotification().getTitle() : remoteMessage.getData().get("title"),
                            remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : remoteMessage.getData().get("message"), null, intent);
                } else if ("PAGAR_QRCODE".equals(remoteMessage.getData().get("click_action"))) {
                    // The broadcast reaches only receivers that hold the package's PAGAR_QRCODE
                    // permission; the same Intent then becomes the notification's tap action.
                    Intent intent = new Intent("PAGAR_QRCODE");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("some_msg", remoteMessage.getData().get("message"));
                    sendBroadcast(intent, getPackageName() + ".permission.PAGAR_QRCODE");
                    sendNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("message"), remoteMessage.getData().get("img_url"), intent);
                } else if ("RECEBER_QRCODE".equals(remoteMessage.getData().get("click_action"))) {
                    // Works like PAGAR_QRCODE, but this broadcast is sent without a required
                    // permission.
                    Intent intent = new Intent("RECEBER_QRCODE");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("some_msg", remoteMessage.getData().get("message"));
                    sendBroadcast(intent);
                    sendNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("message"), remoteMessage.getData().get("img_url"), intent);
                } else if(remoteMessage.getData().get("sharedPreferences") != null && !"".equals(remoteMessage.getData().get("sharedPreferences"))) {
                    // Reached only when click_action is set but matches none of the three names
                    // above; the JSON becomes a Configuracoes and no notification is shown.
                    Type tipo = new TypeToken<Configuracoes>() {}.getType();

                    atualizarSharedPreferences(new Gson().fromJson(remoteMessage.getData().get("sharedPreferences"), tipo));
                } else {
                    Intent intent = new Intent(this, PayWalletActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    sendNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("message"), remoteMessage.getData().get("img_url"), intent);
                }
            }
        } else if (remoteMessage.getNotification() != null) {
            Log.d("contavirtual", "Message Notification Body: " + remoteMessage.getNotification().getBody());

            // Notification-only messages pass no img_url, so they always take the inbox-style
            // path.
            Intent intent = new Intent(this, PayWalletActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), null, intent);
        }
    }

    /**
     * Applies only the settings that are non-null in configuracoes, leaves the rest of
     * Preferencias as stored, and then commits once.
     */
    private void atualizarSharedPreferences(Configuracoes configuracoes) {
        Preferencias.init(getApplicationContext());

        if (configuracoes.getTerminalId() != null) Preferencias.setTerminalId(configuracoes.getTerminalId());

        if (configuracoes.getProtocoloWS() != null) Preferencias.setProtocoloWS(configuracoes.getProtocoloWS());
        if (configuracoes.getDominioWS() != null) Preferencias.setDominioWS(configuracoes.getDominioWS());
        if (configuracoes.getSubDominioWS() != null) Preferencias.setSubDominioWS(configuracoes.getSubDominioWS());
        if (configuracoes.getPortaWS() != null) Preferencias.setPortaWS(configuracoes.getPortaWS());
        if (configuracoes.getContextoWS() != null) Preferencias.setContextoWS(configuracoes.getContextoWS());
        // A change to any of these five rebuilds the web-service URL from the stored protocol,
        // subdomain, domain and port, so a message that changes only the port still gets the
        // existing protocol and domain. contextoWS also triggers the rebuild even though it is not
        // passed to getURLWebService; terminalId does not trigger it.
        if (configuracoes.getContextoWS() != null || configuracoes.getProtocoloWS() != null || configuracoes.getDominioWS() != null
                || configuracoes.getSubDominioWS() != null || configuracoes.getPortaWS() != null) {
            Preferencias.setUrlWS(Util.getURLWebService(
                    Preferencias.getProtocoloWS(), Preferencias.getSubDominioWS(),
                    Preferencias.getDominioWS(), Preferencias.getPortaWS()));
        }

        // servicoAplicacao takes the subdomain position in the URL; protocol, domain and port are
        // read through the same getters after the web-service setters above have run.
        if (configuracoes.getServicoAplicacao() != null) {
            Preferencias.setServicoAplicacao(configuracoes.getServicoAplicacao());
            Preferencias.setUrlServicoAplicacao(Util.getURLWebService(
                    Preferencias.getProtocoloWS(), Preferencias.getServicoAplicacao(),
                    Preferencias.getDominioWS(), Preferencias.getPortaWS()));
        }

        Preferencias.commit();
    }

    /**
     * Does nothing, not even store the message, when title is null or blank after trimming, so a
     * data message without a title is dropped.
     */
    private void sendNotification(String title, String messageBody, String img_url, Intent intent) {
        if (title != null && !"".equals(title.trim())) {

            // The message goes into the stored history before anything is posted, so it is kept
            // even if the image download later fails.
            adicionarMensagem(title, messageBody, img_url);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With request code 0 and FLAG_ONE_SHOT, the PendingIntent can be sent only once, and
            // every notification from this service uses the same request code.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setContentTitle(title)
                            .setContentText(messageBody)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setColor(getResources().getColor(R.color.colorPrimary))
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.drawable.ic_carteira);

            // With an image URL the notification is posted later from a Volley callback: success
            // adds a big-picture style, and failure posts the text-only builder.
            if (img_url != null && !"".equals(img_url)) {
                // A max width and height of 0 leave the decoded bitmap at full size; RGB_565 uses
                // two bytes per pixel and drops alpha.
                ImageRequest request = new ImageRequest(img_url,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
                                notificar(channelId, notificationBuilder);
                            }
                        }, 0, 0, null, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        // sem a imagem, a notificacao sai so com o texto
                        notificar(channelId, notificationBuilder);
                    }
                });

                // The request runs on the queue from MySingleton, so this method returns before
                // the notification appears.
                MySingleton.getInstance(this).addToRequestQueue(request);
            } else {
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

                // Each newline-separated piece becomes one inbox line, so a body with one line
                // break gives two lines; a null body gives none.
                String[] events = messageBody == null ? new String[0] : messageBody.split("\n");
                for (int i=0; i < events.length; i++) {
                    inboxStyle.addLine(events[i]);
                }

                notificationBuilder.setStyle(inboxStyle);

                notificar(channelId, notificationBuilder);
            }
        }
    }

    private void notificar(String channelId, NotificationCompat.Builder notificationBuilder) {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O; creating the channel again with the same id on every
        // call keeps one registered channel and does not add a second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Because the id is fixed at 0, each new notification replaces the one already shown
        // instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Prepends the new entry, so the stored list stays newest first; the whole list is read from
     * and written back to Preferencias as JSON on each call.
     */
    private void adicionarMensagem(String assunto, String mensagem, String imagem) {
        Preferencias.init(getApplicationContext());

        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<Mensagem>>(){}.getType();

        List<Mensagem> mensagens = gson.fromJson(Preferencias.getMensagens(), listType);
        mensagens.add(0, new Mensagem(new Date(), assunto, mensagem, imagem));

        Preferencias.setMensagens(gson.toJson(mensagens));
        Preferencias.commit();
    }

    /**
     * Holds concurso, rateioMinimo and acumulado behind getters only; nothing in this class
     * assigns them, so they keep 0 and null.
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
}
