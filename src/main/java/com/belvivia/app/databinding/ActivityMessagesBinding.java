/*
 * Wraps the inflated activity_messages layout and keeps typed references to its two LinearLayout
 * cards, so callers can reach them without repeated lookups. Both inflate overloads end in bind,
 * which resolves each required child by id and then either builds the binding or throws an
 * exception naming the first view it could not find.
 */
package com.belvivia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvivia.app.R;

public final class ActivityMessagesBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout cardAdminChat;

    @NonNull
    public final LinearLayout cardAppeal;

    /**
     * Private, so every instance comes through bind, which has already checked that both cards are
     * present.
     */
    private ActivityMessagesBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout cardAdminChat, @NonNull LinearLayout cardAppeal) {
        this.rootView = rootView;
        this.cardAdminChat = cardAdminChat;
        this.cardAppeal = cardAppeal;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and then adding the view by hand lets parent supply the
        // layout params. When attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_messages, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMessagesBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so after a break it still holds the id that failed. For
        // example, a missing cardAppeal leaves id equal to R.id.cardAppeal.
        missingId: {
            id = R.id.cardAdminChat;
            LinearLayout cardAdminChat = ViewBindings.findChildViewById(rootView, id);
            if (cardAdminChat == null) {
                break missingId;
            }

            id = R.id.cardAppeal;
            LinearLayout cardAppeal = ViewBindings.findChildViewById(rootView, id);
            if (cardAppeal == null) {
                break missingId;
            }

            return new ActivityMessagesBinding((LinearLayout) rootView, cardAdminChat, cardAppeal);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
