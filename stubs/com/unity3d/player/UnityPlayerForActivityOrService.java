// Stand-in for the Unity engine (not rebuilt): the player is a plain view; the lifecycle and input
// calls it gets are kept in order.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs no engine: each lifecycle, input and permission call here only appends its name to calls,
 * where Unity's player drives the game.
 */
public class UnityPlayerForActivityOrService {

    public enum MemoryUsage {
        Medium, High, Critical
    }

    /**
     * The calls the player got, by name (trim-memory calls with their level).
     */
    public final List<String> calls = new ArrayList<>();

    private final FrameLayout frameLayout;

    public UnityPlayerForActivityOrService(Context context, IUnityPlayerLifecycleEvents events) {
        frameLayout = new FrameLayout(context);
        frameLayout.setFocusable(true);
        if (context instanceof Activity) {
            UnityPlayer.currentActivity = (Activity) context;
        }
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public void onStart() {
        calls.add("onStart");
    }

    public void onResume() {
        calls.add("onResume");
    }

    public void onPause() {
        calls.add("onPause");
    }

    public void onStop() {
        calls.add("onStop");
    }

    public void destroy() {
        calls.add("destroy");
    }

    public void newIntent(Intent intent) {
        calls.add("newIntent");
    }

    public void onTrimMemory(MemoryUsage usage) {
        calls.add("onTrimMemory " + usage);
    }

    public void configurationChanged(Configuration configuration) {
        calls.add("configurationChanged");
    }

    public void windowFocusChanged(boolean hasFocus) {
        calls.add("windowFocusChanged " + hasFocus);
    }

    /**
     * Claims every event as handled, whatever its kind.
     */
    public boolean injectEvent(InputEvent event) {
        calls.add("injectEvent");
        return true;
    }

    public void addPermissionRequest(PermissionRequest request) {
        calls.add("addPermissionRequest");
    }

    public void permissionResponse(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        calls.add("permissionResponse");
    }
}
