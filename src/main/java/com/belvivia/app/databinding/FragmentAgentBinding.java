/*
 * Binds the fragment_agent layout, a FrameLayout root with a RecyclerView and a
 * FloatingActionButton, to typed fields. inflate passes the new view tree to bind, which requires
 * both children and otherwise throws an exception naming the missing one.
 */
package com.belvivia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvivia.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentAgentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FloatingActionButton fabAddAgent;

    @NonNull
    public final RecyclerView rvAgents;

    /**
     * Private, so instances exist only after bind has confirmed that both children are present.
     */
    private FragmentAgentBinding(@NonNull FrameLayout rootView,
            @NonNull FloatingActionButton fabAddAgent, @NonNull RecyclerView rvAgents) {
        this.rootView = rootView;
        this.fabAddAgent = fabAddAgent;
        this.rvAgents = rvAgents;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAgentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAgentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is kept false so the inflater returns the layout root rather than parent,
        // and that root is what bind must receive.
        View root = inflater.inflate(R.layout.fragment_agent, parent, false);
        if (attachToParent) {
            // Adding the view here has the same effect as attaching during inflation, but parent
            // must be non-null on this path.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAgentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // fabAddAgent is checked before rvAgents, so if both are absent the error names
            // fabAddAgent.
            id = R.id.fabAddAgent;
            FloatingActionButton fabAddAgent = ViewBindings.findChildViewById(rootView, id);
            if (fabAddAgent == null) {
                break missingId;
            }

            id = R.id.rvAgents;
            RecyclerView rvAgents = ViewBindings.findChildViewById(rootView, id);
            if (rvAgents == null) {
                break missingId;
            }

            // The layout root must be a FrameLayout for this cast to succeed.
            return new FragmentAgentBinding((FrameLayout) rootView, fabAddAgent, rvAgents);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
