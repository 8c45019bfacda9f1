// Stand-in for Unity's UnityPlayer: a plain "Game" view; UnitySendMessage logs what the game receives.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnityPlayer extends FrameLayout {
    private final IUnityPlayerLifecycleEvents events;

    public UnityPlayer(Activity activity, IUnityPlayerLifecycleEvents events) {
        super(activity);
        this.events = events;
        setBackgroundColor(Color.rgb(20, 60, 120));
        setFocusable(true);
        TextView text = new TextView(activity);
        text.setText("Game");
        text.setTextColor(Color.WHITE);
        text.setTextSize(48);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only logs the call, unlike Unity, which delivers the message to that GameObject's method in
     * the running game.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + " " + message);
    }

    public FrameLayout getView() {
        return this;
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /**
     * Empty here, unlike Unity, where it resumes the player.
     */
    public void resume() {
    }

    public void pause() {
    }

    public void quit() {
        events.onUnityPlayerQuitted();
    }
}
