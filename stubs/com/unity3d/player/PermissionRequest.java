// Stand-in for the Unity engine (not rebuilt): a permission request of the game's scripts.
package com.unity3d.player;

public class PermissionRequest {
}
