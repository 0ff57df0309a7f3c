// Stand-in for the Unity engine (not rebuilt).
package com.unity3d.player;

public interface IUnityPermissionRequestSupport {

    void requestPermissions(PermissionRequest request);
}
