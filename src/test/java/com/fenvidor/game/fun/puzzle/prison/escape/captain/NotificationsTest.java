/*
 * Drives the app's reminder notifications from the outside. Each test launches the game through
 * GameTestBase and feeds the game state with UserNotificationManager.recordCurrentStatus and the
 * player prefs. It then triggers a check by starting the sync job, posting an EventPurchaseLoaded
 * or firing an alarm. Whatever the app decides is read back as the notification posted under id
 * 211, and its channel id tells the kind: 1 for an answer, 2 for a tool unlock, 3 when neither is
 * pending, 4 for the instant wake. The notif_probability pref carries the show chance across
 * dismissals, ignores and taps, so tests that read it depend on the calls made before them.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.ads.AdmobRvLoader;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.notification.AlarmReceiver;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.notification.InstantWakeNotification;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.notification.UserNotificationManager;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.service.SyncServiceJbS;
import com.yz.ad.mt.AdCacheManager;
import com.yz.ad.mt.MtAdWhirlLoader;

import de.greenrobot.event.EventBus;
import deviceutil.TimeUtils;
import events.EventPurchaseLoaded;
import reminder.NotificationRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.analytics2.PrefsHelper;

/**
 * The reminder, its tap and dismissal, the instant-wake alarm set by an ad click.
 */
public class NotificationsTest extends GameTestBase {

    /**
     * Milliseconds in an hour (60 × 60 × 1000), so hoursAgo * HOUR backdates a timestamp by whole
     * hours.
     */
    private static final long HOUR = 3600_000L;

    private NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification posted() {
        // ShadowNotificationManager returns null when nothing is posted under id 211, and the
        // negative tests rely on that through assertNull.
        return shadowOf(manager()).getNotification(211);
    }

    /**
     * The game has gone to the background and was last played that long ago.
     */
    private void leaveGame(long hoursAgo) {
        launch();
        controller.pause().stop();
        // The backdated time is written after pause and stop, so any value those steps store for
        // last_play_time is overwritten and the check sees an age of exactly hoursAgo.
        MyApplication.instance.getPlayerPrefs().edit()
                .putLong("last_play_time", System.currentTimeMillis() - hoursAgo * HOUR).commit();
    }

    private void runSyncJob() {
        // onStartJob gets null job parameters, so the path under test must run without reading
        // them; a fresh service is created for each call.
        Robolectric.buildService(SyncServiceJbS.class).create().get().onStartJob(null);
    }

    private float chance() {
        // The default is -1 so that an unset pref cannot pass for a real chance, which stays
        // between 0.1 and 1 in these tests.
        return MyApplication.instance.getPlayerPrefs().getFloat("notif_probability", -1f);
    }

