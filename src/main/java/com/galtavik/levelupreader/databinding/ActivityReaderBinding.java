/*
 * Binds the activity_reader layout, a FrameLayout root holding one FragmentContainerView, to typed
 * fields. Both inflate variants end in bind, which throws a NullPointerException naming the id
 * when the container is absent.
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

public final class ActivityReaderBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final FragmentContainerView readerFragmentContainer;

    private ActivityReaderBinding(@NonNull FrameLayout rootView, @NonNull FragmentContainerView readerFragmentContainer) {
        this.rootView = rootView;
        this.readerFragmentContainer = readerFragmentContainer;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityReaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityReaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false and adds the root by hand, so the return value
        // is the layout root. A null parent with attachToParent true makes addView throw.
        View root = inflater.inflate(R.layout.activity_reader, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityReaderBinding bind(@NonNull View rootView) {
        String missingId;
        FragmentContainerView readerFragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, R.id.reader_fragment_container);
        if (readerFragmentContainer == null) {
            // The numeric id is turned into its resource name only on failure, to build the
            // exception message thrown below.
            missingId = rootView.getResources().getResourceName(R.id.reader_fragment_container);
        } else {
            // The root is cast to FrameLayout, so binding a root of another type throws
            // ClassCastException.
            return new ActivityReaderBinding((FrameLayout) rootView, readerFragmentContainer);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
