package com.fenvidor.game.fun.puzzle.prison.escape.captain.notification;

import android.content.Context;

/**
 * Both methods have empty bodies, so calling them schedules or cancels nothing.
 */
public class AlarmUtil {
    public static void startAlarm(Context context, long deelayTime) {
    }

    public static void cancelAlarm(Context context) {
    }
}