    @Test
    public void reminderForAPendingAnswer() {
        // The game was last played thirteen hours ago; every test that expects a reminder from the
        // sync job uses this age.
        leaveGame(13);
        UserNotificationManager.recordCurrentStatus(1, 0, 0, 100, 5, "KEY", "KYE", 0, "", 0);
        runSyncJob();

        Notification n = posted();
        assertEquals("1", n.getChannelId());
        assertEquals("Still stuck on KEY?", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new puzzle is waiting for you.", n.extras.getString(Notification.EXTRA_TEXT));
        // Showing is recorded twice: once as a FirebaseAnalytics event and once as a Recorder path
        // that carries the type 1.
        assertTrue(logs("FirebaseAnalytics").stream().anyMatch(l -> l.startsWith("Notify_show_answer")));
        assertTrue(logs("Recorder").stream().anyMatch(l -> l.contains("ws_ntf/1/show")));
    }

    @Test
    public void reminderForAToolUnlockAhead() {
        leaveGame(13);
        UserNotificationManager.recordCurrentStatus(0, 0, 0, 100, 5, "", "", 8, "HAMMER", 0);
        runSyncJob();

        Notification n = posted();
        assertEquals("2", n.getChannelId());
        assertEquals("A tool is almost yours", n.extras.getString(Notification.EXTRA_TITLE));
        // The 3 in the text matches the recorded values above: the fifth value is 5 and the tool's
        // value is 8. Raising the fifth to 8 in the ordering test drops the tool type.
        assertEquals("Only 3 levels to unlock the HAMMER.", n.extras.getString(Notification.EXTRA_TEXT));
        BitmapDrawable icon = (BitmapDrawable) n.getLargeIcon().loadDrawable(activity);
        // nt_hammer: a grey square
        assertEquals(android.graphics.Color.rgb(120, 120, 130), icon.getBitmap().getPixel(24, 24));
    }

    @Test
    public void noReminderWhenSwitchedOffOrPlayedRecently() {
        leaveGame(13);
        UserNotificationManager.recordCurrentStatus(1, 0, 0, 100, 5, "KEY", "KYE", 0, "", 0);
        // With notifications switched off, the job posts nothing even with a pending answer and a
        // 13-hour absence.
        UserNotificationManager.setIsNotificationOn(0);
        runSyncJob();
        assertNull(posted());

        UserNotificationManager.setIsNotificationOn(1);
        // Notifications are back on, but the last play was only one hour ago, so this check
        // cancels the record.
        MyApplication.instance.getPlayerPrefs().edit().putLong("last_play_time", System.currentTimeMillis() - HOUR).commit();
        // The app's handler must already have run when post returns, for cancelled to be asserted
        // at once. This holds because the test posts from the main thread, where onEventMainThread
        // runs in place.
        NotificationRecord record = new NotificationRecord(0, 0, 0, 0, 0);
        EventBus.getDefault().post(new EventPurchaseLoaded(record));
        assertTrue(record.cancelled);
        assertNull(posted());

        // a check that brings no record decides nothing
        MyApplication.instance.onEventMainThread(new EventPurchaseLoaded(null));
        assertNull(posted());
    }

    @Test
    public void theRecordGivesTheIntervalAndItsQuietDays() {
        // The last play is two hours back. Of the records below, the one whose fourth value is 3
        // is cancelled and the one whose fourth value is 1 is shown.
        leaveGame(2);
        UserNotificationManager.recordCurrentStatus(0, 0, 0, 100, 5, "", "", 0, "", 0);

        NotificationRecord longWait = new NotificationRecord(0, 0, 20, 3, 24);
        EventBus.getDefault().post(new EventPurchaseLoaded(longWait));
        assertTrue(longWait.cancelled);

        int today = TimeUtils.toDayIndex(System.currentTimeMillis());
        // The first two values span today to tomorrow as TimeUtils day indexes. Today falls inside
        // that span, so the record is cancelled even though its fourth value of 1 would otherwise
        // show.
        NotificationRecord quiet = new NotificationRecord(today, today + 1, 20, 1, 24);
        EventBus.getDefault().post(new EventPurchaseLoaded(quiet));
        assertTrue(quiet.cancelled);
        assertNull(posted());

        NotificationRecord shortWait = new NotificationRecord(0, 0, 20, 1, 24);
        EventBus.getDefault().post(new EventPurchaseLoaded(shortWait));
        assertTrue(shortWait.shown);
        // With no answer or tool pending in the recorded status, the posted notification goes to
        // channel 3.
        assertEquals("3", posted().getChannelId());
    }

    @Test
    public void answerComesBeforeToolUnlockWhichComesBeforeWakeUp() {
        launch();
        UserNotificationManager.recordCurrentStatus(1, 0, 0, 100, 5, "KEY", "KYE", 8, "SPOON", 0);
        // With both an answer and a tool pending, type 1 (the answer) is chosen.
        assertEquals(1, UserNotificationManager.getNtfType(activity));
        // Marking type 1 as shown just now moves the choice on to type 2.
        PrefsHelper.putLongPref(activity, "ntf1_last_show_time", System.currentTimeMillis());
        assertEquals(2, UserNotificationManager.getNtfType(activity));
        // The fifth value now equals the tool's 8, so the choice falls to type 3 even though the
        // answer is still pending.
        UserNotificationManager.recordCurrentStatus(1, 0, 0, 100, 8, "KEY", "KYE", 8, "SPOON", 0);
        assertEquals(3, UserNotificationManager.getNtfType(activity));
    }

    @Test
    public void tapOpensTheGameAndDismissLowersTheChance() throws Exception {
        leaveGame(13);
        UserNotificationManager.recordCurrentStatus(1, 0, 0, 100, 5, "KEY", "KYE", 0, "", 0);
        runSyncJob();
        Notification n = posted();

        // Dismissing fires deleteIntent, whose receiver runs only once the main looper is idled.
        // The chance read afterwards is 0.7, the same factor that ignoreNotification applies.
        n.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.7f, chance(), 0.0001f);

        // The tap's saved intent is relaunched into a fresh activity after destroy, as when the
        // game is opened from the notification shade.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        controller.destroy();
        launch(tap);
        assertTrue(logs("FirebaseAnalytics").stream().anyMatch(l -> l.startsWith("Notify_click_answer")));
        assertTrue(logs("Recorder").stream().anyMatch(l -> l.contains("ws_ntf/1/click")));
        assertTrue(UserNotificationManager.isFromNotification());
        // Opening from this reminder does not show the welcome reward, unlike the instant-wake tap
        // further down.
        assertFalse(UnityPlayerActivity.isShowWelcomReward());
        // The first action after opening from a notification puts the chance back to 1.
        UserNotificationManager.recordFirstOperationFromNtf();
        assertEquals(1.0f, chance(), 0.0001f);
    }

