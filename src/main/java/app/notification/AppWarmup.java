/*
 * Provides a static warmUp method that takes a Context and does no work.
 */
package app.notification;

import android.content.Context;

public abstract class AppWarmup {
    public static void warmUp(Context context) {

    }
}
