package net.norderia.meubilhete;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Turns incoming Firebase messages into a system notification. Data-only messages are just logged.
 */
public class FirebaseMessasingService extends FirebaseMessagingService {

    //escolher um nome para identificar logs com a tag "notification" no Logcat
    String TAG = "notification";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        //se o remoteMessage tiver data payload, ele é registrado no log
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // A notification is shown only when the message has a notification part.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            // o corpo da notificação é usado como título e como mensagem
            String title = remoteMessage.getNotification().getBody();
            String message = remoteMessage.getNotification().getBody();
            showNotification(this, title, message);
        }
    }

    public void showNotification(Context context, String title, String message) {

        //configurando o gerenciador de notificações do Android
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O, notifications must go to a channel. Creating "channel-01" again on later
        // messages leaves the existing channel in place.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannel);
        }

        Intent i = new Intent(FirebaseMessasingService.this, MainActivity.class);
        i.putExtra("message", message);
        i.putExtra("title", title);
        // If MainActivity is already in the task, the activities above it are finished and the
        // extras are delivered to it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this pending intent fire only once. Request code 0 is reused for
        // every message, so FLAG_UPDATE_CURRENT puts this message's extras in a pending intent
        // still left from an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(FirebaseMessasingService.this, 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel-01")
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.simbolo)
                .setContentTitle(title)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentText(message)
                .setContentIntent(pendingIntent);

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addNextIntent(i);

        builder.setContentIntent(pendingIntent);

        //exibindo a notificação
        manager.notify(1, builder.build());
    }

}
