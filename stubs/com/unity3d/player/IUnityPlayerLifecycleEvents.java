// Stand-in for Unity's IUnityPlayerLifecycleEvents: the two callbacks the app implements.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
