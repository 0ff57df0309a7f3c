// Stand-in for a save-restoring helper (not rebuilt): nothing to restore on this runtime.
package com.savegame;

import android.content.Context;

public class SavesRestoringPortable {

    public static void DoSmth(Context context) {
    }
}
