/*
 * Binds the three child views of the admin chat dialog layout (a send button, a text input and a
 * message display) to final fields, so callers reach them without repeated lookups. Both inflate
 * overloads create the layout and pass it to bind. bind looks up each view by ID under the root
 * and builds the instance only when all three are found. The root must be a LinearLayout, because
 * bind casts it to one and getRoot returns it as one.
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
 * 用戶與管理員留言板的視圖綁定（ViewBinding 自動生成）。
 * <p>對應布局文件 {@code dialog_admin_chat.xml}，包含留言列表、輸入框和發送按鈕三個元素。</p>
 * <p>綁定的視圖：</p>
 * <ul>
 *   <li>{@link #tvAdminMessages} — 留言顯示區域（TextView）</li>
 *   <li>{@link #etAdminChatInput} — 留言輸入框（EditText）</li>
 *   <li>{@link #btnAdminChatSend} — 發送按鈕（Button）</li>
 * </ul>
 */
public final class DialogAdminChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /** 發送按鈕。 */
  @NonNull
  public final Button btnAdminChatSend;

  /** 留言輸入框。 */
  @NonNull
  public final EditText etAdminChatInput;

  /** 留言列表顯示。 */
  @NonNull
  public final TextView tvAdminMessages;

  /**
   * Private, so instances come only from bind, which has already checked that every view is
   * non-null.
   */
  private DialogAdminChatBinding(@NonNull LinearLayout rootView, @NonNull Button btnAdminChatSend,
      @NonNull EditText etAdminChatInput, @NonNull TextView tvAdminMessages) {
    this.rootView = rootView;
    this.btnAdminChatSend = btnAdminChatSend;
    this.etAdminChatInput = etAdminChatInput;
    this.tvAdminMessages = tvAdminMessages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdminChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters are not resolved against any
    // container and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdminChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater derive layout parameters from it, while the
    // attach decision is left to the next step.
    View root = inflater.inflate(R.layout.dialog_admin_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdminChatBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the labeled block to the error below.
    int id;
    // Views are looked up in the order button, input, messages, and id holds the one being tried,
    // so when a lookup fails the error names the first absent view.
    missingId: {
      id = R.id.btnAdminChatSend;
      Button btnAdminChatSend = ViewBindings.findChildViewById(rootView, id);
      if (btnAdminChatSend == null) {
        break missingId;
      }

      id = R.id.etAdminChatInput;
      EditText etAdminChatInput = ViewBindings.findChildViewById(rootView, id);
      if (etAdminChatInput == null) {
        break missingId;
      }

      id = R.id.tvAdminMessages;
      TextView tvAdminMessages = ViewBindings.findChildViewById(rootView, id);
      if (tvAdminMessages == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root element is not a LinearLayout.
      return new DialogAdminChatBinding((LinearLayout) rootView, btnAdminChatSend, etAdminChatInput,
          tvAdminMessages);
    }
    // getResourceName turns the numeric ID into its readable package:id/name form, so the
    // exception message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
