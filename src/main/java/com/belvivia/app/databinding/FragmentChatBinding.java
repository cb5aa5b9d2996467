/*
 * Gives the chat fragment typed access to fifteen views from fragment_chat under a FrameLayout
 * root: six ImageButtons, the input EditText, two LinearLayout banners, two RecyclerViews and four
 * TextViews. Callers get an instance from inflate, which builds the tree and passes it to bind, or
 * from bind on an existing view. bind resolves the fifteen ids one at a time in field order and
 * leaves the labeled block at the first missing view. It then turns that id into a resource name
 * for the exception. Only a fully resolved set reaches the private constructor.
 */
package com.belvivia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvivia.app.R;

public final class FragmentChatBinding implements ViewBinding {
    /**
     * Held privately and returned by getRoot typed as FrameLayout; it is the same object that bind
     * received.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageButton btnApiConfig;

    @NonNull
    public final ImageButton btnHistory;

    @NonNull
    public final ImageButton btnMessages;

    @NonNull
    public final ImageButton btnQuickPhrases;

    @NonNull
    public final ImageButton btnSend;

    @NonNull
    public final ImageButton btnVoice;

    @NonNull
    public final EditText etInput;

    /**
     * Both banners are required like every other field. bind finds views regardless of their
     * visibility, so a layout that hides the banners still binds, but a layout that omits them
     * throws.
     */
    @NonNull
    public final LinearLayout layoutApiWarning;

    @NonNull
    public final LinearLayout layoutBlockBanner;

    @NonNull
    public final RecyclerView rvMessages;

    @NonNull
    public final RecyclerView rvQuickPhrases;

    @NonNull
    public final TextView tvAgentName;

    @NonNull
    public final TextView tvApiWarningBody;

    @NonNull
    public final TextView tvAppealLink;

    @NonNull
    public final TextView tvBlockReason;

    /**
     * Arguments are matched by position. With six ImageButtons in a row, swapping two of them in
     * bind would still compile and attach the wrong button to a field.
     */
    private FragmentChatBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnApiConfig,
            @NonNull ImageButton btnHistory, @NonNull ImageButton btnMessages,
            @NonNull ImageButton btnQuickPhrases, @NonNull ImageButton btnSend,
            @NonNull ImageButton btnVoice, @NonNull EditText etInput,
            @NonNull LinearLayout layoutApiWarning, @NonNull LinearLayout layoutBlockBanner,
            @NonNull RecyclerView rvMessages, @NonNull RecyclerView rvQuickPhrases,
            @NonNull TextView tvAgentName, @NonNull TextView tvApiWarningBody,
            @NonNull TextView tvAppealLink, @NonNull TextView tvBlockReason) {
        this.rootView = rootView;
        this.btnApiConfig = btnApiConfig;
        this.btnHistory = btnHistory;
        this.btnMessages = btnMessages;
        this.btnQuickPhrases = btnQuickPhrases;
        this.btnSend = btnSend;
        this.btnVoice = btnVoice;
        this.etInput = etInput;
        this.layoutApiWarning = layoutApiWarning;
        this.layoutBlockBanner = layoutBlockBanner;
        this.rvMessages = rvMessages;
        this.rvQuickPhrases = rvQuickPhrases;
        this.tvAgentName = tvAgentName;
        this.tvApiWarningBody = tvApiWarningBody;
        this.tvAppealLink = tvAppealLink;
        this.tvBlockReason = tvBlockReason;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is used, so the result is a detached tree whose root has no layout params
        // derived from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the inflater returns the layout root rather than
        // parent. Attaching, if requested, is done by addView, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.fragment_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChatBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block serves as the single exit for all fifteen failures. Each lookup
        // overwrites id first, so whichever null breaks out leaves its own id for the shared error
        // path.
        missingId: {
            id = R.id.btnApiConfig;
            ImageButton btnApiConfig = ViewBindings.findChildViewById(rootView, id);
            if (btnApiConfig == null) {
                break missingId;
            }

            id = R.id.btnHistory;
            ImageButton btnHistory = ViewBindings.findChildViewById(rootView, id);
            if (btnHistory == null) {
                break missingId;
            }

            id = R.id.btnMessages;
            ImageButton btnMessages = ViewBindings.findChildViewById(rootView, id);
            if (btnMessages == null) {
                break missingId;
            }

            id = R.id.btnQuickPhrases;
            ImageButton btnQuickPhrases = ViewBindings.findChildViewById(rootView, id);
            if (btnQuickPhrases == null) {
                break missingId;
            }

            id = R.id.btnSend;
            ImageButton btnSend = ViewBindings.findChildViewById(rootView, id);
            if (btnSend == null) {
                break missingId;
            }

            id = R.id.btnVoice;
            ImageButton btnVoice = ViewBindings.findChildViewById(rootView, id);
            if (btnVoice == null) {
                break missingId;
            }

            id = R.id.etInput;
            EditText etInput = ViewBindings.findChildViewById(rootView, id);
            if (etInput == null) {
                break missingId;
            }

            id = R.id.layoutApiWarning;
            LinearLayout layoutApiWarning = ViewBindings.findChildViewById(rootView, id);
            if (layoutApiWarning == null) {
                break missingId;
            }

            id = R.id.layoutBlockBanner;
            LinearLayout layoutBlockBanner = ViewBindings.findChildViewById(rootView, id);
            if (layoutBlockBanner == null) {
                break missingId;
            }

            // For example, if rvMessages is missing, nine lookups succeed and the tenth breaks.
            // rvQuickPhrases and the later views are never looked up, and the message names
            // rvMessages.
            id = R.id.rvMessages;
            RecyclerView rvMessages = ViewBindings.findChildViewById(rootView, id);
            if (rvMessages == null) {
                break missingId;
            }

            id = R.id.rvQuickPhrases;
            RecyclerView rvQuickPhrases = ViewBindings.findChildViewById(rootView, id);
            if (rvQuickPhrases == null) {
                break missingId;
            }

            id = R.id.tvAgentName;
            TextView tvAgentName = ViewBindings.findChildViewById(rootView, id);
            if (tvAgentName == null) {
                break missingId;
            }

            id = R.id.tvApiWarningBody;
            TextView tvApiWarningBody = ViewBindings.findChildViewById(rootView, id);
            if (tvApiWarningBody == null) {
                break missingId;
            }

            id = R.id.tvAppealLink;
            TextView tvAppealLink = ViewBindings.findChildViewById(rootView, id);
            if (tvAppealLink == null) {
                break missingId;
            }

            id = R.id.tvBlockReason;
            TextView tvBlockReason = ViewBindings.findChildViewById(rootView, id);
            if (tvBlockReason == null) {
                break missingId;
            }

            // The cast assumes the layout root is a FrameLayout; any other root type throws
            // ClassCastException here.
            return new FragmentChatBinding((FrameLayout) rootView, btnApiConfig, btnHistory,
                    btnMessages, btnQuickPhrases, btnSend, btnVoice, etInput, layoutApiWarning,
                    layoutBlockBanner, rvMessages, rvQuickPhrases, tvAgentName, tvApiWarningBody,
                    tvAppealLink, tvBlockReason);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The exception is a NullPointerException carrying the full resource name of the first
        // missing view. For example, if only tvBlockReason, the last lookup, failed, the message
        // names tvBlockReason.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
