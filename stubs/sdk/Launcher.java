// Stand-in for the attribution SDK (not rebuilt): keeps the launched configuration and hands each ad
// impression reported to it to the app's EventListener as "m_ad_impression".
package sdk;

import android.content.Context;
import android.os.Bundle;

public class Launcher {

    private static NativeLibrary sConfig;

    public static Launcher with(Context context) {
        return new Launcher();
    }

    public void launch(NativeLibrary config) {
        sConfig = config;
    }

    public static void reportAdImpression(Bundle params) {
        if (sConfig != null && sConfig.eventListener != null) {
            sConfig.eventListener.onEvent("m_ad_impression", params);
        }
    }
}
