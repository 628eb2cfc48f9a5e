/*
 * Turns each incoming push message into a system notification. onMessageReceived advances a
 * counter kept as a string in the TERATER preferences and passes the title, body and counter to
 * sendNotification. sendNotification uses that counter both as the notification id and as the
 * PendingIntent request code. It attaches a tap action only for the Nota Barang kind, then also
 * plays a bundled sound.
 */
package com.lordero.apps.terater;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.lordero.apps.terater.barang.LihatNotaBarang;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.regex.Pattern;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    MediaPlayer pop;
    /**
     * Last id read from preferences; it is rewritten on every message, so it only matters during
     * onMessageReceived.
     */
    int idnotif=0;
    PendingIntent pendingIntent;
    private Map<String, String> data;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        sp = getSharedPreferences("TERATER", Context.MODE_PRIVATE);
        editor= sp.edit();
        // Stored counter gives every notification its own id
        if (!sp.getString("idnotif","").equals("")){
            idnotif=Integer.parseInt(sp.getString("idnotif",""));
            // Pre-increment stores the next number: a stored "4" becomes "5", so ids run 0, 1, 2
            // and so on.
            editor.putString("idnotif",Integer.toString(++idnotif));
            editor.commit();
        }else{
            // On the first message the key is empty, so numbering starts at 0.
            editor.putString("idnotif",Integer.toString(0));
            editor.commit();
        }
        data = remoteMessage.getData();
        // The id is read back after commit, which writes synchronously, so it is the value just
        // stored.
        sendNotification(data.get("title"), data.get("body"),sp.getString("idnotif",""));
    }

    private void sendNotification(String messageTitle, String messageBody,String idnya) {

        // The title has the form "kind|extra", for example "Nota Barang|nota1.jpg", which gives
        // bagian[0]="Nota Barang" and bagian[1]="nota1.jpg". Pattern.quote is needed because a bare "|" is
        // regex alternation.
        String[] bagian=messageTitle.split(Pattern.quote("|"));
        // Reset on each call. A kind other than Nota Barang leaves it null, so the notification
        // gets no tap action.
        pendingIntent = null;

        if (bagian[0].equals("Nota Barang")){
            Intent intent = new Intent(this, LihatNotaBarang.class);
            intent.putExtra("foto_nota", bagian[1]);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The unique id as request code keeps each PendingIntent separate. With a shared code,
            // FLAG_UPDATE_CURRENT would overwrite the foto_nota extra of an earlier notification
            // still shown.
            pendingIntent = PendingIntent.getActivity(this,Integer.parseInt(idnya), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibration pattern starts with a 500 ms delay, then alternates 500 ms on and 500 ms
        // off. Only the first part of the title is shown.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_notifikasi)
                        .setContentTitle(bagian[0])
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setVibrate(new long[]{500,500,500,500,500})
                        .setLights(Color.BLUE,1,1)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A distinct id per message means new notifications sit beside earlier ones instead of
        // replacing them.
        notificationManager.notify(Integer.parseInt(idnya), notificationBuilder.build());
        // The bundled sound plays in addition to the default sound set on the builder.
        pop = MediaPlayer.create(this,R.raw.notifikasi);
        pop.setVolume(1,1);
        pop.setLooping(false);
        pop.start();
    }
}
