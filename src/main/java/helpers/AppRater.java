/*
 * Sends a view intent with a market URI naming this package, for a store app to open.
 */
package helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AppRater {

    /**
     * Opens the store page of this package.
     */
    public static void openStorePage(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
