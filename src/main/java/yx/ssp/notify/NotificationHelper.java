/*
 * Manages the SDK's system notifications: it creates a high-importance channel on Android O and
 * later, checks whether the app may post notifications, opens the system settings screen for them
 * and posts a PushMessage. The channel id, name and description, and the names used for reflection
 * on old releases, are decoded with StringDecoder when the class loads. Each posted notification
 * carries click and delete PendingIntents that broadcast to SSPNtReceiver with the message id,
 * title and url. Every notification is posted under id 1.
 */
package yx.ssp.notify;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.youxiao.ssp.base.receiver.SSPNtReceiver;
import com.youxiao.ssp.base.tools.AppUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import yx.ssp.constant.Keys;
import yx.ssp.util.AppContext;
import yx.ssp.crypt.StringDecoder;

public class NotificationHelper {

    /**
     * This id is also given to Notification.Builder on O and later, so createDefaultChannel must
     * have run before showNotification for the notification to appear on those releases.
     */
    private static final String CHANNEL_ID = StringDecoder.decode(Keys.NOTIFY_CHANNEL_ID);
    private static final String CHANNEL_NAME = StringDecoder.decode(Keys.NOTIFY_CHANNEL_NAME);
    private static final String CHANNEL_DESCRIPTION = StringDecoder.decode(Keys.NOTIFY_CHANNEL_DESC);

    /**
     * Below Android O there are no channels, and this does nothing.
     */
    public static void createDefaultChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(CHANNEL_ID, CHANNEL_NAME, CHANNEL_DESCRIPTION, NotificationManager.IMPORTANCE_HIGH);
        }
    }

    private static final String APP_OPS_CHECK_METHOD = StringDecoder.decode(Keys.CHECK_OP_METHOD);
    private static final String APP_OPS_MODE_FIELD = StringDecoder.decode(Keys.OP_NOTIFICATION_FIELD);

    /**
     * From KitKat on, the answer comes from NotificationManagerCompat; only older releases take
     * the reflective AppOps path below.
     */
    public static boolean isNotificationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return NotificationManagerCompat.from(AppContext.getContext()).areNotificationsEnabled();
        } else {
            AppOpsManager appOpsManager = (AppOpsManager) AppContext.getContext().getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = AppContext.getContext().getApplicationInfo();
            String pkg = AppContext.getContext().getPackageName();
            int uid = appInfo.uid;
            boolean isAllowed = false;
            try {
                // Looks up a method by one decoded name taking two ints and a String, and a static
                // int field by another. It invokes the method with that field's value, the app uid
                // and the package, then compares the result with MODE_ALLOWED. Field.get ignores
                // its argument for a static field. Any exception, such as a missing method or
                // field, leaves the result false.
                Class<?> appOpsClazz = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClazz.getMethod(APP_OPS_CHECK_METHOD, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationField = appOpsClazz.getDeclaredField(APP_OPS_MODE_FIELD);
                int opPostNotificationValue = (int) opPostNotificationField.get(Integer.class);
                isAllowed = ((int) checkOpNoThrowMethod.invoke(appOpsManager, opPostNotificationValue, uid, pkg)) == AppOpsManager.MODE_ALLOWED;
            } catch (Exception ignored) {

            }
            return isAllowed;
        }
    }

    /**
     * O and later pass the package in the APP_PACKAGE extra. Lollipop through N use the same
     * action with app_package and app_uid extras. Older releases open the app details screen.
     * FLAG_ACTIVITY_NEW_TASK lets the start work even when AppContext's context is not an
     * Activity.
     */
    public static void openNotificationSettings() {
        String pkg = AppUtil.getPackageName();
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", pkg);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", pkg);
            intent.putExtra("app_uid", AppContext.getContext().getApplicationInfo().uid);
        } else {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", pkg, null));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    /**
     * A null or empty description is left unset, and a missing NotificationManager skips creation
     * without error. The platform accepts a repeated create with the same id.
     */
    private static void createChannel(String id, String name, String description, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        if (!TextUtils.isEmpty(description)) {
            channel.setDescription(description);
        }
        NotificationManager manager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        manager.createNotificationChannel(channel);
    }

    public static void showNotification(PushMessage message) {
        if (message == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Both intents use request code 0 but differ in action, so they stay separate
        // PendingIntents. FLAG_UPDATE_CURRENT overwrites the extras of an earlier intent with the
        // same action, so only the latest message's id, title and url remain.
        PendingIntent contentIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, buildIntent(message, SSPNtReceiver.ACTION_CLICK), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent deleteIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, buildIntent(message, SSPNtReceiver.ACTION_DELETE), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification;
        // Before Jelly Bean there is no Builder here, so the fields are set directly, with the
        // default app icon and auto-cancel added to the flags.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification();
            notification.tickerText = message.getTitle();
            notification.when = System.currentTimeMillis();
            notification.icon = android.R.drawable.sym_def_app_icon;
            notification.largeIcon = message.getIcon();
            notification.contentIntent = contentIntent;
            notification.deleteIntent = deleteIntent;
            notification.defaults = Notification.DEFAULT_ALL;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        } else {
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Color is set only on O and later; a null or empty color falls back to a fixed
                // hex value, and any other value must be in a format Color.parseColor accepts.
                builder = new Notification.Builder(AppContext.getContext(), CHANNEL_ID)
                        .setColor(Color.parseColor(TextUtils.isEmpty(message.getColor()) ? "#EAA935" : message.getColor()));
            } else {
                builder = new Notification.Builder(AppContext.getContext());
            }

            // Bitmap small icons need Icon, which exists from M on. If creating it throws, the
            // default app icon is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    builder.setSmallIcon(Icon.createWithBitmap(message.getIcon()));
                } catch (Exception e) {
                    builder.setSmallIcon(android.R.drawable.sym_def_app_icon);
                }
            } else {
                builder.setSmallIcon(android.R.drawable.sym_def_app_icon);
            }
            notification = builder
                    .setContentTitle(message.getTitle())
                    .setContentText(message.getContent())
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(message.getIcon())
                    .setContentIntent(contentIntent)
                    .setDeleteIntent(deleteIntent)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .build();
        }
        // The fixed id means each new message replaces the notification posted before it.
        manager.notify(1, notification);
    }

    /**
     * Explicit intent to SSPNtReceiver. With a null message it carries only the action and no
     * extras.
     */
    private static Intent buildIntent(PushMessage message, String action) {
        Intent intent = new Intent(AppContext.getContext(), SSPNtReceiver.class);
        intent.setAction(action);
        if (message != null) {
            intent.putExtra(SSPNtReceiver.EXTRA_ID, message.getId());
            intent.putExtra(SSPNtReceiver.EXTRA_TITLE, message.getTitle());
            intent.putExtra(SSPNtReceiver.EXTRA_URL, message.getUrl());
        }
        return intent;
    }
}
