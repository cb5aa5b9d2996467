/*
 * Shows the app's settings screen, loading each stored value from SettingsManager into its widget
 * and writing user changes back, mostly right away and for the two text fields when they lose
 * focus. onViewCreated fetches the shared singletons, binds the views, fills them and only then
 * attaches listeners, so the first fill does not trigger any save. The token-balance line has two
 * sources: in proxy mode it asks the server by device ID and caches remaining and total, otherwise
 * it shows that cache. Redeeming a code turns proxy mode on and refreshes the balance.
 */
package com.belvivia.app.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.belvivia.app.R;
import com.belvivia.app.data.db.AppDatabase;
import com.belvivia.app.data.prefs.SettingsManager;
import com.belvivia.app.data.server.DeviceManager;
import com.belvivia.app.data.server.ServerApi;
import com.belvivia.app.ui.admin.AppealActivity;
import com.belvivia.app.ui.admin.MessagesActivity;

import org.json.JSONObject;

/**
 * 设置页面
 */
public class SettingsFragment extends Fragment {

    /**
     * Shared singletons assigned in onViewCreated; every other method uses them, so none may run
     * before the view is created.
     */
    private SettingsManager settings;
    private AppDatabase database;
    private ServerApi serverApi;
    private DeviceManager deviceManager;

    // 模型参数
    private SeekBar sbTemperature;
    private TextView tvTemperature;
    private EditText etMaxTokens;

    // 上下文
    private SeekBar sbContextRounds;
    private TextView tvContextRounds;
    private CompoundButton swStream;

    // 数据管理
    private Button btnClearHistory;
    private Button btnResetSettings;

    // 服务器设置
    private EditText etServerUrl;
    private Button btnAdminChat;
    private Button btnAppeal;

    // 设备信息
    private TextView tvDeviceId;

    // Token 代理模式
    private CompoundButton swProxyApi;
    private TextView tvTokenBalance;
    private Button btnRedeemCode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // requireContext throws if the fragment is not attached; by onViewCreated it is.
        settings = SettingsManager.getInstance(requireContext());
        database = AppDatabase.getInstance(requireContext());
        serverApi = ServerApi.getInstance();
        deviceManager = DeviceManager.getInstance(requireContext());

