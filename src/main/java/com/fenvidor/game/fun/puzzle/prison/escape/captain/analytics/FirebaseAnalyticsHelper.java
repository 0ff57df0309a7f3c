/*
 * Forwards game events to Firebase Analytics through static methods. The FirebaseAnalytics handle
 * is a static field set only by the private constructor, so each send does nothing until
 * getInstance has been called once. Event parameters come either as a Bundle or as a flat JSON
 * string that formatBundle converts.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAnalyticsHelper {
    private static FirebaseAnalytics mFirebaseAnalytics;

    private static FirebaseAnalyticsHelper sInstance;

    private Context mContext;

    public static FirebaseAnalyticsHelper getInstance(Context context) {
        // The instance is created once; later calls return the same instance and ignore their
        // context.
        if (sInstance == null) {
            sInstance = new FirebaseAnalyticsHelper(context);
            sInstance.mContext = context.getApplicationContext();
        }

        return sInstance;
    }
    
    /**
     * 将Json类型对象转化成Bundle
     */
    private static Bundle formatBundle(String bodyJson) {
    	// Each value is stored as a string via toString: {"level":3,"win":true} gives level="3"
    	// and win="true", and a nested object becomes its JSON text. Empty input or a parse
    	// failure returns null, and sendEvent still logs the event, without parameters.
    	Bundle bundle = null;
    	if (!TextUtils.isEmpty(bodyJson)) {
    		try {
    			JSONObject bodyObj = new JSONObject(bodyJson);
    			Iterator<String> iter = bodyObj.keys();
    			bundle = new Bundle();
    			while (iter.hasNext()) {
    				String key = iter.next();
    				bundle.putString(key, bodyObj.get(key).toString());
    			}
    			return bundle;
    		} catch (JSONException e) {
    			e.printStackTrace();
    			return null;
    		} catch (Exception e) {
    			return null;
    		}
    	} else {
    		return null;
    	}
    }

    public static void sendAdClickEvent(int adType) {
        if (mFirebaseAnalytics != null) {
            String eventName = "";
            // Ad types 1 and 3 share one click event name, 5 and 100 share another, and any type
            // not listed here logs nothing.
            if (adType == 3 ||
                    adType == 1) {
                eventName = "Finish_double_ad_click";
            } else if (adType == 2) {
                eventName = "Finish_interstitial_ad_click";
            } else if (adType == 5 || adType == 100) {
                eventName = "Play_luckspin_ad_click";
            } else if (adType == 4) {
                eventName = "Play_freehint_ad_click";
            } else if (adType == 7) {
                eventName = "Finish_objectupgrade_ad_click";
            }

            if (!TextUtils.isEmpty(eventName)) {
                mFirebaseAnalytics.logEvent(eventName, null);
            }
        }
    }

    /**
     * 发送 firebase event
     *
     * @param eventName  事件名称
     * @param bodyJson 属性值Json串
     */
    public static void sendEvent(String eventName, String bodyJson) {
        if (mFirebaseAnalytics != null && !TextUtils.isEmpty(eventName)) {
            Bundle bundle = formatBundle(bodyJson);
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    /**
     * 发送 firebase event
     *
     * @param eventName  事件名称
     * @param bundle 属性集合
     */
    public static void sendEvent(String eventName, Bundle bundle) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    /**
     * 发送 firebase event
     *
     * @param eventName  事件名称
     * @param bundle 属性集合
     * @param userPropertyName 属性名称
     * @param userPropertyValue 属性值
     */
    public static void sendEvent(String eventName, Bundle bundle, String userPropertyName, String userPropertyValue) {
        if (mFirebaseAnalytics != null) {
            // Sets the user property first, then logs the event.
            mFirebaseAnalytics.setUserProperty(userPropertyName, userPropertyValue);
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    private FirebaseAnalyticsHelper(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }
}
