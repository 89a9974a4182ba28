/*
 * Extends the shared Conta Virtual utilities with a notification routine that first stores the
 * message in Preferencias and then posts it. With an image URL the notification is posted from the
 * Volley callback once the bitmap request ends, with or without the picture; otherwise it is
 * posted at once with the full text expanded. notificar gives each notification a new id from a
 * static counter, so none replaces another.
 */
package br.com.altemex.superquina.Util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import br.com.altemex.superquina.Modelo.Mensagem;
import br.com.altemex.superquina.Modelo.Preferencias;
import br.com.altemex.superquina.R;
import br.com.jaltero.contavirtual.FirebaseNotification.MySingleton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;

/**
 * Os utilitarios da Conta Virtual, mais a notificacao do Super Quina.
 */
public class Util extends br.com.jaltero.contavirtual.Util.Util {

    /**
     * Mostra a notificacao (com a imagem de imgUrl, quando houver) e guarda a mensagem no inicio de
     * Preferencias.mensagens.
     */
    public static void sendNotification(final Context context, String title, String message, String imgUrl, Intent intent) {
        // A null or blank title stops everything: no message is stored and nothing is shown.
        if (title == null || "".equals(title.trim())) {
            return;
        }
        // The message is saved before posting, so it is kept even when the image download fails or
        // is slow.
        adicionarMensagem(context, title, message, imgUrl);

        // FLAG_IMMUTABLE satisfies Android versions that require a mutability flag on pending
        // intents; FLAG_ONE_SHOT makes this one usable once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        final String channelId = context.getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setColor(context.getResources().getColor(R.color.colorPrimary))
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.ic_carteira);

        if (imgUrl != null && !"".equals(imgUrl)) {
            // Width and height 0 ask Volley for the image at its own size, decoded as RGB_565;
            // both listeners end in notificar, so the notification is posted either way.
            ImageRequest request = new ImageRequest(imgUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
                            notificar(context, channelId, notificationBuilder);
                        }
                    }, 0, 0, null, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // sem a imagem, a notificacao sai so com o texto
                    notificar(context, channelId, notificationBuilder);
                }
            });
            // The request runs on the shared queue, so sendNotification returns before the
            // notification is posted.
            MySingleton.getInstance(context).addToRequestQueue(request);
        } else {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            notificar(context, channelId, notificationBuilder);
        }
    }

    /**
     * Lives only as long as the process; it starts at 0 so the first id is 1, and after a restart
     * ids begin again from 1.
     */
    private static int ultimaNotificacao;

    private static void notificar(Context context, String channelId, NotificationCompat.Builder notificationBuilder) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android O; creating an existing channel id again does not make a
        // second channel, so this runs before every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Mensagens", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // Cada uma com o seu id, para que uma nao substitua a outra
        notificationManager.notify(++ultimaNotificacao, notificationBuilder.build());
    }

    /**
     * Inserts at index 0, so the stored list runs from newest to oldest.
     */
    private static void adicionarMensagem(Context context, String titulo, String mensagem, String imgUrl) {
        // recarrega: a carteira pode ter gravado mensagens e enderecos depois da ultima leitura
        Preferencias.init(context);
        List<Mensagem> mensagens = getObjectFromStringJson(Preferencias.getMensagens(),
                new TypeToken<List<Mensagem>>() {}.getType());
        mensagens.add(0, new Mensagem(new Date(), titulo, mensagem, imgUrl));
        Preferencias.setMensagens(convertObjectToJSon(mensagens));
        Preferencias.commit();
    }
}
