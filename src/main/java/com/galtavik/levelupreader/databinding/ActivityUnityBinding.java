/*
 * Gives typed access to the activity_unity layout: a FrameLayout root and the
 * FragmentContainerView under unity_fragment_container. Either inflate method ends in bind. bind
 * either returns a complete binding or throws a NullPointerException naming the missing container
 * id.
 */
package com.galtavik.levelupreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtavik.levelupreader.R;

public final class ActivityUnityBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final FragmentContainerView unityFragmentContainer;

    private ActivityUnityBinding(@NonNull FrameLayout rootView, @NonNull FragmentContainerView unityFragmentContainer) {
        this.rootView = rootView;
        this.unityFragmentContainer = unityFragmentContainer;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityUnityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityUnityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed for layout params but attach stays false, and the addView below keeps
        // the returned root the layout itself. attachToParent true with a null parent throws
        // there.
        View root = inflater.inflate(R.layout.activity_unity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityUnityBinding bind(@NonNull View rootView) {
        String missingId;
        FragmentContainerView unityFragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, R.id.unity_fragment_container);
        if (unityFragmentContainer == null) {
            // Builds the message from the id's resource name, which is looked up only when the
            // container is missing.
            missingId = rootView.getResources().getResourceName(R.id.unity_fragment_container);
        } else {
            // Casting rootView to FrameLayout throws ClassCastException for any other root type.
            return new ActivityUnityBinding((FrameLayout) rootView, unityFragmentContainer);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
