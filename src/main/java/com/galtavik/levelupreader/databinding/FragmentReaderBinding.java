/*
 * Binds the fragment_reader layout's views to typed public fields, so callers reach the reading
 * view, app-bar groups, volume controls, page arrows and three nested bindings without repeated
 * lookups. Callers either inflate the layout through one of the two inflate methods, which then
 * hand the root to bind, or pass an already inflated root straight to bind. bind looks up all
 * nineteen child ids in a fixed order and builds the binding only when every one is found. The
 * first missing id stops it with a NullPointerException naming that id. Every field is final, so a
 * built binding never changes which views it points to.
 */
package com.galtavik.levelupreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telnetro.readingsystem.base.TelnetroReadingSystemView;
import com.google.android.material.slider.Slider;
import com.galtavik.levelupreader.R;

public final class FragmentReaderBinding implements ViewBinding {
    /**
     * Typed as plain View because bind does no cast for this id, so any view class in the layout
     * fits.
     */
    @NonNull
    public final View appBarView;
    /**
     * A ConstraintLayout Group applies visibility and elevation to the views it references; it
     * does not hold them as children.
     */
    @NonNull
    public final Group appBarsGroup;
    @NonNull
    public final Group bottomAppBarGroup;
    @NonNull
    public final Group contentGroup;
    @NonNull
    public final View contentView;
    @NonNull
    public final ImageView flipPageNext;
    @NonNull
    public final ImageView flipPagePrev;
    /**
     * Private and reached only through getRoot. It comes from casting the root given to bind, so
     * it is the layout's top-level ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Holds the nested binding that MenuViewBinding.bind built from the view under the menu id,
     * not the raw view. progressView and topAppBar work the same way.
     */
    @NonNull
    public final MenuViewBinding menu;
    @NonNull
    public final ImageView playButton;
    @NonNull
    public final ProgressViewBinding progressView;
    @NonNull
    public final LinearLayout readFinished;
    @NonNull
    public final LinearLayout readerCard;
    /**
     * Reading-system view under reader_content. TelnetroBinding binds the same id in its own
     * layout, and each lookup only searches its own root.
     */
    @NonNull
    public final TelnetroReadingSystemView readerContent;
    @NonNull
    public final TopAppBarBinding topAppBar;
    @NonNull
    public final Group topAppBarGroup;
    @NonNull
    public final ImageView volumeButton;
    /**
     * Material Slider, with volumeSliderContainer as the FrameLayout bound separately under its
     * own id.
     */
    @NonNull
    public final Slider volumeSlider;
    @NonNull
    public final FrameLayout volumeSliderContainer;
    @NonNull
    public final ImageView zoomButton;

    /**
     * Private, so instances come only from bind, which has already checked that every argument is
     * non-null. Parameters run rootView first, then in the same order bind looks the views up.
     */
    private FragmentReaderBinding(@NonNull ConstraintLayout rootView, @NonNull View appBarView, @NonNull Group appBarsGroup, @NonNull Group bottomAppBarGroup, @NonNull Group contentGroup, @NonNull View contentView, @NonNull ImageView flipPageNext, @NonNull ImageView flipPagePrev, @NonNull MenuViewBinding menu, @NonNull ImageView playButton, @NonNull ProgressViewBinding progressView, @NonNull LinearLayout readFinished, @NonNull LinearLayout readerCard, @NonNull TelnetroReadingSystemView readerContent, @NonNull TopAppBarBinding topAppBar, @NonNull Group topAppBarGroup, @NonNull ImageView volumeButton, @NonNull Slider volumeSlider, @NonNull FrameLayout volumeSliderContainer, @NonNull ImageView zoomButton) {
        this.rootView = rootView;
        this.appBarView = appBarView;
        this.appBarsGroup = appBarsGroup;
        this.bottomAppBarGroup = bottomAppBarGroup;
        this.contentGroup = contentGroup;
        this.contentView = contentView;
        this.flipPageNext = flipPageNext;
        this.flipPagePrev = flipPagePrev;
        this.menu = menu;
        this.playButton = playButton;
        this.progressView = progressView;
        this.readFinished = readFinished;
        this.readerCard = readerCard;
        this.readerContent = readerContent;
        this.topAppBar = topAppBar;
        this.topAppBarGroup = topAppBarGroup;
        this.volumeButton = volumeButton;
        this.volumeSlider = volumeSlider;
        this.volumeSliderContainer = volumeSliderContainer;
        this.zoomButton = zoomButton;
    }

