/*
 * A started service that posts one reminder check per start and then stops itself; SyncServiceJbS
 * reuses postReminderCheck.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import de.greenrobot.event.EventBus;
import events.EventPurchaseLoaded;
import reminder.NotificationRecord;

/**
 * The background check below API 26: each start posts one reminder check, which MyApplication
 * decides on.
 */
public class SyncService extends Service {

    static void postReminderCheck() {
        // All zeros: the window from 0 to 0 holds no day, and 0 for each interval keeps the
        // fallback.
        EventBus.getDefault().post(new EventPurchaseLoaded(new NotificationRecord(0, 0, 0, 0, 0)));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        postReminderCheck();
        // With its start id, stopSelf stops the service only if no later start has arrived.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
