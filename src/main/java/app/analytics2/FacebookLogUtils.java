/*
 * Null-guarded wrappers over AppEventsLogger: a null logger, or a null event name for
 * logEventSafe, turns the call into a no-op. Purchases are always reported in US dollars.
 */
package app.analytics2;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public abstract class FacebookLogUtils {
    public static void logEventSafe(AppEventsLogger logger, String eventName) {
        if (logger == null || eventName == null) return;
        logger.logEvent(eventName);
    }

    public static void logPurchaseSafe(AppEventsLogger logger, double amount, Bundle params) {
        if (logger == null) return;
        // BigDecimal.valueOf uses the double's string form, so 0.99 becomes exactly 0.99 rather
        // than its longer binary expansion.
        BigDecimal price = BigDecimal.valueOf(amount);
        logger.logPurchase(price, Currency.getInstance("USD"), params);
    }
}