        // Order matters: loadSettings needs the bound views, and setupListeners comes last so the
        // programmatic setProgress and setChecked calls in the first load are not saved back.
        initViews(view);
        loadSettings();
        setupListeners();
    }

    private void initViews(View view) {
        sbTemperature = view.findViewById(R.id.sbTemperature);
        tvTemperature = view.findViewById(R.id.tvTemperature);
        etMaxTokens = view.findViewById(R.id.etMaxTokens);
        sbContextRounds = view.findViewById(R.id.sbContextRounds);
        tvContextRounds = view.findViewById(R.id.tvContextRounds);
        swStream = view.findViewById(R.id.swStream);
        btnClearHistory = view.findViewById(R.id.btnClearHistory);
        btnResetSettings = view.findViewById(R.id.btnResetSettings);
        etServerUrl = view.findViewById(R.id.etServerUrl);
        btnAdminChat = view.findViewById(R.id.btnAdminChat);
        btnAppeal = view.findViewById(R.id.btnAppeal);
        tvDeviceId = view.findViewById(R.id.tvDeviceId);
        swProxyApi = view.findViewById(R.id.swProxyApi);
        tvTokenBalance = view.findViewById(R.id.tvTokenBalance);
        btnRedeemCode = view.findViewById(R.id.btnRedeemCode);
    }

    private void loadSettings() {
        // Temperature, scaled by 100 for the SeekBar
        sbTemperature.setProgress((int) (settings.getTemperature() * 100));
        // String.format uses the default locale, so the decimal separator follows the device
        // language.
        tvTemperature.setText(String.format("%.1f", settings.getTemperature()));

        // Max Tokens
        etMaxTokens.setText(String.valueOf(settings.getMaxTokens()));

        // Context Rounds (SeekBar progress 0 means 1 round)
        sbContextRounds.setProgress(settings.getContextRounds() - 1);
        tvContextRounds.setText("上下文轮数: " + settings.getContextRounds());

        // Stream
        swStream.setChecked(settings.isStreamEnabled());

        // Server settings
        loadServerSettings();

        // Token proxy mode
        swProxyApi.setChecked(settings.isUseProxyApi());
        // In proxy mode this starts a network query, so the balance text fills in later.
        loadTokenBalance();
    }

    private void setupListeners() {
        // Temperature SeekBar
        sbTemperature.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is hundredths of a unit: progress 150 gives 1.5, and the label shows
                // "1.5".
                float temp = progress / 100.0f;
                tvTemperature.setText(String.format("%.1f", temp));
                // Calls from setProgress during loadSettings or a reset only update the label;
                // only drags by the user are persisted.
                if (fromUser) {
                    settings.setTemperature(temp);
                }
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Max Tokens
        etMaxTokens.setOnFocusChangeListener((v, hasFocus) -> {
            // Saved only when the field loses focus; empty or non-numeric text is ignored, leaving
            // the stored value unchanged while the field keeps the typed text. No range check is
            // applied here.
            if (!hasFocus) {
                try {
                    int tokens = Integer.parseInt(etMaxTokens.getText().toString());
                    settings.setMaxTokens(tokens);
                } catch (NumberFormatException ignored) {}
            }
        });

        // Context Rounds SeekBar
        sbContextRounds.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse of the load mapping: progress 4 gives 5 rounds.
                int rounds = progress + 1;
                tvContextRounds.setText("上下文轮数: " + rounds);
                if (fromUser) {
                    settings.setContextRounds(rounds);
                }
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Stream
        swStream.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Unlike the seek bars there is no fromUser check, so programmatic setChecked calls
            // that change the state are saved too.
            settings.setStreamEnabled(isChecked);
        });

        // 清除历史
        btnClearHistory.setOnClickListener(v -> {
            new AlertDialog.Builder(requireContext())
                    .setTitle("确认")
                    .setMessage("确定要清除所有对话历史吗？此操作不可撤销。")
                    .setPositiveButton("确定", (dialog, which) -> {
                        // The delete runs on a new thread instead of the main thread; the result
                        // is posted back only while the fragment is still added.
                        new Thread(() -> {
                            database.chatSessionDao().deleteAll();
                            Activity activity = getActivity();
                            if (activity != null && isAdded()) {
                                activity.runOnUiThread(() -> {
                                    // Checked again because the fragment can detach between
                                    // posting the runnable and its execution, and requireContext
                                    // would then throw.
                                    if (isAdded()) {
                                        Toast.makeText(requireContext(), "已清除所有历史", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }).start();
                    })
                    .setNegativeButton("取消", null)
                    .show();
        });

        // 重置设置
        btnResetSettings.setOnClickListener(v -> {
            new AlertDialog.Builder(requireContext())
                    .setTitle("确认")
                    .setMessage("确定要重置所有设置吗？")
                    .setPositiveButton("确定", (dialog, which) -> {
                        // After resetting, the widgets are refilled from the defaults. Seek bar
                        // listeners do not save because fromUser is false, but a switch whose
                        // state flips fires its listener, and for the proxy switch that also
                        // reloads the balance.
                        settings.resetAll();
                        loadSettings();
                        Toast.makeText(requireContext(), "已重置所有设置", Toast.LENGTH_SHORT).show();
                    })
                    .setNegativeButton("取消", null)
                    .show();
        });

        // 服务器地址保存：失焦时保存
        etServerUrl.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                // Trimmed but not validated; an empty string is stored as is. It is written to
                // both the preferences and ServerApi so later requests use it at once.
                String url = etServerUrl.getText().toString().trim();
                settings.setServerUrl(url);
                serverApi.setServerUrl(url);
            }
        });

        // 私聊按钮
        btnAdminChat.setOnClickListener(v -> {
            Intent intent = new Intent(requireContext(), MessagesActivity.class);
            startActivity(intent);
        });

        // 申诉按钮
        btnAppeal.setOnClickListener(v -> {
            Intent intent = new Intent(requireContext(), AppealActivity.class);
            startActivity(intent);
        });

        // Token 代理模式开关
        swProxyApi.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settings.setUseProxyApi(isChecked);
            loadTokenBalance();
        });

        // 兑换码激活按钮
        btnRedeemCode.setOnClickListener(v -> showRedeemDialog());
    }

    private void loadServerSettings() {
        String url = settings.getServerUrl();
        etServerUrl.setText(url);
        // Keeps ServerApi's in-memory URL in step with the stored one each time settings are
        // loaded or reset.
        serverApi.setServerUrl(url);

        // 显示设备 ID
        tvDeviceId.setText("设备 ID: " + deviceManager.getDeviceId());
    }

    /** 加载 Token 余额 */
    private void loadTokenBalance() {
        // The displayed balance depends on the stored proxy flag, not on the switch widget.
        if (settings.isUseProxyApi()) {
            tvTokenBalance.setText("Token 余额：查询中...");
            serverApi.getTokenBalance(deviceManager.getDeviceId(), new ServerApi.Callback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    // Expects a "balance" object; missing fields default to 0. With remaining 800,
                    // total_quota 1000 and used_tokens 200 the text reads "800 / 1000（已用 200）",
                    // and 800 and 1000 are cached for the non-proxy branch.
                    JSONObject balance = result.optJSONObject("balance");
                    if (balance != null) {
                        int remaining = balance.optInt("remaining", 0);
                        int total = balance.optInt("total_quota", 0);
                        int used = balance.optInt("used_tokens", 0);
                        settings.setTokenRemaining(remaining);
                        settings.setTokenTotal(total);
                        tvTokenBalance.setText("Token 余额：" + remaining + " / " + total + "（已用 " + used + "）");
                    } else {
                        // A reply without "balance" leaves the cached figures untouched.
                        tvTokenBalance.setText("Token 余额：--（查询失败）");
                    }
                }

                @Override
                public void onError(String error) {
                    tvTokenBalance.setText("Token 余额：加载失败（" + error + "）");
                }
            });
        } else {
            int remaining = settings.getTokenRemaining();
            int total = settings.getTokenTotal();
            // A total of 0 means no cached figures from a successful query; after a reset that is
            // the value SettingsManager's defaults provide.
            if (total > 0) {
                tvTokenBalance.setText("Token 余额：" + remaining + " / " + total + "（使用兑换码激活）");
            } else {
                tvTokenBalance.setText("使用兑换码激活后查看 Token 余额");
            }
        }
    }

    private void showRedeemDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("🎟️ 兑换码激活");
        builder.setMessage("输入兑换码激活官方 API 线路额度");

        EditText input = new EditText(requireContext());
        input.setHint("请输入兑换码");
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setPadding(48, 16, 48, 16);
        builder.setView(input);

        // A null listener here, replaced after show(), keeps the dialog open on empty input or a
        // failed request; the default handler would dismiss it on any click. getButton returns a
        // button only after show().
        builder.setPositiveButton("激活", null);
        builder.setNegativeButton("取消", null);

        AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String code = input.getText().toString().trim();
            // Empty input keeps the dialog open and sends no request.
            if (code.isEmpty()) {
                Toast.makeText(requireContext(), "请输入兑换码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Disabled while the request is pending to prevent duplicate submissions; onError
            // re-enables it, while onSuccess closes the dialog.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            serverApi.verifyRedeemCode(deviceManager.getDeviceId(), code, new ServerApi.Callback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    // The server's message is shown when present, otherwise a fixed success text.
                    String msg = result.optString("message", "兑换成功！");
                    Toast.makeText(dialog.getContext(), msg, Toast.LENGTH_LONG).show();
                    // If the switch was off, setChecked also fires its listener, which saves the
                    // flag and loads the balance as well, so the balance may be requested twice.
                    settings.setUseProxyApi(true);
                    swProxyApi.setChecked(true);
                    loadTokenBalance();
                    dialog.dismiss();
                }

                @Override
                public void onError(String error) {
                    // The dialog stays open with the typed code so the user can retry.
                    Toast.makeText(dialog.getContext(), "兑换失败: " + error, Toast.LENGTH_LONG).show();
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            });
        });
    }
}
