/*
 * Gives typed access to the dialog_api_config layout: two environment buttons, three text inputs
 * for key, base URL and model, and an info label, all under a LinearLayout root. Callers get an
 * instance from inflate, which inflates the layout and passes it to bind, or they call bind
 * directly on a view that is already inflated. bind checks the six children in field order and
 * builds the binding only when all of them are found.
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

public final class DialogApiConfigBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnDevEnv;

    @NonNull
    public final Button btnProdEnv;

    @NonNull
    public final EditText etApiKey;

    @NonNull
    public final EditText etBaseUrl;

    @NonNull
    public final EditText etModel;

    @NonNull
    public final TextView tvEnvInfo;

    /**
     * Only reached from bind after every lookup has succeeded, so none of the public fields can be
     * null.
     */
    private DialogApiConfigBinding(@NonNull LinearLayout rootView, @NonNull Button btnDevEnv,
            @NonNull Button btnProdEnv, @NonNull EditText etApiKey, @NonNull EditText etBaseUrl,
            @NonNull EditText etModel, @NonNull TextView tvEnvInfo) {
        this.rootView = rootView;
        this.btnDevEnv = btnDevEnv;
        this.btnProdEnv = btnProdEnv;
        this.etApiKey = etApiKey;
        this.etBaseUrl = etBaseUrl;
        this.etModel = etModel;
        this.tvEnvInfo = tvEnvInfo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogApiConfigBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root is not added anywhere and the caller must place
        // getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogApiConfigBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent here only lets the inflater build layout params from it, because
        // attaching happens separately below. For that reason, attachToParent set to true requires
        // a non-null parent.
        View root = inflater.inflate(R.layout.dialog_api_config, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogApiConfigBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order btnDevEnv, btnProdEnv, etApiKey, etBaseUrl, etModel, tvEnvInfo,
        // and they stop at the first null. If both etBaseUrl and etModel were absent, only
        // etBaseUrl would be reported.
        missingId: {
            id = R.id.btnDevEnv;
            Button btnDevEnv = ViewBindings.findChildViewById(rootView, id);
            if (btnDevEnv == null) {
                break missingId;
            }

            id = R.id.btnProdEnv;
            Button btnProdEnv = ViewBindings.findChildViewById(rootView, id);
            if (btnProdEnv == null) {
                break missingId;
            }

            id = R.id.etApiKey;
            EditText etApiKey = ViewBindings.findChildViewById(rootView, id);
            if (etApiKey == null) {
                break missingId;
            }

            id = R.id.etBaseUrl;
            EditText etBaseUrl = ViewBindings.findChildViewById(rootView, id);
            if (etBaseUrl == null) {
                break missingId;
            }

            id = R.id.etModel;
            EditText etModel = ViewBindings.findChildViewById(rootView, id);
            if (etModel == null) {
                break missingId;
            }

            id = R.id.tvEnvInfo;
            TextView tvEnvInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvEnvInfo == null) {
                break missingId;
            }

            return new DialogApiConfigBinding((LinearLayout) rootView, btnDevEnv, btnProdEnv,
                    etApiKey, etBaseUrl, etModel, tvEnvInfo);
        }
        // getResourceName turns the numeric id into its full resource name, so the exception
        // message identifies the view in the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
