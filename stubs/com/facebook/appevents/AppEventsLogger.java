// Stand-in for the Facebook SDK (sign-in and app events, not rebuilt): nobody is ever signed in.
// App events are logged (tag AppEventsLogger).
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i("AppEventsLogger", eventName);
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        // Nothing is sent to Facebook, unlike the SDK.
        Log.i("AppEventsLogger", "purchase " + amount + " " + currency + " " + parameters);
    }
}
