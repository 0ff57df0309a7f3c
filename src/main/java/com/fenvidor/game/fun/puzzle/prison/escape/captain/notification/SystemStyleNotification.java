/*
 * Builds notification titles and texts from string resources and posts them to the system tray.
 * Each getter maps a type or index to a resource through a switch whose default repeats the last
 * numbered case. ShowSystemDefaultNtf picks a path by API level. Both paths set the large icon
 * through setIcon, open UnityPlayerActivity on tap, attach a dismissal intent from
 * NotificationBroadcastReceiver and post under the fixed id 211, so a new notification replaces
 * whichever one from this class is still shown.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.R;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.UnityPlayerActivity;

public class SystemStyleNotification {

    /**
     * Types 0 and 4 format shareOther into the title, turning null into an empty string first so
     * null never reaches the format. Types above 5 or below 0 get the type 5 title.
     */
    public static String getAnswerNtTitle(Context context, int ntType, String shareOther, String from) {
        String title = "";
        switch (ntType) {
            case 0: {
                if(shareOther == null) {
                    shareOther = "";
                }
                title = context.getString(R.string.answer_notify_title1, shareOther);
                break;
            }
            case 1: {
                title = context.getString(R.string.answer_notify_title2);
                break;
            }
            case 2: {
                title = context.getString(R.string.answer_notify_title3);
                break;
            }
            case 3: {
                title = context.getString(R.string.answer_notify_title4);
                break;
            }
            case 4: {
                if(shareOther == null) {
                    shareOther = "";
                }
                title = context.getString(R.string.answer_notify_title5, shareOther);
                break;
            }
            case 5: {
                title = context.getString(R.string.answer_notify_title6);
                break;
            }
            default: {
                title = context.getString(R.string.answer_notify_title6);
                break;
            }
        }

        return title;
    }

    /**
     * Here types 1, 2, 3, 5 and the default format shareOther, with null made empty, while types 0
     * and 4 use fixed text. For example, type 9 with a null shareOther gives content_6 formatted
     * with an empty string.
     */
    public static String getAnswerNtContent(Context context, int ntType, String shareOther, String from) {
        String content = "";
        switch (ntType) {
            case 0: {
                content = context.getString(R.string.answer_notify_content_1);
                break;
            }
            case 1: {
                if(shareOther == null) {
                    shareOther = "";
                }
                content = context.getString(R.string.answer_notify_content_2, shareOther);
                break;
            }
            case 2: {
                if(shareOther == null) {
                    shareOther = "";
                }
                content = context.getString(R.string.answer_notify_content_3, shareOther);
                break;
            }
            case 3: {
                if(shareOther == null) {
                    shareOther = "";
                }
                content = context.getString(R.string.answer_notify_content_4, shareOther);
                break;
            }
            case 4: {
                content = context.getString(R.string.answer_notify_content_5);
                break;
            }
            case 5: {
                if(shareOther == null) {
                    shareOther = "";
                }
                content = context.getString(R.string.answer_notify_content_6, shareOther);
                break;
            }
            default: {
                if(shareOther == null) {
                    shareOther = "";
                }
                content = context.getString(R.string.answer_notify_content_6, shareOther);
                break;
            }
        }
        return content;
    }


    /**
     * The title depends on ntType alone, and any type outside 0 to 3 falls back to the type 3
     * title.
     */
    public static String getUnlockToolNtTitle(Context context, int ntType, int level, String from) {
        String title = "";
        switch (ntType) {
            case 0: {
                title = context.getString(R.string.unlock_tool_notify_title1);
                break;
            }
            case 1: {
                title = context.getString(R.string.unlock_tool_notify_title2);
                break;
            }
            case 2: {
                title = context.getString(R.string.unlock_tool_notify_title3);
                break;
            }
            case 3: {
                title = context.getString(R.string.unlock_tool_notify_title4);
                break;
            }
            default: {
                title = context.getString(R.string.unlock_tool_notify_title4);
                break;
            }
        }

        return title;
    }

    /**
     * Type 0 fills both level and from into its text, while the other types fill in only level.
     * For example, type 6 with level 12 formats unlock_tool_notify_content_4 with 12.
     */
    public static String getUnlockToolNtContent(Context context, int ntType, int level, String from) {
        String content = "";
        switch (ntType) {
            case 0: {
                content = context.getString(R.string.unlock_tool_notify_content_1, level, from);
                break;
            }
            case 1: {
                content = context.getString(R.string.unlock_tool_notify_content_2, level);
                break;
            }
            case 2: {
                content = context.getString(R.string.unlock_tool_notify_content_3, level);
                break;
            }
            case 3: {
                content = context.getString(R.string.unlock_tool_notify_content_4, level);
                break;
            }
            default: {
                content = context.getString(R.string.unlock_tool_notify_content_4, level);
                break;
            }
        }
        return content;
    }

    /**
     * Types 0 to 5 each have their own title, and any other value reuses the type 5 title, as
     * getWakeUpNtContent does for texts.
     */
    public static String getWakeUpNtTitle(Context context, int ntType) {
        String title = "";
        switch (ntType) {
            case 0: {
                title = context.getString(R.string.notify_wakeup_title1);
                break;
            }
            case 1: {
                title = context.getString(R.string.notify_wakeup_title2);
                break;
            }
            case 2: {
                title = context.getString(R.string.notify_wakeup_title3);
                break;
            }
            case 3: {
                title = context.getString(R.string.notify_wakeup_title4);
                break;
            }
            case 4: {
                title = context.getString(R.string.notify_wakeup_title5);
                break;
            }
            case 5: {
                title = context.getString(R.string.notify_wakeup_title6);
                break;
            }
            default: {
                title = context.getString(R.string.notify_wakeup_title6);
                break;
            }
        }

        return title;
    }

    public static String getWakeUpNtContent(Context context, int ntType) {
        String content = "";
        switch (ntType) {
            case 0: {
                content = context.getString(R.string.notify_wakeup_content1);
                break;
            }
            case 1: {
                content = context.getString(R.string.notify_wakeup_content2);
                break;
            }
            case 2: {
                content = context.getString(R.string.notify_wakeup_content3);
                break;
            }
            case 3: {
                content = context.getString(R.string.notify_wakeup_content4);
                break;
            }
            case 4: {
                content = context.getString(R.string.notify_wakeup_content5);
                break;
            }
            case 5: {
                content = context.getString(R.string.notify_wakeup_content6);
                break;
            }
            default: {
                content = context.getString(R.string.notify_wakeup_content6);
                break;
            }
        }
        return content;
    }

    /**
     * Every instant wake notification is titled with the app name, so only the text varies between
     * them.
     */
    public static String getInstantWakeNtTitle(Context context) {
       return context.getString(R.string.app_name);
    }

    /**
     * Indexes 0 to 2 select the three texts, and any other index reuses the third.
     */
    public static String getInstantWakeNtContent(Context context, int indexOfContent) {
        String content = "";
        switch (indexOfContent) {
            case 0: {
                content = context.getString(R.string.ntf_instant_wakeup_content1);
                break;
            }
            case 1: {
                content = context.getString(R.string.ntf_instant_wakeup_content2);
                break;
            }
            case 2: {
                content = context.getString(R.string.ntf_instant_wakeup_content3);
                break;
            }
            default: {
                content = context.getString(R.string.ntf_instant_wakeup_content3);
                break;
            }
        }
        return content;
    }


    /**
     * Android 8.0 (API 26) and later require a notification channel, so those versions take the
     * channel path, while older ones post without one.
     */
    public static void ShowSystemDefaultNtf(Context context, int ntType, String ntTitle, String ntContent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShowHighSystemDefaultNtf(context, ntType, ntTitle, ntContent);
        } else {
            ShowLowSystemDefaultNtf(context, ntType, ntTitle, ntContent);
        }
    }

    /**
     * Pre-channel path, where the notification's own priority and defaults decide sound, vibration
     * and how prominently it appears.
     */
    private static void ShowLowSystemDefaultNtf(Context context, int ntType, String ntTitle, String ntContent) {
        // prepare intent which is triggered if the
        // notification is selected

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker(ntTitle);
        builder.setContentTitle(ntTitle);
        builder.setContentText(ntContent);
        builder.setAutoCancel(true);
        // The launcher icon serves as the small icon here, whereas the channel path uses
        // ic_sbar_notification.
        builder.setSmallIcon(R.mipmap.ic_launcher);

        // The large image chosen by category appears beside the text, alongside the small
        // status-bar icon set above.
        setIcon(context, ntType, builder);

        Intent notificationIntent = UnityPlayerActivity.createIntentFromNtf(context, ntType, -1);

        // With request code 0 and FLAG_UPDATE_CURRENT, an existing PendingIntent for an equal
        // intent is reused and its extras are replaced, which matches the single notification id.
        // FLAG_IMMUTABLE stops whoever sends it from altering the intent.
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Sent when the user swipes the notification away instead of tapping it, and built from
        // ntType.
        PendingIntent deleteIntent = NotificationBroadcastReceiver.createCancelPendingIntent(context, ntType);

        builder.setContentIntent(intent);
        builder.setDeleteIntent(deleteIntent);

        // Add as notification
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.build();
        // Set on the already built notification. Before channels existed, this field ranks it at
        // the top of the shade.
        notification.priority = Notification.PRIORITY_MAX;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If posting throws SecurityException, it is caught and nothing is shown, and the method
        // still returns normally.
        try {
            // Id 211 is shared by every category, so a wake-up notification posted after an answer
            // notification replaces it.
            manager.notify(211, notification);
        } catch (SecurityException e) {
        }
    }

    /**
     * Channel path for API 26 and later. The inner version check keeps the channel classes
     * unreached on older devices even if this method is called directly.
     */
    private static void ShowHighSystemDefaultNtf(Context context, int ntType, String ntTitle, String ntContent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created without a channel id, which setChannelId supplies later and must do before
            // build().
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setTicker(ntTitle);
            builder.setContentTitle(ntTitle);
            builder.setContentText(ntContent);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id is the type number as text, so type 3 gives channel "3". Calling
            // createNotificationChannel for an id that already exists only updates its name and
            // description, so the channel listed in system settings takes the latest title and
            // text while keeping the importance it was first created with.
            NotificationChannel mChannel = new NotificationChannel(
                    String.valueOf(ntType), ntTitle, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(ntContent);
            manager.createNotificationChannel(mChannel);

            // Must equal the channel id created above, because on API 26 and later a notification
            // naming a missing channel is not shown.
            builder.setChannelId(String.valueOf(ntType));

            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.ic_sbar_notification);
            setIcon(context, ntType, builder);

            Intent notificationIntent = UnityPlayerActivity.createIntentFromNtf(context, ntType, -1);

            PendingIntent intent = PendingIntent.getActivity(context, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            PendingIntent deleteIntent = NotificationBroadcastReceiver.createCancelPendingIntent(context, ntType);

            builder.setContentIntent(intent);
            builder.setDeleteIntent(deleteIntent);

            // Add as notification
            builder.setDefaults(Notification.DEFAULT_ALL);
            Notification notification = builder.build();
            // On API 26 and later this field is ignored, and the channel's IMPORTANCE_DEFAULT
            // decides how the notification is presented.
            notification.priority = Notification.PRIORITY_MAX;

            manager.notify(211, notification);
        }
    }

    /**
     * Decodes the large icon bitmap for the category. Tool-unlock notifications choose by the tool
     * name held in UserNotificationManager, wake-up and answer notifications get fixed images, and
     * every other type gets the launcher icon.
     */
    private static void setIcon(Context context, int ntType, NotificationCompat.Builder builder) {
        if (ntType == UserNotificationManager.NTF_CATEGORY_TOOL_UNLOCK) {
            String ntToolName = UserNotificationManager.getsUnlockToolName();

            // Matching is exact and case-sensitive, so "Spoon" or "WINE " falls through to the
            // launcher icon.
            switch (ntToolName) {
                case "POSTER": {
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.nt_poster));
                    break;
                }
                case "SPOON": {
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.nt_spoon));
                    break;
                }
                case "HAMMER": {
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.nt_hammer));
                    break;
                }
                case "WINE": {
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.nt_wine));
                    break;
                }
                default:
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                    break;
            }
        } else if (ntType == UserNotificationManager.NTF_CATEGORY_WAKEUP) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.nt_stickman));
        } else if (ntType == UserNotificationManager.NTF_CATEGORY_ANSWER) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.nt_horn));
        } else {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        }
    }
}
