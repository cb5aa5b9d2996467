/*
 * Binds a card-style item layout. inflate builds R.layout.item_agent, and bind pulls out the
 * avatar container and four text views. The CardView root is also exposed as cardAgent, so getRoot
 * and cardAgent return the same object. Lookups run in field order, and the first missing child
 * ends binding with an exception that names it.
 */
package com.belvivia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvivia.app.R;

public final class ItemAgentBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardAgent;

  @NonNull
  public final FrameLayout flAvatarContainer;

  @NonNull
  public final TextView tvAgentName;

  @NonNull
  public final TextView tvAgentTag;

  @NonNull
  public final TextView tvAvatar;

  @NonNull
  public final TextView tvBadge;

  private ItemAgentBinding(@NonNull CardView rootView, @NonNull CardView cardAgent,
      @NonNull FrameLayout flAvatarContainer, @NonNull TextView tvAgentName,
      @NonNull TextView tvAgentTag, @NonNull TextView tvAvatar, @NonNull TextView tvBadge) {
    this.rootView = rootView;
    this.cardAgent = cardAgent;
    this.flAvatarContainer = flAvatarContainer;
    this.tvAgentName = tvAgentName;
    this.tvAgentTag = tvAgentTag;
    this.tvAvatar = tvAvatar;
    this.tvBadge = tvBadge;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAgentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAgentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_agent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAgentBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // The root is the card itself, so it is taken by cast rather than by lookup, before any id
      // is set. A root that is not a CardView throws ClassCastException here rather than the
      // missing-view exception.
      CardView cardAgent = (CardView) rootView;

      // flAvatarContainer and tvAvatar are separate lookups, and each search starts from the root.
      // Binding therefore succeeds wherever tvAvatar sits in the tree, inside the container or
      // not.
      id = R.id.flAvatarContainer;
      FrameLayout flAvatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (flAvatarContainer == null) {
        break missingId;
      }

      id = R.id.tvAgentName;
      TextView tvAgentName = ViewBindings.findChildViewById(rootView, id);
      if (tvAgentName == null) {
        break missingId;
      }

      id = R.id.tvAgentTag;
      TextView tvAgentTag = ViewBindings.findChildViewById(rootView, id);
      if (tvAgentTag == null) {
        break missingId;
      }

      id = R.id.tvAvatar;
      TextView tvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatar == null) {
        break missingId;
      }

      id = R.id.tvBadge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      // cardAgent fills both the root slot and the cardAgent slot.
      return new ItemAgentBinding(cardAgent, cardAgent, flAvatarContainer, tvAgentName,
          tvAgentTag, tvAvatar, tvBadge);
    }
    // Only reached through a break, so id always holds the id of a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