    @Test
    public void chanceFallsBy70PercentDownTo10() {
        launch();
        // Resets the chance to 1.0 so that the ignores start from a known value.
        UserNotificationManager.recordFirstOperationFromNtf();
        // Each ignore multiplies the chance by 0.7, so six of them give 1 × 0.7^6 = 0.117649.
        for (int i = 0; i < 6; i++) {
            UserNotificationManager.ignoreNotification();
        }
        assertEquals(0.117649f, chance(), 0.0001f);
        // A seventh ignore would give 0.0823543, which is below the floor, so the stored chance is
        // held at 0.1.
        UserNotificationManager.ignoreNotification();
        assertEquals(0.1f, chance(), 0.0001f);
    }

    @Test
    public void instantWakeAlarmFromAnAdClickWhileTheGameIsAway() throws Exception {
        launch();
        // Clearing ad cache 15 and loading through AdmobRvLoader set up the ad that clickAd(15)
        // then reports as clicked.
        AdCacheManager.getInstance().removeAdCache(15);
        AdmobRvLoader.getInstance(activity).loadAd(1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The click counts, but with the install time left as the test started, it schedules no
        // alarm.
        assertTrue(MtAdWhirlLoader.clickAd(15));
        assertNull(alarms.peekNextScheduledAlarm());

        // With the install time two days back, the next click schedules the wake alarm.
        MyApplication.instance.getPlayerPrefs().edit()
                .putLong("install_time", System.currentTimeMillis() - 48 * HOUR).commit();
        long clicked = System.currentTimeMillis();
        MtAdWhirlLoader.clickAd(15);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // One second of slack covers the time between reading clicked and the alarm being set.
        assertEquals(clicked + InstantWakeNotification.ALARM_DELAY, alarm.triggerAtTime, 1000);
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // When the alarm fires while the game is in front, it posts nothing.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(posted());

        // Only with the activity stopped does the same alarm post the channel 4 notification and
        // set mWakeUpBackground.
        controller.pause().stop();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = posted();
        assertEquals("4", n.getChannelId());
        assertEquals(activity.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(UnityPlayerActivity.mWakeUpBackground);

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // The tap intent is delivered twice, yet OnInstantWakeInvoke must reach Unity exactly
        // once.
        controller.newIntent(tap).restart().resume();
        controller.newIntent(tap);
        assertEquals(1, com.unity3d.player.UnityPlayer.sentMessages.stream()
                .filter("AdBridge.OnInstantWakeInvoke()"::equals).count());
        assertTrue(UnityPlayerActivity.isShowWelcomReward());

        // getNextScheduledAlarm already took the first alarm, so a null peek means this later
        // click schedules no new one.
        MtAdWhirlLoader.clickAd(15);
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
