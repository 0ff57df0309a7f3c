/*
 * Decides which local notification to show and what it says, from a snapshot of the player's
 * progress kept both in static fields and in player prefs. The game pushes progress through
 * recordCurrentStatus(), Init() reloads it into the fields, and getNtfType() picks a category from
 * it. shouldShowNotification() gates on time since last play, and showNtfOfType() shows the text
 * and stamps per-category prefs. A separate chance, sNextNotificationChance, shrinks on each
 * dismissal and resets to 1 when recordFirstOperationFromNtf() runs in a session launched from a
 * notification.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.notification;

import app.notification.NotificationHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.MyApplication;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.UnityPlayerActivity;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.util.Utility;

import app.analytics2.PrefsHelper;

import java.util.Random;

public class UserNotificationManager {
    //几种通知的key标识，每种通知的显示轮播都依赖key
    public static final int NTF_CATEGORY_ANSWER = 1;
    public static final int NTF_CATEGORY_TOOL_UNLOCK = 2;
    public static final int NTF_CATEGORY_WAKEUP = 3;
    public static final int NTF_CATEGORY_INSTANT_WAKEUP = 4;

    private static boolean sIsFromNotification = false; //是否由通知栏启动应用的
    private static boolean sCalculatedProbability = false; //是否已经处理过通知显示的概率
    /**
     * Persisted under "notif_probability"; the writers here keep it between 0.1 and 1.0, starting
     * from 1.0.
     */
    private static float sNextNotificationChance; //下一个通知出现的概率
    private static boolean sShouldLaunchLuckySpin = false;
    private static boolean mShouldOpenWordPage = false; //是否需要打开填字界面
    public static int mNotifyType;

    private static String sAnswer;
    private static String sUnlockToolName;
    private static String sLetters;
    private static int sMissCount;
    private static int sWrongCount;
    private static int sHintCount;
    private static int sUnlockToolLevel;
    private static int mCurLevel;
    private static int sBalance;
    private static int sBombCount;

    /**
     * Loads the snapshot that recordCurrentStatus() saved; until this runs the fields hold 0 and
     * null. It clears sIsFromNotification, so only a later launchFromNotification() marks the
     * session.
     */
    public static void Init() {
        SharedPreferences sharedPreferences = MyApplication.instance.getPlayerPrefs();
        sIsFromNotification = false;
        sCalculatedProbability = false;
        sNextNotificationChance = sharedPreferences.getFloat("notif_probability", 1.0f);
        sMissCount = sharedPreferences.getInt("notif_miss_count", 0);
        sWrongCount = sharedPreferences.getInt("notif_wrong_count", 0);
        sHintCount = sharedPreferences.getInt("notif_use_hint", 0);
        sUnlockToolLevel = sharedPreferences.getInt("unlock_tool_level", 0);
        sUnlockToolName = sharedPreferences.getString("unlock_tool_name", "");
        sLetters = sharedPreferences.getString("notif_letters", "");
        sAnswer = sharedPreferences.getString("notif_answer", "");
        mCurLevel = sharedPreferences.getInt("notif_cur_level", 0);
        sBalance = sharedPreferences.getInt("notif_balance", 0);
        sBombCount = sharedPreferences.getInt("notif_use_bombs", 0);
    }

    private static String getIndexKey(int type) {
        return ("ntf" + type + "_index");
    }
    private static String getLastShowTimeKey(int type) {
        return ("ntf" + type + "_last_show_time");
    }

    /**
     * The stored counter walks 0..upperBound and then stays put, so shows follow order first and
     * are random afterwards. With upperBound 6: counter 5 shows entry 5 and is bumped to 6; from
     * then on each show picks nextInt(6).
     */
    private static int getNotificationIndex(Context context, int ntfType, int upperBound) {
        int index = PrefsHelper.getIntPref(context, getIndexKey(ntfType), 0);
        if (index >= upperBound) {
            return new Random().nextInt(upperBound);
        }

        return index;
    }

    public static String getNotifyCatName(int type) {
        switch (type) {
            case NTF_CATEGORY_ANSWER:
                return "answer";
            case NTF_CATEGORY_TOOL_UNLOCK:
                return "unlockTool";
            case NTF_CATEGORY_INSTANT_WAKEUP:
                return "instantWakeup";
            default:
                return "wakeup";
        }
    }

    /**
     * Answer wins when it was not shown today, an answer exists and the player missed, erred or
     * used a hint at least once. Tool unlock comes next and needs a positive unlock level above
     * the current level, a tool name and a level below 114; for example, level 10 with unlock
     * level 12 qualifies. Anything else falls back to wakeup, which has no daily check.
     */
    public static int getNtfType(Context context) {
        if (isEnableShow(context, NTF_CATEGORY_ANSWER) && !TextUtils.isEmpty(sAnswer)
                && (sMissCount >= 1 || sWrongCount >= 1 || sHintCount > 0)) {
            return NTF_CATEGORY_ANSWER;
        } else if (isEnableShow(context, NTF_CATEGORY_TOOL_UNLOCK) && sUnlockToolLevel > 0  && (sUnlockToolLevel - mCurLevel > 0) && !TextUtils.isEmpty(sUnlockToolName) && mCurLevel < 114) {
            return NTF_CATEGORY_TOOL_UNLOCK;
        }

        return NTF_CATEGORY_WAKEUP;
    }

    public static String getsUnlockToolName() {
        return sUnlockToolName;
    }

    //玩家不点击通知时的处理逻辑
    public static void ignoreNotification() {
        reduceProbability();
    }

    /**
     * Compares the category's last stamped show time with now through Utility.isSameDay;
     * showNtfOfType() writes that stamp only for answer and tool unlock.
     */
    private static boolean isEnableShow(Context context, int catId) {
        return !Utility.isSameDay(PrefsHelper.getLongPref(context, getLastShowTimeKey(catId)), System.currentTimeMillis());
    }

    public static boolean isFromNotification() {
        return sIsFromNotification;
    }

    public static boolean isNotificationOn() {
        return MyApplication.instance.getPlayerPrefs().getBoolean("OPEN_NTF", true);
    }

    public static void launchFromNotification(int notifyType) {
        sIsFromNotification = true;
        mNotifyType = notifyType;
    }

    /**
     * Note the parameter order (wrong before miss) differs from the pref write order. The fields
     * are updated alongside the asynchronous apply(), so getNtfType() sees the new values without
     * a reload through Init().
     */
    public static void recordCurrentStatus(int wrong, int miss, int useHint, int balance, int level, String currentAnswer, String currentLetters, int toolUnlockLevel, String toolAward, int bombs) {
        SharedPreferences prefs = MyApplication.instance.getPlayerPrefs();
        prefs.edit().putInt("notif_miss_count", miss)
                .putInt("notif_wrong_count", wrong)
                .putInt("notif_use_hint", useHint)
                .putInt("notif_cur_level", level)
                .putInt("notif_balance", balance)
                .putInt("unlock_tool_level", toolUnlockLevel)
                .putString("notif_letters", currentLetters)
                .putString("notif_answer", currentAnswer)
                .putString("unlock_tool_name", toolAward)
                .putInt("notif_use_bombs", bombs)
                .apply();
        sMissCount = miss;
        sWrongCount = wrong;
        sHintCount = useHint;
        mCurLevel = level;
        sAnswer = currentAnswer;
        sLetters = currentLetters;
        sBalance = balance;
        sUnlockToolLevel = toolUnlockLevel;
        sUnlockToolName = toolAward;
        sBombCount = bombs;
    }

    /**
     * sIsFromNotification is not cleared here, so every call in such a session resets the chance
     * again.
     */
    public static void recordFirstOperationFromNtf() {
        if (sIsFromNotification) {
            sNextNotificationChance = 1.0f; //玩家通过通知启动后的第一次操作重新计算概率
            MyApplication.instance.getPlayerPrefs().edit().putFloat("notif_probability", sNextNotificationChance).apply();
        }
    }

    /**
     * Stops incrementing at upperBound, which is what switches getNotificationIndex() to random
     * picks.
     */
    public static void recordNotificationIndex(Context context, int ntfType, int upperBound) {
        int index = PrefsHelper.getIntPref(context, getIndexKey(ntfType), 0);
        if (index < upperBound) {
            PrefsHelper.putIntPref(context, getIndexKey(ntfType), ++index);
        }
    }

    /**
     * Starting from 1.0, dismissals give 0.7, 0.49, 0.343, 0.2401, 0.168, 0.118; the seventh
     * yields 0.082, which is raised to the 0.1 floor.
     */
    public static void reduceProbability() {
        sNextNotificationChance *= 0.7f; //以.7的速度衰减至0.1
        if (sNextNotificationChance < 0.1f) {
            sNextNotificationChance = 0.1f;
        }
        MyApplication.instance.getPlayerPrefs().edit().putFloat("notif_probability", sNextNotificationChance).apply();
    }

    /**
     * Only 1 turns notifications on; any other value turns them off. The pref defaults to on when
     * never set.
     */
    public static void setIsNotificationOn(int on) {
        MyApplication.instance.getPlayerPrefs().edit().putBoolean("OPEN_NTF", on == 1).apply();
    }

    /**
     * Read-once flag: it returns the current value and clears it, so a second call returns false.
     */
    public static boolean shouldOpenWordPage() {
        boolean curStatus = mShouldOpenWordPage;
        mShouldOpenWordPage = false;
        return curStatus;
    }

    /**
     * Example: levelBound 20, hoursBefore 6, hoursAfter 24 at level 5 gives 6 h = 21,600,000 ms. Any
     * non-positive argument falls back to 12 h. Never true while the activity is running.
     */
    public static boolean shouldShowNotification(Context context, int levelBound, int hoursBefore, int hoursAfter) {
        // If no play time was stored, 0 makes the elapsed time the whole epoch span, so the
        // interval check passes.
        long lastPlayingTime = MyApplication.instance.getPlayerPrefs().getLong("last_play_time", 0L);
        long intervalTime;

        //超过小时数时才重新推送通知或显示通知
        if (levelBound > 0 && hoursBefore > 0 && hoursAfter > 0) {
            // The level test uses the cached mCurLevel: below levelBound uses hoursBefore,
            // otherwise hoursAfter. The 1000L keeps the product in long.
            intervalTime = 3600 * 1000L * (mCurLevel < levelBound ? hoursBefore : hoursAfter);
        } else {
            intervalTime = 3600 * 1000L * 12;
        }

        return !UnityPlayerActivity.mIsRunning && (System.currentTimeMillis() - lastPlayingTime > intervalTime);
    }

    /**
     * Each category rotates through its own text pool: 6 entries for answer, 4 for tool unlock and
     * 6 for wakeup. The index is read before recordNotificationIndex() bumps it, so the first show
     * uses entry 0.
     */
    public static void showNtfOfType(Context context, int ntfType) {
        switch (ntfType) {
            case NTF_CATEGORY_ANSWER:
                int index = getNotificationIndex(context, NTF_CATEGORY_ANSWER, 6);
                NotificationHelper.showNotification(context, ntfType, NotificationHelper.getAnswerTitle(context, index, sAnswer, sLetters),
                        NotificationHelper.getAnswerContent(context, index, sAnswer, sLetters));
                PrefsHelper.putLongPref(context, getLastShowTimeKey(NTF_CATEGORY_ANSWER), System.currentTimeMillis());
                recordNotificationIndex(context, ntfType, 6);
                break;
            case NTF_CATEGORY_TOOL_UNLOCK:
                index = getNotificationIndex(context, NTF_CATEGORY_TOOL_UNLOCK, 4);
                // The title and content get the number of levels left until the tool unlocks,
                // which getNtfType() guaranteed to be positive when it chose this category.
                NotificationHelper.showNotification(context, ntfType, NotificationHelper.getUnlockToolTitle(context, index, sUnlockToolLevel - mCurLevel, sUnlockToolName),
                        NotificationHelper.getUnlockToolContent(context, index, sUnlockToolLevel - mCurLevel, sUnlockToolName));

                PrefsHelper.putLongPref(context, getLastShowTimeKey(NTF_CATEGORY_TOOL_UNLOCK), System.currentTimeMillis());
                recordNotificationIndex(context, ntfType, 4);
                break;
            // Every other type, including instant wakeup, shares the wakeup index counter but
            // passes its own ntfType to showNotification. It records no last show time.
            default:
                index = getNotificationIndex(context, NTF_CATEGORY_WAKEUP, 6);
                NotificationHelper.showNotification(context, ntfType, NotificationHelper.getWakeUpTitle(context, index), NotificationHelper.getWakeUpContent(context, index));
                recordNotificationIndex(context, NTF_CATEGORY_WAKEUP, 6);
                break;
        }
    }
}
