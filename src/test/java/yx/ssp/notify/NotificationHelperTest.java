/*
 * Exercises NotificationHelper against Robolectric's notification manager after TestSupport starts
 * the app. It checks that the channel exists, that a later message replaces an earlier one, that
 * tapping the notification opens the message url, that the enabled check follows the manager's
 * setting, and that the settings call opens this app's notification settings.
 */
package yx.ssp.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyridex.st.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import yx.ssp.constant.Keys;
import yx.ssp.crypt.StringDecoder;

/**
 * The push notification: the channel made at the app's start, show and replace, the tap through
 * SSPNtReceiver to the url, the enabled check and the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    /**
     * Builds a message whose content is the title plus " text", so the shown text can be asserted
     * from the title.
     */
    private static PushMessage message(int id, String title, String url) {
        PushMessage m = new PushMessage();
        m.setId(id);
        m.setTitle(title);
        m.setContent(title + " text");
        m.setUrl(url);
        m.setColor("#112233");
        return m;
    }

    @Test
    public void showTapEnabledAndSettings() throws Exception {
        TestSupport.startApp();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager shadow = shadowOf(nm);
        // The channel must exist right after startApp, before any notification is shown.
        assertNotNull(nm.getNotificationChannel(StringDecoder.decode(Keys.NOTIFY_CHANNEL_ID)));

        NotificationHelper.showNotification(message(7, "first", "http://push.example/a"));
        NotificationHelper.showNotification(message(8, "second", "http://push.example/b"));
        // Messages 7 and 8 leave one notification, posted under id 1, so the notification id does
        // not follow the message id and the second replaces the first.
        assertEquals(1, shadow.size());
        Notification n = shadow.getNotification(1);
        assertEquals("second", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("second text", n.extras.getString(Notification.EXTRA_TEXT));

        // Sending the content intent and idling the main looper delivers the tap, which starts an
        // ACTION_VIEW activity for the second message's url.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://push.example/b", opened.getDataString());

        // isNotificationEnabled follows the manager's enabled flag both ways.
        shadow.setNotificationsEnabled(false);
        assertFalse(NotificationHelper.isNotificationEnabled());
        shadow.setNotificationsEnabled(true);
        assertTrue(NotificationHelper.isNotificationEnabled());

        NotificationHelper.openNotificationSettings();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        // The settings intent names this app's package in the APP_PACKAGE extra.
        assertEquals(app.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }
}
