/*
 * Builds ad impression records and sends them to log back ends. onImpression wraps placement, type
 * and id in an AdEvent and passes it to sendLog. sendLog, on a new thread of its own, turns the
 * event into one JSON record tagged with the install source and uploads it. sendImpressionLog
 * skips that path and reports through EventSender directly.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.ads;

import common.SourceProvider;

import json.ConfigException;
import json.ConfigResponse;
import json.EventPayload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.MyApplication;

import report.EventSender;

import event.AdEvent;

import upload.LogUploader;

public class AdLogUtils {

    public static void onImpression(String placement, int type, int id) {
        AdEvent event = new AdEvent();
        event.placement = placement;
        event.type = type;
        event.id = id;
        sendLog(MyApplication.instance, event);
    }

    public static void sendImpressionLog(String placement, String platform, int id) {
        Log.d("imp", placement + "," + platform + "," + id);
        EventSender.send(MyApplication.instance, placement, "imp", platform, id, "");
    }

    public static void sendLog(final Context context, final AdEvent evt) {
        (new Thread() {
            @Override
            public void run() {
                SourceProvider provider = SourceProvider.getInstance(context);
                String from = provider.getSource();
                EventPayload arr = new EventPayload();
                try {
                    ConfigResponse obj = new ConfigResponse();
                    obj.putInt("logType", 1);
                    obj.putString("placement", evt.placement);
                    obj.putString("source", from);
                    obj.putInt("adType", evt.adType);
                    obj.putInt("count", 1);
                    obj.putString("callToAction", evt.callToAction);
                    if (!TextUtils.isEmpty(evt.cacheUsage)) {
                        obj.putString("cache_usage", evt.cacheUsage);
                    }
                    // Joins type and id, adding subId only when it is non-negative: type 2, id 7,
                    // subId 3 gives "2-7-3", and subId -1 gives "2-7".
                    String slotId = evt.type + "-" + evt.id;
                    if (evt.subId >= 0) {
                        slotId += ("-" + evt.subId);
                    }

                    obj.putString("slotId", slotId);
                    arr.add(obj);
                } catch (ConfigException e) {
                    e.printStackTrace();
                }

                (new LogUploader(context, arr)).upload();
            }
        }).start();
    }
}
