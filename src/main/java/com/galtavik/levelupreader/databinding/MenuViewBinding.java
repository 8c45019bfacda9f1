/*
 * Binds the menu_view layout, giving typed access to three entries: bookshelf, download and
 * favourite. Each entry is made of a container view, an icon and a title. The inflate overloads
 * build the tree from R.layout.menu_view and hand it to bind. bind resolves all nine children by
 * id in a fixed order and stops at the first one it cannot find. The root stays private and the
 * children are exposed as final fields, so a binding stays tied to the one view tree it was built
 * from.
 */
package com.galtavik.levelupreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtavik.levelupreader.R;

public final class MenuViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bookshelfItem;

  @NonNull
  public final ImageView bookshelfItemIcon;

  @NonNull
  public final TextView bookshelfItemTitle;

  @NonNull
  public final View downloadItem;

  @NonNull
  public final ImageView downloadItemIcon;

  @NonNull
  public final TextView downloadItemTitle;

  @NonNull
  public final View favouriteItem;

  @NonNull
  public final ImageView favouriteItemIcon;

  @NonNull
  public final TextView favouriteItemTitle;

  private MenuViewBinding(@NonNull ConstraintLayout rootView, @NonNull View bookshelfItem,
      @NonNull ImageView bookshelfItemIcon, @NonNull TextView bookshelfItemTitle,
      @NonNull View downloadItem, @NonNull ImageView downloadItemIcon,
      @NonNull TextView downloadItemTitle, @NonNull View favouriteItem,
      @NonNull ImageView favouriteItemIcon, @NonNull TextView favouriteItemTitle) {
    this.rootView = rootView;
    this.bookshelfItem = bookshelfItem;
    this.bookshelfItemIcon = bookshelfItemIcon;
    this.bookshelfItemTitle = bookshelfItemTitle;
    this.downloadItem = downloadItem;
    this.downloadItemIcon = downloadItemIcon;
    this.downloadItemTitle = downloadItemTitle;
    this.favouriteItem = favouriteItem;
    this.favouriteItemIcon = favouriteItemIcon;
    this.favouriteItemTitle = favouriteItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root layout params suited to that
    // parent. addView then attaches it only when asked, and would throw on a null parent.
    View root = inflater.inflate(R.layout.menu_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuViewBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by name.
    int id;
    // Lookups run in field order, and each assignment to id comes before its search. If
    // download_item_icon is missing, for example, the block is left with id still holding that id,
    // so the exception names it. The three views already found are discarded.
    missingId: {
      id = R.id.bookshelf_item;
      View bookshelfItem = ViewBindings.findChildViewById(rootView, id);
      if (bookshelfItem == null) {
        break missingId;
      }

      id = R.id.bookshelf_item_icon;
      ImageView bookshelfItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (bookshelfItemIcon == null) {
        break missingId;
      }

      id = R.id.bookshelf_item_title;
      TextView bookshelfItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookshelfItemTitle == null) {
        break missingId;
      }

      id = R.id.download_item;
      View downloadItem = ViewBindings.findChildViewById(rootView, id);
      if (downloadItem == null) {
        break missingId;
      }

      id = R.id.download_item_icon;
      ImageView downloadItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (downloadItemIcon == null) {
        break missingId;
      }

      id = R.id.download_item_title;
      TextView downloadItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (downloadItemTitle == null) {
        break missingId;
      }

      id = R.id.favourite_item;
      View favouriteItem = ViewBindings.findChildViewById(rootView, id);
      if (favouriteItem == null) {
        break missingId;
      }

      id = R.id.favourite_item_icon;
      ImageView favouriteItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (favouriteItemIcon == null) {
        break missingId;
      }

      id = R.id.favourite_item_title;
      TextView favouriteItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (favouriteItemTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the cast requires the layout's root to be a
      // ConstraintLayout.
      return new MenuViewBinding((ConstraintLayout) rootView, bookshelfItem, bookshelfItemIcon,
          bookshelfItemTitle, downloadItem, downloadItemIcon, downloadItemTitle, favouriteItem,
          favouriteItemIcon, favouriteItemTitle);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // missing view rather than giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
