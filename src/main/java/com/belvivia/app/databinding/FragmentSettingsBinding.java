/*
 * Binds the settings screen layout to typed view references. inflate builds the view tree from
 * R.layout.fragment_settings and hands its root to bind. bind finds fifteen child views by id and
 * passes them, with the root, to the private constructor. Callers can also call bind directly on a
 * tree they inflated themselves. Binding fails as a whole: if any of the fifteen views is absent,
 * no object is made and an exception names the missing id.
 */
package com.belvivia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvivia.app.R;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * The outermost view of the layout. bind casts the root it receives to FrameLayout, so a layout
   * whose top element is another type fails there with ClassCastException, not with the
   * missing-view exception.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnAdminChat;

  @NonNull
  public final Button btnAppeal;

  @NonNull
  public final Button btnClearHistory;

  @NonNull
  public final Button btnRedeemCode;

  @NonNull
  public final Button btnResetSettings;

  @NonNull
  public final EditText etMaxTokens;

  @NonNull
  public final EditText etServerUrl;

  @NonNull
  public final SeekBar sbContextRounds;

  @NonNull
  public final SeekBar sbTemperature;

  @NonNull
  public final SwitchCompat swProxyApi;

  @NonNull
  public final SwitchCompat swStream;

  @NonNull
  public final TextView tvContextRounds;

  @NonNull
  public final TextView tvDeviceId;

  @NonNull
  public final TextView tvTemperature;

  @NonNull
  public final TextView tvTokenBalance;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found and is non-null.
   */
  private FragmentSettingsBinding(@NonNull FrameLayout rootView, @NonNull Button btnAdminChat,
      @NonNull Button btnAppeal, @NonNull Button btnClearHistory, @NonNull Button btnRedeemCode,
      @NonNull Button btnResetSettings, @NonNull EditText etMaxTokens, @NonNull EditText etServerUrl,
      @NonNull SeekBar sbContextRounds, @NonNull SeekBar sbTemperature,
      @NonNull SwitchCompat swProxyApi, @NonNull SwitchCompat swStream,
      @NonNull TextView tvContextRounds, @NonNull TextView tvDeviceId,
      @NonNull TextView tvTemperature, @NonNull TextView tvTokenBalance) {
    this.rootView = rootView;
    this.btnAdminChat = btnAdminChat;
    this.btnAppeal = btnAppeal;
    this.btnClearHistory = btnClearHistory;
    this.btnRedeemCode = btnRedeemCode;
    this.btnResetSettings = btnResetSettings;
    this.etMaxTokens = etMaxTokens;
    this.etServerUrl = etServerUrl;
    this.sbContextRounds = sbContextRounds;
    this.sbTemperature = sbTemperature;
    this.swProxyApi = swProxyApi;
    this.swStream = swStream;
    this.tvContextRounds = tvContextRounds;
    this.tvDeviceId = tvDeviceId;
    this.tvTemperature = tvTemperature;
    this.tvTokenBalance = tvTokenBalance;
  }

  /**
   * Returns the same view bind received, which is the view to place on screen; every public field
   * is a descendant of it.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * container until something adds it to one.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, because parent.addView is called on it.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attaching, and adds the view itself
    // afterwards. Passing the parent still lets LayoutInflater build layout params from the XML
    // width and height attributes.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below. Each id is
    // stored before its lookup, so after the break id still names the view that failed. For
    // example, if etServerUrl is missing, id holds R.id.etServerUrl, and the five buttons and
    // etMaxTokens already found are discarded.
    missingId: {
      id = R.id.btnAdminChat;
      Button btnAdminChat = ViewBindings.findChildViewById(rootView, id);
      if (btnAdminChat == null) {
        break missingId;
      }

      id = R.id.btnAppeal;
      Button btnAppeal = ViewBindings.findChildViewById(rootView, id);
      if (btnAppeal == null) {
        break missingId;
      }

      id = R.id.btnClearHistory;
      Button btnClearHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnClearHistory == null) {
        break missingId;
      }

      id = R.id.btnRedeemCode;
      Button btnRedeemCode = ViewBindings.findChildViewById(rootView, id);
      if (btnRedeemCode == null) {
        break missingId;
      }

      id = R.id.btnResetSettings;
      Button btnResetSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnResetSettings == null) {
        break missingId;
      }

      id = R.id.etMaxTokens;
      EditText etMaxTokens = ViewBindings.findChildViewById(rootView, id);
      if (etMaxTokens == null) {
        break missingId;
      }

      id = R.id.etServerUrl;
      EditText etServerUrl = ViewBindings.findChildViewById(rootView, id);
      if (etServerUrl == null) {
        break missingId;
      }

      id = R.id.sbContextRounds;
      SeekBar sbContextRounds = ViewBindings.findChildViewById(rootView, id);
      if (sbContextRounds == null) {
        break missingId;
      }

      id = R.id.sbTemperature;
      SeekBar sbTemperature = ViewBindings.findChildViewById(rootView, id);
      if (sbTemperature == null) {
        break missingId;
      }

      id = R.id.swProxyApi;
      SwitchCompat swProxyApi = ViewBindings.findChildViewById(rootView, id);
      if (swProxyApi == null) {
        break missingId;
      }

      id = R.id.swStream;
      SwitchCompat swStream = ViewBindings.findChildViewById(rootView, id);
      if (swStream == null) {
        break missingId;
      }

      id = R.id.tvContextRounds;
      TextView tvContextRounds = ViewBindings.findChildViewById(rootView, id);
      if (tvContextRounds == null) {
        break missingId;
      }

      id = R.id.tvDeviceId;
      TextView tvDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceId == null) {
        break missingId;
      }

      id = R.id.tvTemperature;
      TextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperature == null) {
        break missingId;
      }

      id = R.id.tvTokenBalance;
      TextView tvTokenBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvTokenBalance == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded.
      return new FragmentSettingsBinding((FrameLayout) rootView, btnAdminChat, btnAppeal,
          btnClearHistory, btnRedeemCode, btnResetSettings, etMaxTokens, etServerUrl,
          sbContextRounds, sbTemperature, swProxyApi, swStream, tvContextRounds, tvDeviceId,
          tvTemperature, tvTokenBalance);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message reads
    // like com.belvivia.app:id/etServerUrl rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