    /**
     * Returns the root already narrowed to ConstraintLayout, so callers need no cast from the
     * ViewBinding contract's View.
     */
    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentReaderBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has nothing to resolve the root's layout_* attributes
        // against, so the returned root carries no parent-specific layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentReaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false even when attaching, then adds the root by hand, so this
        // method always returns the layout root and not the parent. A non-null parent still
        // supplies layout params.
        View root = inflater.inflate(R.layout.fragment_reader, parent, false);
        // attachToParent true needs a non-null parent, or addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing id throws with the root already added to
        // parent.
        return bind(root);
    }

    @NonNull
    public static FragmentReaderBinding bind(@NonNull View rootView) {
        String missingId;
        // i tracks the id being looked up, and each step sets it before its lookup, so when the
        // chain breaks i holds the first missing id. Example: app_bar_view is found but
        // app_bars_group is not, so i ends as R.id.app_bars_group and the message names that id.
        int i = R.id.app_bar_view;
        // findChildViewById searches beneath rootView. The casts on the later results throw
        // ClassCastException, not the NullPointerException below, when an id exists with the wrong
        // view type.
        View appBarView = ViewBindings.findChildViewById(rootView, R.id.app_bar_view);
        if (appBarView != null) {
            i = R.id.app_bars_group;
            Group appBarsGroup = (Group) ViewBindings.findChildViewById(rootView, R.id.app_bars_group);
            if (appBarsGroup != null) {
                i = R.id.bottom_app_bar_group;
                Group bottomAppBarGroup = (Group) ViewBindings.findChildViewById(rootView, R.id.bottom_app_bar_group);
                if (bottomAppBarGroup != null) {
                    i = R.id.content_group;
                    Group contentGroup = (Group) ViewBindings.findChildViewById(rootView, R.id.content_group);
                    if (contentGroup != null) {
                        i = R.id.content_view;
                        View contentView = ViewBindings.findChildViewById(rootView, R.id.content_view);
                        if (contentView != null) {
                            i = R.id.flip_page_next;
                            ImageView flipPageNext = (ImageView) ViewBindings.findChildViewById(rootView, R.id.flip_page_next);
                            if (flipPageNext != null) {
                                i = R.id.flip_page_prev;
                                ImageView flipPagePrev = (ImageView) ViewBindings.findChildViewById(rootView, R.id.flip_page_prev);
                                if (flipPagePrev != null) {
                                    i = R.id.menu;
                                    View menu = ViewBindings.findChildViewById(rootView, R.id.menu);
                                    if (menu != null) {
                                        // The nested binding is built right away, before later ids
                                        // are checked. Any exception from MenuViewBinding.bind
                                        // propagates from here instead of reaching this method's
                                        // own message.
                                        MenuViewBinding bindMenu = MenuViewBinding.bind(menu);
                                        i = R.id.play_button;
                                        ImageView playButton = (ImageView) ViewBindings.findChildViewById(rootView, R.id.play_button);
                                        if (playButton != null) {
                                            i = R.id.progress_view;
                                            View progressView = ViewBindings.findChildViewById(rootView, R.id.progress_view);
                                            if (progressView != null) {
                                                // As with the menu, the progress nested binding is
                                                // built before the remaining lookups, and its
                                                // exceptions propagate from here.
                                                ProgressViewBinding bindProgressView = ProgressViewBinding.bind(progressView);
                                                i = R.id.read_finished;
                                                LinearLayout readFinished = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.read_finished);
                                                if (readFinished != null) {
                                                    i = R.id.reader_card;
                                                    LinearLayout readerCard = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.reader_card);
                                                    if (readerCard != null) {
                                                        i = R.id.reader_content;
                                                        // Cast to the reading-system view type. A view of
                                                        // another class under reader_content fails here with
                                                        // ClassCastException.
                                                        TelnetroReadingSystemView readerContent = (TelnetroReadingSystemView) ViewBindings.findChildViewById(rootView, R.id.reader_content);
                                                        if (readerContent != null) {
                                                            i = R.id.top_app_bar;
                                                            View topAppBar = ViewBindings.findChildViewById(rootView, R.id.top_app_bar);
                                                            if (topAppBar != null) {
                                                                // Third and last nested binding.
                                                                // TopAppBarBinding.bind runs on the found view
                                                                // before top_app_bar_group is checked.
                                                                TopAppBarBinding bindTopAppBar = TopAppBarBinding.bind(topAppBar);
                                                                i = R.id.top_app_bar_group;
                                                                Group topAppBarGroup = (Group) ViewBindings.findChildViewById(rootView, R.id.top_app_bar_group);
                                                                if (topAppBarGroup != null) {
                                                                    i = R.id.volume_button;
                                                                    ImageView volumeButton = (ImageView) ViewBindings.findChildViewById(rootView, R.id.volume_button);
                                                                    if (volumeButton != null) {
                                                                        i = R.id.volume_slider;
                                                                        Slider volumeSlider = (Slider) ViewBindings.findChildViewById(rootView, R.id.volume_slider);
                                                                        if (volumeSlider != null) {
                                                                            i = R.id.volume_slider_container;
                                                                            FrameLayout volumeSliderContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.volume_slider_container);
                                                                            if (volumeSliderContainer != null) {
                                                                                i = R.id.zoom_button;
                                                                                ImageView zoomButton = (ImageView) ViewBindings.findChildViewById(rootView, R.id.zoom_button);
                                                                                if (zoomButton != null) {
                                                                                    // Reached only when all nineteen lookups succeed.
                                                                                    // rootView is cast to ConstraintLayout only here, so
                                                                                    // a root of another type fails after every lookup
                                                                                    // has passed.
                                                                                    return new FragmentReaderBinding((ConstraintLayout) rootView, appBarView, appBarsGroup, bottomAppBarGroup, contentGroup, contentView, flipPageNext, flipPagePrev, bindMenu, playButton, bindProgressView, readFinished, readerCard, readerContent, bindTopAppBar, topAppBarGroup, volumeButton, volumeSlider, volumeSliderContainer, zoomButton);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed null check falls through to here. getResourceName turns the numeric id held
        // in i into its resource name for the message.
        missingId = rootView.getResources().getResourceName(i);
        // The missing view is reported by throwing, so bind never returns a partly filled binding
        // or null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
