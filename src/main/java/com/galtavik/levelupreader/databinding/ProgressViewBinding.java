/*
 * Binds the progress_view layout to typed fields for its two AppCompatButtons and its ImageView
 * under a RelativeLayout root. Either inflate overload inflates R.layout.progress_view and passes
 * the root to bind. bind looks up each child by id and throws, naming the first one that is
 * missing.
 */
package com.galtavik.levelupreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtavik.levelupreader.R;

public final class ProgressViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton backToStartButton;

  @NonNull
  public final ImageView bookImage;

  @NonNull
  public final AppCompatButton continueButton;

  private ProgressViewBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton backToStartButton, @NonNull ImageView bookImage,
      @NonNull AppCompatButton continueButton) {
    this.rootView = rootView;
    this.backToStartButton = backToStartButton;
    this.bookImage = bookImage;
    this.continueButton = continueButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent only to get matching layout params. It is attached
    // just when attachToParent is true, and in that case parent must not be null.
    View root = inflater.inflate(R.layout.progress_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressViewBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by name.
    int id;
    // back_to_start_button, book_image and continue_button are checked in that order. If
    // book_image is absent, the block is left with id set to R.id.book_image, and the button
    // already found is dropped.
    missingId: {
      id = R.id.back_to_start_button;
      AppCompatButton backToStartButton = ViewBindings.findChildViewById(rootView, id);
      if (backToStartButton == null) {
        break missingId;
      }

      id = R.id.book_image;
      ImageView bookImage = ViewBindings.findChildViewById(rootView, id);
      if (bookImage == null) {
        break missingId;
      }

      id = R.id.continue_button;
      AppCompatButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException unless the layout's root is a RelativeLayout.
      return new ProgressViewBinding((RelativeLayout) rootView, backToStartButton, bookImage,
          continueButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
