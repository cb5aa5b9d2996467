/*
 * Shows a message thread between this device and an administrator, keyed by the device ID from
 * DeviceManager. onCreate wires the views and calls loadMessages, which replaces all of
 * messageList with the server's list and refreshes the RecyclerView. sendMessage posts one message
 * and, on success, reloads the whole list instead of appending locally. The inner adapter reads
 * messageList directly, so every change to it must be followed by a notify call. The callbacks
 * touch views, so they must arrive on the main thread.
 */
package com.belvivia.app.ui.admin;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.app.R;
import com.belvivia.app.data.server.DeviceManager;
import com.belvivia.app.data.server.ServerApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AdminChatActivity extends AppCompatActivity {

    private RecyclerView rvMessages;
    private EditText etInput;
    private ImageButton btnBack, btnSend;
    private TextView tvEmpty;

    private ServerApi serverApi;
    private DeviceManager deviceManager;
    /**
     * messageList is final so the adapter always reads the same list; loadMessages swaps its
     * contents in place.
     */
    private final List<Map<String, Object>> messageList = new ArrayList<>();
    private AdminMessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_chat);

        serverApi = ServerApi.getInstance();
        deviceManager = DeviceManager.getInstance(this);

        rvMessages = findViewById(R.id.rvAdminMessages);
        etInput = findViewById(R.id.etAdminInput);
        btnBack = findViewById(R.id.btnBack);
        btnSend = findViewById(R.id.btnAdminSend);
        tvEmpty = findViewById(R.id.tvEmpty);

        adapter = new AdminMessageAdapter();
        rvMessages.setLayoutManager(new LinearLayoutManager(this));
        rvMessages.setAdapter(adapter);

        btnBack.setOnClickListener(v -> finish());
        btnSend.setOnClickListener(v -> sendMessage());

        // Until this first fetch returns, the list is empty, and tvEmpty and the RecyclerView keep
        // the visibility set in the layout.
        loadMessages();
    }

    private void loadMessages() {
        serverApi.getAdminMessages(deviceManager.getDeviceId(), new ServerApi.Callback<List<Map<String, Object>>>() {
            @Override
            public void onSuccess(List<Map<String, Object>> messages) {
                // clear followed by addAll replaces the contents in place. The change is not
                // diffed, so notifyDataSetChanged rebinds every row.
                messageList.clear();
                messageList.addAll(messages);
                adapter.notifyDataSetChanged();

                // An empty result swaps the list for the placeholder text. Otherwise the list
                // scrolls to the last index, following the server's order; with 5 messages it
                // scrolls to position 4.
                if (messages.isEmpty()) {
                    tvEmpty.setVisibility(View.VISIBLE);
                    rvMessages.setVisibility(View.GONE);
                } else {
                    tvEmpty.setVisibility(View.GONE);
                    rvMessages.setVisibility(View.VISIBLE);
                    rvMessages.scrollToPosition(messageList.size() - 1);
                }
            }

            @Override
            public void onError(String error) {
                // On failure the current list and the visibility state stay unchanged; only a
                // toast reports the error.
                Toast.makeText(AdminChatActivity.this, "加载失败: " + error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendMessage() {
        // Blank or whitespace-only input sends nothing and leaves the field as it is.
        String content = etInput.getText().toString().trim();
        if (content.isEmpty()) return;

        // The field is cleared before the request, so after an error the typed text is gone.
        // Disabling the button blocks a second send while the request is in flight.
        etInput.setText("");
        btnSend.setEnabled(false);

        serverApi.sendMessageToAdmin(deviceManager.getDeviceId(), content, new ServerApi.Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Both callbacks re-enable the button; on success the whole thread is then
                // reloaded to show the stored message.
                btnSend.setEnabled(true);
                Toast.makeText(AdminChatActivity.this, "消息已发送", Toast.LENGTH_SHORT).show();
                loadMessages();
            }

            @Override
            public void onError(String error) {
                btnSend.setEnabled(true);
                Toast.makeText(AdminChatActivity.this, "发送失败: " + error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class AdminMessageAdapter extends RecyclerView.Adapter<AdminMessageAdapter.ViewHolder> {
        private final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_admin_message, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Map<String, Object> msg = messageList.get(position);
            // Missing fields fall back to defaults: no direction counts as a user message, and
            // missing content or time becomes empty. Present values are cast to String, so a
            // non-string value throws ClassCastException.
            String dir = msg.get("direction") != null ? (String) msg.get("direction") : "user_to_admin";
            String content = msg.get("content") != null ? (String) msg.get("content") : "";
            String time = msg.get("created_at") != null ? (String) msg.get("created_at") : "";
            boolean isFromAdmin = "admin_to_user".equals(dir);

            holder.tvContent.setText(content);
            holder.tvSender.setText(isFromAdmin ? "管理员" : "我");
            holder.tvSender.setVisibility(View.VISIBLE);
            
            if (!time.isEmpty()) {
                // Values longer than 16 characters keep only their first 16, which is the length
                // of a yyyy-MM-dd HH:mm prefix; a 19-character timestamp therefore loses its
                // seconds.
                holder.tvTime.setText(time.length() > 16 ? time.substring(0, 16) : time);
                holder.tvTime.setVisibility(View.VISIBLE);
            } else {
                holder.tvTime.setVisibility(View.GONE);
            }

            // Both branches set every bubble property because ViewHolders are recycled; a property
            // left unset would carry over the side and margins of a previously bound row. Admin
            // messages sit at the start with a 60-pixel end margin, and the user's messages sit at
            // the end with a 60-pixel start margin.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.layoutBubble.getLayoutParams();
            if (isFromAdmin) {
                holder.layoutBubble.setBackgroundResource(R.drawable.bg_bubble_ai);
                holder.layoutMessage.setGravity(Gravity.START);
                params.setMarginEnd(60);
                params.setMarginStart(0);
            } else {
                holder.layoutBubble.setBackgroundResource(R.drawable.bg_bubble_user);
                holder.layoutMessage.setGravity(Gravity.END);
                params.setMarginStart(60);
                params.setMarginEnd(0);
            }
            // Setting the params again requests a layout pass, so the changed margins take effect.
            holder.layoutBubble.setLayoutParams(params);
        }

        @Override
        public int getItemCount() {
            return messageList.size();
        }

        /**
         * Looks up the row's subviews once per inflated item, so binding never repeats the
         * findViewById calls.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout layoutMessage;
            LinearLayout layoutBubble;
            TextView tvTime, tvSender, tvContent;

            ViewHolder(View itemView) {
                super(itemView);
                layoutMessage = itemView.findViewById(R.id.layoutMessage);
                layoutBubble = itemView.findViewById(R.id.layoutBubble);
                tvTime = itemView.findViewById(R.id.tvMsgTime);
                tvSender = itemView.findViewById(R.id.tvMsgSender);
                tvContent = itemView.findViewById(R.id.tvMsgContent);
            }
        }
    }
}
