/*
 * Binds the top_app_bar layout, holding its two ImageView buttons and its title TextView under a
 * LinearLayout root. The inflate overloads create the tree from R.layout.top_app_bar and hand it
 * to bind. bind resolves close_button, menu_button and title in that order and throws, naming the
 * first id it cannot find.
 */
package com.galtavik.levelupreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtavik.levelupreader.R;

public final class TopAppBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final TextView title;

  private TopAppBarBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
      @NonNull ImageView menuButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.menuButton = menuButton;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopAppBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopAppBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent for its layout params but attached only when
    // attachToParent is true. In that case parent must not be null.
    View root = inflater.inflate(R.layout.top_app_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopAppBarBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.menu_button;
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only once all three children are found; the root must be a LinearLayout for the
      // cast to succeed.
      return new TopAppBarBinding((LinearLayout) rootView, closeButton, menuButton, title);
    }
    // id still holds the lookup that failed, so the message carries that view's resource name. For
    // example, it holds R.id.title when the two buttons were found but the title was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
