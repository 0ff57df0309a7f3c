// Replacement for the maker's utility library: the local copy of the install referrer.
package com.yz.common.re;

import android.content.Context;

import com.yz.common.util.SharedPreferencesHelper;

public class AnalyticsSubmit {

    public static String getBackupRf(Context context) {
        return SharedPreferencesHelper.getInstance(context).getBackupRefer();
    }

    public static void backupRf(Context context, String referrer) {
        SharedPreferencesHelper.getInstance(context).setBackupRefer(referrer);
    }
}
