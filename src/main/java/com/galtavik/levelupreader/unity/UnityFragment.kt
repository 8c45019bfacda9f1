/*
 * Embeds a UnityPlayer in a fragment and ties the player's life to the fragment's. onCreateView
 * sets the window format, builds the player, places its view in the layout's frame and resumes it.
 * onPause, onResume and onDestroy then pause, resume and quit the player in step with the
 * fragment.
 */
package com.galtavik.levelupreader.unity

import android.graphics.PixelFormat
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.galtavik.levelupreader.R
import com.unity3d.player.IUnityPlayerLifecycleEvents
import com.unity3d.player.UnityPlayer

class UnityFragment : Fragment(), IUnityPlayerLifecycleEvents {
    protected var mUnityPlayer: UnityPlayer? = null

    var frameLayoutForUnity: FrameLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        requireActivity().window.setFormat(PixelFormat.RGBA_8888)

        // Passing this registers the fragment for the player's unloaded and quitted callbacks.
        mUnityPlayer = UnityPlayer(activity, this)

        try {
            Thread.sleep(1000)
        } catch (ex: Exception) {
        }

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_unity, container, false)

        frameLayoutForUnity = view.findViewById<FrameLayout>(R.id.frameLayoutForUnity)

        // The player's view fills the frame; this throws if the layout has no frameLayoutForUnity.
        frameLayoutForUnity!!.addView(mUnityPlayer!!.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Focus and resume are given once the view is attached, so the player starts running right
        // away.
        mUnityPlayer?.windowFocusChanged(true)
        mUnityPlayer?.requestFocus()
        mUnityPlayer?.resume()

        return view
    }

    override fun onDestroy() {
        // The player is quit before the fragment's own teardown.
        mUnityPlayer?.quit()

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mUnityPlayer?.pause()
    }

    override fun onResume() {
        super.onResume()
        mUnityPlayer?.resume()
    }

    override fun onUnityPlayerUnloaded() {
        Log.d(TAG, "Unity player unloaded")
    }

    override fun onUnityPlayerQuitted() {
        Log.d(TAG, "Unity player quitted")
    }

    companion object {
        private const val TAG = "UnityFragment"

        fun newInstance(): UnityFragment {
            return UnityFragment()
        }
    }
}
