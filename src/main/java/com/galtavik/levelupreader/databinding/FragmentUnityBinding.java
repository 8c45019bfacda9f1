/*
 * Wraps the inflated fragment_unity layout and holds a typed reference to its one required
 * FrameLayout child. Either inflate overload builds the view tree and passes it to bind. bind
 * looks that child up by id and, if it is absent, fails with the child's resource name.
 */
package com.galtavik.levelupreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtavik.levelupreader.R;

public final class FragmentUnityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameLayoutForUnity;

  private FragmentUnityBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameLayoutForUnity) {
    this.rootView = rootView;
    this.frameLayoutForUnity = frameLayoutForUnity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done by hand below, so a null parent is accepted unless attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_unity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnityBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.frameLayoutForUnity;
      FrameLayout frameLayoutForUnity = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutForUnity == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new FragmentUnityBinding((LinearLayout) rootView, frameLayoutForUnity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
