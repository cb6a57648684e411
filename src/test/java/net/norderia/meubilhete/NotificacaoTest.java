/*
 * Robolectric tests of the Firebase messaging services. A RemoteMessage built with a text must
 * post a notification that opens the home screen, and one built without text must post none. A
 * token refresh must be logged. Posted notifications are read back through the shadow of the
 * system NotificationManager.
 */
package net.norderia.meubilhete;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificacaoTest {

    private static ShadowNotificationManager notificacoes() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void mensagemComNotificacaoAvisaEAbreOInicio() throws Exception {
        FirebaseMessasingService servico = Robolectric.setupService(FirebaseMessasingService.class);
        // After two messages for the same ticket, only one notification remains, and it carries
        // the second message's text.
        servico.onMessageReceived(new RemoteMessage(Collections.singletonMap("bilhete", "AB12"), "Jogo começou!"));
        servico.onMessageReceived(new RemoteMessage(Collections.singletonMap("bilhete", "AB12"), "Seu bilhete foi premiado!"));

        assertEquals(1, notificacoes().size());
        Notification aviso = notificacoes().getAllNotifications().get(0);
        assertEquals("channel-01", aviso.getChannelId());
        assertEquals(R.drawable.simbolo, aviso.getSmallIcon().getResId());
        assertEquals("Seu bilhete foi premiado!", aviso.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Seu bilhete foi premiado!", aviso.extras.getString(Notification.EXTRA_TEXT));

        // Sending the content intent records the started activity on the application. That intent
        // is then used to build the home screen, which must show the message as a toast and in a
        // dialog.
        aviso.contentIntent.send();
        Intent aberta = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), aberta.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, aberta).setup();
        assertEquals("Seu bilhete foi premiado!", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getShownDialogs().size() > 0);
    }

    @Test
    public void mensagemSoDeDadosNaoAvisa() {
        FirebaseMessasingService servico = Robolectric.setupService(FirebaseMessasingService.class);
        // With a null text nothing may be posted.
        servico.onMessageReceived(new RemoteMessage(Collections.singletonMap("bilhete", "AB12"), null));

        assertEquals(0, notificacoes().size());
    }

    @Test
    public void novoTokenERegistrado() {
        // onTokenRefresh is called directly, and only the first log line under the tag "Token da
        // App" is checked.
        Robolectric.setupService(FirebaseInstanceIDService.class).onTokenRefresh();

        assertEquals("Token atualizado", ShadowLog.getLogsForTag("Token da App").get(0).msg);
    }
}
