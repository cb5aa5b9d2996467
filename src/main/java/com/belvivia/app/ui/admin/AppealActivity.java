/*
 * Lets the device user file appeals and view the history of earlier ones, both sent to the server
 * under the DeviceManager device ID. onCreate wires the form and calls loadAppealStatus. That
 * method renders every returned appeal as one block of text in tvStatus, or shows tvNoAppeal when
 * the list is empty or the request fails. submitAppeal checks the reason, locks the button during
 * the request, and after success clears the form and reloads the status.
 */
package com.belvivia.app.ui.admin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belvivia.app.R;
import com.belvivia.app.data.server.DeviceManager;
import com.belvivia.app.data.server.ServerApi;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppealActivity extends AppCompatActivity {

    private ImageButton btnBack;
    private EditText etReason, etContact;
    private Button btnSubmit;
    private TextView tvStatus, tvNoAppeal;

    private ServerApi serverApi;
    private DeviceManager deviceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal);

        serverApi = ServerApi.getInstance();
        deviceManager = DeviceManager.getInstance(this);

        btnBack = findViewById(R.id.btnBack);
        etReason = findViewById(R.id.etAppealReason);
        etContact = findViewById(R.id.etAppealContact);
        btnSubmit = findViewById(R.id.btnSubmitAppeal);
        tvStatus = findViewById(R.id.tvAppealStatus);
        tvNoAppeal = findViewById(R.id.tvNoAppeal);

        btnBack.setOnClickListener(v -> finish());
        btnSubmit.setOnClickListener(v -> submitAppeal());

        loadAppealStatus();
    }

    private void loadAppealStatus() {
        serverApi.getAppealStatus(deviceManager.getDeviceId(), new ServerApi.Callback<List<Map<String, Object>>>() {
            @Override
            public void onSuccess(List<Map<String, Object>> appeals) {
                // tvStatus and tvNoAppeal are shown one at a time, and each branch sets both so no
                // earlier state lingers.
                if (appeals.isEmpty()) {
                    tvStatus.setVisibility(View.GONE);
                    tvNoAppeal.setVisibility(View.VISIBLE);
                } else {
                    tvNoAppeal.setVisibility(View.GONE);
                    StringBuilder sb = new StringBuilder();
                    for (Map<String, Object> appeal : appeals) {
                        // Each field is read with an unchecked String cast, and an absent key
                        // yields null.
                        String status = (String) appeal.get("status");
                        String reason = (String) appeal.get("reason");
                        String reply = (String) appeal.get("admin_reply");
                        String time = (String) appeal.get("created_at");

                        String statusText;
                        // A null status is switched as an empty string, because switching on a
                        // null String throws a NullPointerException. Unknown codes are shown as
                        // received; a null status reaches default, and StringBuilder.append writes
                        // the null statusText as the text null.
                        switch (status != null ? status : "") {
                            case "pending": statusText = "待处理"; break;
                            case "resolved": statusText = "已通过"; break;
                            case "rejected": statusText = "已拒绝"; break;
                            default: statusText = status; break;
                        }

                        // Each appeal becomes one block: a time line, the indented reason and
                        // status, a reply line only when the reply is non-empty, and a blank line
                        // between blocks.
                        sb.append("▪ ").append(time != null ? time : "").append("\n");
                        sb.append("  原因: ").append(reason != null ? reason : "").append("\n");
                        sb.append("  状态: ").append(statusText).append("\n");
                        if (reply != null && !reply.isEmpty()) {
                            sb.append("  回复: ").append(reply).append("\n");
                        }
                        sb.append("\n");
                    }
                    tvStatus.setText(sb.toString());
                    tvStatus.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String error) {
                tvStatus.setVisibility(View.GONE);
                // On error the placeholder view is reused to display the error message.
                tvNoAppeal.setText("加载失败: " + error);
                tvNoAppeal.setVisibility(View.VISIBLE);
            }
        });
    }

    private void submitAppeal() {
        String reason = etReason.getText().toString().trim();
        // The contact is optional and may be sent empty; only the reason is required.
        String contact = etContact.getText().toString().trim();

        if (reason.isEmpty()) {
            Toast.makeText(this, "请填写申诉原因", Toast.LENGTH_SHORT).show();
            return;
        }

        // The button is disabled and relabelled while the request runs to prevent duplicate
        // submissions; both callbacks restore the same label.
        btnSubmit.setEnabled(false);
        btnSubmit.setText("提交中...");

        serverApi.submitAppeal(deviceManager.getDeviceId(), reason, contact, new ServerApi.Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                btnSubmit.setEnabled(true);
                btnSubmit.setText("提交申诉");
                Toast.makeText(AppealActivity.this, "申诉已提交，等待管理员处理", Toast.LENGTH_SHORT).show();
                // The fields are cleared only on success, so a failed submit keeps the text for a
                // retry. The history reload then includes the new appeal.
                etReason.setText("");
                etContact.setText("");
                loadAppealStatus();
            }

            @Override
            public void onError(String error) {
                btnSubmit.setEnabled(true);
                btnSubmit.setText("提交申诉");
                Toast.makeText(AppealActivity.this, "提交失败: " + error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
