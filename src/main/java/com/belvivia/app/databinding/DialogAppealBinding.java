/*
 * Binds the appeal dialog's submit button, its contact and reason inputs, and its status text to
 * final fields. Either inflate overload builds the layout and passes it to bind. bind finds each
 * child by ID beneath the root and constructs the binding only after all four are found; otherwise
 * it throws an exception that names the missing ID. The root is held as a LinearLayout and
 * returned by getRoot.
 */
package com.belvivia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvivia.app.R;

/**
 * 申訴對話框的視圖綁定（ViewBinding 自動生成）。
 * <p>對應布局文件 {@code dialog_appeal.xml}，包含申訴輸入框、聯絡方式輸入框、提交按鈕和狀態提示 TextView。</p>
 */
public final class DialogAppealBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /** 「提交申訴」按鈕。 */
  @NonNull
  public final Button btnAppealSubmit;

  /** 聯絡方式輸入框。 */
  @NonNull
  public final EditText etAppealContact;

  /** 申訴理由輸入框。 */
  @NonNull
  public final EditText etAppealReason;

  /** 狀態提示 TextView。 */
  @NonNull
  public final TextView tvAppealStatus;

  private DialogAppealBinding(@NonNull LinearLayout rootView, @NonNull Button btnAppealSubmit,
      @NonNull EditText etAppealContact, @NonNull EditText etAppealReason,
      @NonNull TextView tvAppealStatus) {
    this.rootView = rootView;
    this.btnAppealSubmit = btnAppealSubmit;
    this.etAppealContact = etAppealContact;
    this.etAppealReason = etAppealReason;
    this.tvAppealStatus = tvAppealStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppealBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the returned root is unattached and the caller must place it
    // where it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout parameters; attaching happens below, so one path
    // serves both the attached and unattached cases.
    View root = inflater.inflate(R.layout.dialog_appeal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppealBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the labeled block to the error below.
    int id;
    // Checks run in the order button, contact, reason, status, and id keeps the current lookup, so
    // a break carries the first missing view's ID out of the block.
    missingId: {
      id = R.id.btnAppealSubmit;
      Button btnAppealSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnAppealSubmit == null) {
        break missingId;
      }

      id = R.id.etAppealContact;
      EditText etAppealContact = ViewBindings.findChildViewById(rootView, id);
      if (etAppealContact == null) {
        break missingId;
      }

      id = R.id.etAppealReason;
      EditText etAppealReason = ViewBindings.findChildViewById(rootView, id);
      if (etAppealReason == null) {
        break missingId;
      }

      id = R.id.tvAppealStatus;
      TextView tvAppealStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAppealStatus == null) {
        break missingId;
      }

      // The cast succeeds only when the layout's root element is a LinearLayout.
      return new DialogAppealBinding((LinearLayout) rootView, btnAppealSubmit, etAppealContact,
          etAppealReason, tvAppealStatus);
    }
    // Resolves the numeric ID to its resource name so the exception text is readable; for example,
    // a missing etAppealContact yields a message ending in that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
