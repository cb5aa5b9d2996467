/*
 * Binds a message item layout. inflate builds R.layout.item_admin_message, and bind collects the
 * bubble and three text views from it. The root LinearLayout is itself the layoutMessage view, so
 * the binding stores that one object in both rootView and layoutMessage. A missing child aborts
 * binding with an exception naming its id.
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

public final class ItemAdminMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutBubble;

  @NonNull
  public final LinearLayout layoutMessage;

  @NonNull
  public final TextView tvMsgContent;

  @NonNull
  public final TextView tvMsgSender;

  @NonNull
  public final TextView tvMsgTime;

  private ItemAdminMessageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutBubble, @NonNull LinearLayout layoutMessage,
      @NonNull TextView tvMsgContent, @NonNull TextView tvMsgSender, @NonNull TextView tvMsgTime) {
    this.rootView = rootView;
    this.layoutBubble = layoutBubble;
    this.layoutMessage = layoutMessage;
    this.tvMsgContent = tvMsgContent;
    this.tvMsgSender = tvMsgSender;
    this.tvMsgTime = tvMsgTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdminMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdminMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here; attaching happens in the next step.
    View root = inflater.inflate(R.layout.item_admin_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdminMessageBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.layoutBubble;
      LinearLayout layoutBubble = ViewBindings.findChildViewById(rootView, id);
      if (layoutBubble == null) {
        break missingId;
      }

      // No lookup here: the root view is layoutMessage, so it is cast instead, and a root of any
      // other type fails with ClassCastException. Because this step cannot fail, id is not updated
      // before it.
      LinearLayout layoutMessage = (LinearLayout) rootView;

      id = R.id.tvMsgContent;
      TextView tvMsgContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgContent == null) {
        break missingId;
      }

      id = R.id.tvMsgSender;
      TextView tvMsgSender = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgSender == null) {
        break missingId;
      }

      id = R.id.tvMsgTime;
      TextView tvMsgTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgTime == null) {
        break missingId;
      }

      // layoutMessage is passed twice, once as the root and once as the named field.
      return new ItemAdminMessageBinding(layoutMessage, layoutBubble, layoutMessage,
          tvMsgContent, tvMsgSender, tvMsgTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
