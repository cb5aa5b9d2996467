/*
 * Binds a message row that holds two layouts, layoutAI and layoutUser, each with its own text
 * view, under one FrameLayout root. inflate builds R.layout.item_message and passes the root to
 * bind. bind requires all four children and reports the first missing id. Both layouts are always
 * bound together in one object.
 */
package com.belvivia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvivia.app.R;

public final class ItemMessageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout layoutAI;

  @NonNull
  public final LinearLayout layoutUser;

  @NonNull
  public final TextView tvAIMessage;

  @NonNull
  public final TextView tvUserMessage;

  private ItemMessageBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout layoutAI,
      @NonNull LinearLayout layoutUser, @NonNull TextView tvAIMessage,
      @NonNull TextView tvUserMessage) {
    this.rootView = rootView;
    this.layoutAI = layoutAI;
    this.layoutUser = layoutUser;
    this.tvAIMessage = tvAIMessage;
    this.tvUserMessage = tvUserMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.layoutAI;
      // layoutAI is looked up before its text view, so if both are missing, only R.id.layoutAI is
      // reported.
      LinearLayout layoutAI = ViewBindings.findChildViewById(rootView, id);
      if (layoutAI == null) {
        break missingId;
      }

      id = R.id.layoutUser;
      LinearLayout layoutUser = ViewBindings.findChildViewById(rootView, id);
      if (layoutUser == null) {
        break missingId;
      }

      id = R.id.tvAIMessage;
      TextView tvAIMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvAIMessage == null) {
        break missingId;
      }

      id = R.id.tvUserMessage;
      TextView tvUserMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvUserMessage == null) {
        break missingId;
      }

      // Fields are set only here, after every lookup has passed, so none of the four can be null
      // on a built binding.
      return new ItemMessageBinding((FrameLayout) rootView, layoutAI, layoutUser, tvAIMessage,
          tvUserMessage);
    }
    // id holds the last value assigned before the break, which belongs to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
