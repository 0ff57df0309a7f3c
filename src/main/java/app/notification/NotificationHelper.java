/*
 * Builds and posts the game's local notifications and looks up their localized titles and bodies.
 * showNotification chooses the API 26+ path, which first registers a channel whose id is the
 * decimal ntfType, or the legacy path, which registers none. Both paths set the same text and
 * auto-cancel flags and choose a large icon through setLargeIcon. Both attach a tap intent into
 * UnityPlayerActivity and a dismiss intent from NotificationBroadcastReceiver, then post under the
 * fixed id 211, so each new notification replaces the one already shown. The get methods turn an
 * index into a string resource, and out-of-range indexes fall back to the last entry.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.DrawableIds;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.RawIds;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.StringIds;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.UnityPlayerActivity;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.notification.NotificationBroadcastReceiver;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.notification.UserNotificationManager;

public abstract class NotificationHelper {
    /**
     * The method acts only on API 26 and later, and on older versions it posts nothing. That is
     * why showNotification sends those versions to showLegacyNotification instead.
     */
    private static void showOreoNotification(Context context, int ntfType, String title, String body) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The builder is created without a channel, and the channel id is set further down
            // once the channel exists.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setTicker(title);
            builder.setContentTitle(title);
            builder.setContentText(body);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
            // Each ntfType gets its own channel, for example type 3 gets channel "3". The channel
            // name and description shown in system settings come from this notification's title
            // and body.
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(ntfType), title, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(body);
            // On API 26+ a notification posted to a channel that is not registered is not shown,
            // so this registration must come before notify.
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(String.valueOf(ntfType));


            builder.setAutoCancel(true);
            // This path uses a drawable small icon, while the legacy path uses the launcher icon
            // from RawIds.
            builder.setSmallIcon(DrawableIds.icSbarNotification);
            setLargeIcon(context, ntfType, builder);

            Intent intent = UnityPlayerActivity.createIntentFromNtf(context, ntfType, -1);
            // Request code 0 and FLAG_UPDATE_CURRENT mean every notification shares one
            // PendingIntent slot, and the newest intent's extras overwrite the earlier ones.
            // Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE to be given.
            PendingIntent activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(activity);
            // This intent fires when the user swipes the notification away rather than tapping it.
            builder.setDeleteIntent(NotificationBroadcastReceiver.createCancelPendingIntent(context, ntfType));
            builder.setDefaults(Notification.DEFAULT_ALL);
            Notification notification = builder.build();
            // Priority is set on the built object. On API 26+ the channel's IMPORTANCE_DEFAULT
            // governs how the notification is presented instead.
            notification.priority = Notification.PRIORITY_MAX;
            // Id 211 is shared with the legacy path. Nothing catches a SecurityException here, so
            // one would reach the caller.
            notificationManager.notify(211, notification);
        }

    }

    /**
     * This path serves versions before API 26, where notifications need no channel.
     */
    private static void showLegacyNotification(Context context, int ntfType, String title, String body) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker(title);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setAutoCancel(true);

        builder.setSmallIcon(RawIds.icLauncher);
        setLargeIcon(context, ntfType, builder);

        Intent intent = UnityPlayerActivity.createIntentFromNtf(context, ntfType, -1);
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(activity);
        builder.setDeleteIntent(NotificationBroadcastReceiver.createCancelPendingIntent(context, ntfType));

        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.build();
        notification.priority = Notification.PRIORITY_MAX;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        // A SecurityException from notify is swallowed, so the notification is dropped without
        // notice and the caller keeps running.
        try {
            notificationManager.notify(211, notification);
        } catch (SecurityException e) {
            // Do nothing
        }
    }

    /**
     * This picks the path by SDK level, so showOreoNotification's own version check always passes
     * when called from here.
     */
    public static void showNotification(Context context, int ntfType, String title, String body) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showOreoNotification(context, ntfType, title, body);
        } else {
            showLegacyNotification(context, ntfType, title, body);
        }
    }

    /**
     * A null answer is formatted as an empty string rather than "null". Any index other than 0 to 4
     * gets index 5's content.
     */
    public static String getAnswerContent(Context context, int index, String answer, String letters) {
        // Only indexes 1, 2, 3 and 5 and the default pass answer as a format argument, so indexes
        // 0 and 4 give the same text whatever the answer. For example, index 2 with answer "KEY"
        // formats answerNotifyContent3 with "KEY".
        switch (index){
            case 0:
                return context.getString(StringIds.answerNotifyContent1);
            case 1:
                return context.getString(StringIds.answerNotifyContent2, answer != null ? answer : "");
            case 2:
                return context.getString(StringIds.answerNotifyContent3, answer != null ? answer : "");
            case 3:
                return context.getString(StringIds.answerNotifyContent4, answer != null ? answer : "");
            case 4:
                return context.getString(StringIds.answerNotifyContent5);
            case 5:
                return context.getString(StringIds.answerNotifyContent6, answer != null ? answer : "");
            default:
                return context.getString(StringIds.answerNotifyContent6, answer != null ? answer : "");
        }
    }

    /**
     * answer is handled the same way as in getAnswerContent. Unknown indexes reuse index 5's title.
     */
    public static String getAnswerTitle(Context context, int index, String answer, String letters) {
        // The title uses the answer at the opposite indexes from getAnswerContent: only 0 and 4
        // format it. For example, index 4 with a null answer formats answerNotifyTitle5 with "".
        switch (index){
            case 0:
                return context.getString(StringIds.answerNotifyTitle1, answer != null ? answer : "");
            case 1:
                return context.getString(StringIds.answerNotifyTitle2);
            case 2:
                return context.getString(StringIds.answerNotifyTitle3);
            case 3:
                return context.getString(StringIds.answerNotifyTitle4);
            case 4:
                return context.getString(StringIds.answerNotifyTitle5, answer != null ? answer : "");
            case 5:
                return context.getString(StringIds.answerNotifyTitle6);
            default:
                return context.getString(StringIds.answerNotifyTitle6);
        }
    }

    /**
     * levelsLeft is passed as a format argument. Every index outside 0 to 2 uses index 3's
     * string.
     */
    public static String getUnlockToolContent(Context context, int index, int levelsLeft, String toolName) {
        // levelsLeft is formatted at every index, but toolName goes only to index 0's string. For
        // example, index 1 with levelsLeft 3 formats unlockToolNotifyContent2 with 3, and index -1
        // falls to unlockToolNotifyContent4.
        switch (index){
            case 0:
                return context.getString(StringIds.unlockToolNotifyContent1, levelsLeft, toolName);
            case 1:
                return context.getString(StringIds.unlockToolNotifyContent2, levelsLeft);
            case 2:
                return context.getString(StringIds.unlockToolNotifyContent3, levelsLeft);
            case 3:
                return context.getString(StringIds.unlockToolNotifyContent4, levelsLeft);
            default:
                return context.getString(StringIds.unlockToolNotifyContent4, levelsLeft);
        }
    }

    /**
     * Every index outside 0 to 2 returns index 3's text.
     */
    public static String getUnlockToolTitle(Context context, int index, int levelsLeft, String toolName) {
        // Every branch returns fixed text with no format arguments. For example, index 7 and index
        // -2 both give unlockToolNotifyTitle4.
        switch (index){
            case 0:
                return context.getString(StringIds.unlockToolNotifyTitle1);
            case 1:
                return context.getString(StringIds.unlockToolNotifyTitle2);
            case 2:
                return context.getString(StringIds.unlockToolNotifyTitle3);
            case 3:
                return context.getString(StringIds.unlockToolNotifyTitle4);
            default:
                return context.getString(StringIds.unlockToolNotifyTitle4);
        }
    }

    /**
     * Any index other than 0 to 4 shares index 5's content.
     */
    public static String getWakeUpContent(Context context, int index) {
        // The index is the only input, so passing the same index here and to getWakeUpTitle yields
        // a matching body and title. For example, index 9 gives notifyWakeupContent6.
        switch (index){
            case 0:
                return context.getString(StringIds.notifyWakeupContent1);
            case 1:
                return context.getString(StringIds.notifyWakeupContent2);
            case 2:
                return context.getString(StringIds.notifyWakeupContent3);
            case 3:
                return context.getString(StringIds.notifyWakeupContent4);
            case 4:
                return context.getString(StringIds.notifyWakeupContent5);
            case 5:
                return context.getString(StringIds.notifyWakeupContent6);
            default:
                return context.getString(StringIds.notifyWakeupContent6);
        }
    }

    /**
     * Any index other than 0 to 4 shares index 5's title.
     */
    public static String getWakeUpTitle(Context context, int index) {
        // This follows the same index layout as getWakeUpContent, so for example index 5 and index
        // 12 both give notifyWakeupTitle6.
        switch (index){
            case 0:
                return context.getString(StringIds.notifyWakeupTitle1);
            case 1:
                return context.getString(StringIds.notifyWakeupTitle2);
            case 2:
                return context.getString(StringIds.notifyWakeupTitle3);
            case 3:
                return context.getString(StringIds.notifyWakeupTitle4);
            case 4:
                return context.getString(StringIds.notifyWakeupTitle5);
            case 5:
                return context.getString(StringIds.notifyWakeupTitle6);
            default:
                return context.getString(StringIds.notifyWakeupTitle6);
        }
    }

    /**
     * The icon is chosen from the category constants in UserNotificationManager, and each call
     * decodes a fresh bitmap from resources.
     */
    private static void setLargeIcon(Context context, int ntfType, NotificationCompat.Builder builder) {
        if (ntfType == UserNotificationManager.NTF_CATEGORY_TOOL_UNLOCK) {
            // Icon depends on the tool that was unlocked
            switch (UserNotificationManager.getsUnlockToolName()){
                case "WINE":
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DrawableIds.ntWine));
                    break;
                case "SPOON":
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DrawableIds.ntSpoon));
                    break;
                case "POSTER":
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DrawableIds.ntPoster));
                    break;
                case "HAMMER":
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DrawableIds.ntHammer));
                    break;
                default:
                    // Tool names outside the four listed get the launcher icon.
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), RawIds.icLauncher));
                    break;
            }
        } else if (ntfType == UserNotificationManager.NTF_CATEGORY_WAKEUP) {
            // Wake-up notifications always use the stickman drawable.
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DrawableIds.ntStickman));
        } else if (ntfType == UserNotificationManager.NTF_CATEGORY_ANSWER) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DrawableIds.ntHorn));
        } else {
            // Any category other than tool unlock, wake-up and answer gets the launcher icon from
            // RawIds.
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), RawIds.icLauncher));
        }
    }

}
