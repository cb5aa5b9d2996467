/*
 * Binds a history-list row. inflate builds R.layout.item_history_session under an optional parent,
 * and bind finds four text views inside the LinearLayout root. Only the root is taken without a
 * lookup. The four children are all required, and binding stops at the first one absent, in the
 * order the fields are declared.
 */
package com.belvivia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvivia.app.R;

public final class ItemHistorySessionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAgentName;

  @NonNull
  public final TextView tvMessageCount;

  @NonNull
  public final TextView tvSessionTitle;

  @NonNull
  public final TextView tvTime;

  private ItemHistorySessionBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAgentName,
      @NonNull TextView tvMessageCount, @NonNull TextView tvSessionTitle, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.tvAgentName = tvAgentName;
    this.tvMessageCount = tvMessageCount;
    this.tvSessionTitle = tvSessionTitle;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the row detached and without parent layout params. The three-argument form, with the
   * list as parent and false, lets the row's XML width and height take effect without attaching
   * it.
   */
  @NonNull
  public static ItemHistorySessionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistorySessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_history_session, parent, false);
    // Attaching with a null parent would throw here, so true is only valid together with a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistorySessionBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.tvAgentName;
      TextView tvAgentName = ViewBindings.findChildViewById(rootView, id);
      if (tvAgentName == null) {
        break missingId;
      }

      id = R.id.tvMessageCount;
      TextView tvMessageCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageCount == null) {
        break missingId;
      }

      id = R.id.tvSessionTitle;
      TextView tvSessionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSessionTitle == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast succeeds only when the layout's top element is a LinearLayout. Otherwise
      // ClassCastException is thrown instead of the missing-view exception.
      return new ItemHistorySessionBinding((LinearLayout) rootView, tvAgentName, tvMessageCount,
          tvSessionTitle, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
