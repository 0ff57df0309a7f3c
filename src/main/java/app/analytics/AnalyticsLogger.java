/*
 * Provides a single, lazily created logger that callers reach through getInstance, with methods
 * that take events as name/value pairs, purchase objects or Bundles.
 */
package app.analytics;

import android.os.Bundle;

public class AnalyticsLogger {

    private static AnalyticsLogger instance;

    private AnalyticsLogger() {
    }

    public static AnalyticsLogger getInstance() {
        // The instance is created on the first call and the same object is returned afterwards.
        if (instance == null) {
            instance = new AnalyticsLogger();
        }
        return instance;
    }

    public void logEvent(String eventName, String key, String value) {
    }

    public void logPurchase(PurchaseEvent event) {
    }

    public void logEventWithBundle(String eventName, Bundle bundle) {
    }
}
