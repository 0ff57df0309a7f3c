// Replacement for the maker's utility library: what the game server told about this install.
package com.yz.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    private final SharedPreferences mPrefs;

    private SharedPreferencesHelper(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("yz_common", Context.MODE_PRIVATE);
        if (!mPrefs.contains("install_version_code")) {
            mPrefs.edit().putInt("install_version_code", AndroidUtils.getVersionCode(context)).apply();
        }
    }

    public static SharedPreferencesHelper getInstance(Context context) {
        return new SharedPreferencesHelper(context);
    }

    public int getInstallVersionCode() {
        return mPrefs.getInt("install_version_code", 0);
    }

    public String getSourceReturnFromServer() {
        return mPrefs.getString("server_refer", "");
    }

    public long getSourceReturnFromServerActivateTime() {
        return mPrefs.getLong("server_activate_time", 0L);
    }

    public long getInstallTimeFromServer() {
        return mPrefs.getLong("server_install_time", 0L);
    }

    public void setSourceReturnFromServer(String refer, long activateTime, long installTime) {
        mPrefs.edit().putString("server_refer", refer)
                .putLong("server_activate_time", activateTime)
                .putLong("server_install_time", installTime)
                .apply();
    }

    public String getBackupRefer() {
        return mPrefs.getString("backup_refer", "");
    }

    public void setBackupRefer(String refer) {
        mPrefs.edit().putString("backup_refer", refer).apply();
    }
}
