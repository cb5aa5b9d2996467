/*
 * Binds the fragment_about layout, a LinearLayout holding six Buttons and six TextViews, to final
 * fields so fragment code can set text and listeners without calling findViewById. inflate builds
 * the view tree and hands it to bind. bind performs twelve lookups in declaration order and leaves
 * the labeled block at the first miss, so only a complete set reaches the private constructor. The
 * binding only holds references and does not change any view's content.
 */
package com.belvivia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvivia.app.R;

public final class FragmentAboutBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, whose return type is narrowed from View to
     * LinearLayout so callers need no cast.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnApiNotice;

    @NonNull
    public final Button btnCheckUpdate;

    @NonNull
    public final Button btnDonate;

    @NonNull
    public final Button btnFeedback;

    @NonNull
    public final Button btnOpenSource;

    @NonNull
    public final Button btnWebsite;

    @NonNull
    public final TextView tvBuildDate;

    @NonNull
    public final TextView tvDevContact;

    @NonNull
    public final TextView tvDevGithub;

    @NonNull
    public final TextView tvDevName;

    @NonNull
    public final TextView tvDevRole;

    @NonNull
    public final TextView tvVersion;

    /**
     * Parameter order must match the argument order in bind. Because six Buttons and six TextViews
     * share types, a swapped argument still compiles and wires a field to the wrong view.
     */
    private FragmentAboutBinding(@NonNull LinearLayout rootView, @NonNull Button btnApiNotice,
            @NonNull Button btnCheckUpdate, @NonNull Button btnDonate, @NonNull Button btnFeedback,
            @NonNull Button btnOpenSource, @NonNull Button btnWebsite,
            @NonNull TextView tvBuildDate, @NonNull TextView tvDevContact,
            @NonNull TextView tvDevGithub, @NonNull TextView tvDevName, @NonNull TextView tvDevRole,
            @NonNull TextView tvVersion) {
        this.rootView = rootView;
        this.btnApiNotice = btnApiNotice;
        this.btnCheckUpdate = btnCheckUpdate;
        this.btnDonate = btnDonate;
        this.btnFeedback = btnFeedback;
        this.btnOpenSource = btnOpenSource;
        this.btnWebsite = btnWebsite;
        this.tvBuildDate = tvBuildDate;
        this.tvDevContact = tvDevContact;
        this.tvDevGithub = tvDevGithub;
        this.tvDevName = tvDevName;
        this.tvDevRole = tvDevRole;
        this.tvVersion = tvVersion;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload with no parent and no attachment. Without a parent, the inflater
        // has nothing to build the root's layout params from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false, so the returned view is the layout root itself
        // rather than parent. bind needs that root for its cast and its lookups.
        View root = inflater.inflate(R.layout.fragment_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAboutBinding bind(@NonNull View rootView) {
        int id;
        // Each successful lookup leaves id pointing at the view just found. A null result breaks
        // out with that id still set, so the error code after the block knows which view failed.
        missingId: {
            id = R.id.btnApiNotice;
            Button btnApiNotice = ViewBindings.findChildViewById(rootView, id);
            if (btnApiNotice == null) {
                break missingId;
            }

            id = R.id.btnCheckUpdate;
            Button btnCheckUpdate = ViewBindings.findChildViewById(rootView, id);
            if (btnCheckUpdate == null) {
                break missingId;
            }

            id = R.id.btnDonate;
            Button btnDonate = ViewBindings.findChildViewById(rootView, id);
            if (btnDonate == null) {
                break missingId;
            }

            id = R.id.btnFeedback;
            Button btnFeedback = ViewBindings.findChildViewById(rootView, id);
            if (btnFeedback == null) {
                break missingId;
            }

            id = R.id.btnOpenSource;
            Button btnOpenSource = ViewBindings.findChildViewById(rootView, id);
            if (btnOpenSource == null) {
                break missingId;
            }

            id = R.id.btnWebsite;
            Button btnWebsite = ViewBindings.findChildViewById(rootView, id);
            if (btnWebsite == null) {
                break missingId;
            }

            id = R.id.tvBuildDate;
            TextView tvBuildDate = ViewBindings.findChildViewById(rootView, id);
            if (tvBuildDate == null) {
                break missingId;
            }

            id = R.id.tvDevContact;
            TextView tvDevContact = ViewBindings.findChildViewById(rootView, id);
            if (tvDevContact == null) {
                break missingId;
            }

            id = R.id.tvDevGithub;
            TextView tvDevGithub = ViewBindings.findChildViewById(rootView, id);
            if (tvDevGithub == null) {
                break missingId;
            }

            id = R.id.tvDevName;
            TextView tvDevName = ViewBindings.findChildViewById(rootView, id);
            if (tvDevName == null) {
                break missingId;
            }

            id = R.id.tvDevRole;
            TextView tvDevRole = ViewBindings.findChildViewById(rootView, id);
            if (tvDevRole == null) {
                break missingId;
            }

            id = R.id.tvVersion;
            TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvVersion == null) {
                break missingId;
            }

            // Reached only after all twelve lookups returned non-null. The cast throws
            // ClassCastException if the layout root is not a LinearLayout.
            return new FragmentAboutBinding((LinearLayout) rootView, btnApiNotice, btnCheckUpdate,
                    btnDonate, btnFeedback, btnOpenSource, btnWebsite, tvBuildDate, tvDevContact,
                    tvDevGithub, tvDevName, tvDevRole, tvVersion);
        }
        // For example, if tvDevGithub is absent, the first eight lookups succeed and the ninth
        // breaks. The message then names tvDevGithub's resource, because id was last set to
        // R.id.tvDevGithub.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
