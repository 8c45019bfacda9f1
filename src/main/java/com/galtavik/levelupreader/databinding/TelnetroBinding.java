/*
 * Binds the telnetro layout, whose ConstraintLayout root holds the reading-system view under
 * reader_content, to a typed field. The inflate methods hand off to bind. bind returns the binding
 * or throws a NullPointerException carrying the missing id's resource name.
 */
package com.galtavik.levelupreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telnetro.readingsystem.base.TelnetroReadingSystemView;
import com.galtavik.levelupreader.R;

public final class TelnetroBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TelnetroReadingSystemView readerContent;

    private TelnetroBinding(@NonNull ConstraintLayout rootView, @NonNull TelnetroReadingSystemView readerContent) {
        this.rootView = rootView;
        this.readerContent = readerContent;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static TelnetroBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TelnetroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here; the addView below does the attaching, so the returned root
        // is the layout's own. A null parent with attachToParent true throws there.
        View root = inflater.inflate(R.layout.telnetro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TelnetroBinding bind(@NonNull View rootView) {
        String missingId;
        // Uses the same reader_content id as FragmentReaderBinding, but the lookup only searches
        // beneath this rootView.
        TelnetroReadingSystemView readerContent = (TelnetroReadingSystemView) ViewBindings.findChildViewById(rootView, R.id.reader_content);
        if (readerContent == null) {
            missingId = rootView.getResources().getResourceName(R.id.reader_content);
        } else {
            // rootView must be a ConstraintLayout, or the cast throws ClassCastException.
            return new TelnetroBinding((ConstraintLayout) rootView, readerContent);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
