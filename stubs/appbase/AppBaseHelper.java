// Stand-in for the maker's app base (not rebuilt): nothing to install on this runtime.
package appbase;

import android.content.Context;

public class AppBaseHelper {

    public static void attach(Context context) {
    }
}
