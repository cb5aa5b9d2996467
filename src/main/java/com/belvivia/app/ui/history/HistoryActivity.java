/*
 * Lists saved chat sessions from the Room database, filters them by a search keyword, returns the
 * tapped session's id to the calling activity, and offers JSON export or deletion on long press.
 * Every database read runs on a new background thread and posts its result to the UI thread, where
 * the shared sessions list is replaced and the adapter is refreshed. Each load or search also
 * rebuilds the agent id to name map shown in the rows. Search results are dropped if the search
 * box text has changed since the query started.
 */
package com.belvivia.app.ui.history;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.app.R;
import com.belvivia.app.data.db.AppDatabase;
import com.belvivia.app.data.model.Agent;
import com.belvivia.app.data.model.ChatSession;
import com.belvivia.app.data.model.Message;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史会话列表页面
 * - 显示所有历史对话
 * - 搜索过滤
 * - 点击切换会话
 * - 长按删除 / 导出
 */
public class HistoryActivity extends AppCompatActivity {

    /**
     * Name of the folder created under the public Downloads directory to hold exported files.
     */
    private static final String EXPORT_DIR = "BelviVia_Exports";

    private RecyclerView rvHistory;
    private TextView tvEmpty;
    private EditText etSearch;
    private LinearLayout layoutSearch;
    private View dividerSearch;
    private ImageButton btnBack;
    private ImageButton btnSearch;

    private HistoryAdapter adapter;
    private AppDatabase database;
    /**
     * Tracks whether the search bar is open; the search button flips it.
     */
    private boolean searchVisible = false;

    /**
     * Backing list for the adapter. It is only changed on the UI thread and is replaced as a whole
     * after each load or search.
     */
    private final List<ChatSession> sessions = new ArrayList<>();

    /**
     * 初始化历史会话页面。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        database = AppDatabase.getInstance(this);
        initViews();
        // initViews must run first, because the load's UI callback uses adapter and tvEmpty.
        loadSessions();
    }

    /**
     * 绑定 RecyclerView、搜索条并注册基础点击/输入监听。
     */
    private void initViews() {
        rvHistory = findViewById(R.id.rvHistory);
        tvEmpty = findViewById(R.id.tvEmpty);
        etSearch = findViewById(R.id.etSearch);
        layoutSearch = findViewById(R.id.layoutSearch);
        dividerSearch = findViewById(R.id.dividerSearch);
        btnBack = findViewById(R.id.btnBack);
        btnSearch = findViewById(R.id.btnSearch);

        btnBack.setOnClickListener(v -> finish());

        // 搜索按钮
        btnSearch.setOnClickListener(v -> {
            searchVisible = !searchVisible;
            layoutSearch.setVisibility(searchVisible ? View.VISIBLE : View.GONE);
            dividerSearch.setVisibility(searchVisible ? View.VISIBLE : View.GONE);
            if (!searchVisible) {
                // Clearing the text also fires the watcher, which reloads for the empty keyword,
                // so closing the bar starts two full loads.
                etSearch.setText("");
                loadSessions();
            } else {
                etSearch.requestFocus();
            }
        });

        // 搜索框文本变化
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means whitespace-only input counts as empty and shows the full list.
                // Each text change starts a new background query.
                String keyword = s.toString().trim();
                if (keyword.isEmpty()) {
                    loadSessions();
                } else {
                    searchSessions(keyword);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HistoryAdapter();
        rvHistory.setAdapter(adapter);
    }

    /**
     * 从 Room 读取所有会话，并补齐角色名映射后刷新会话列表。
     */
    private void loadSessions() {
        new Thread(() -> {
            // 读取全部 ChatSession
            List<ChatSession> all = database.chatSessionDao().getAllSessions();

            // 加载角色名
            List<Agent> agents = database.agentDao().getAllAgents();
            // Agent names are keyed by id so rows can show a name; sessions whose agent is missing
            // fall back to a default label in the adapter.
            Map<Long, String> agentNames = new HashMap<>();
            for (Agent a : agents) {
                agentNames.put(a.getId(), a.getName());
            }

            // The list is swapped on the UI thread because the adapter reads it during layout and
            // binding.
            runOnUiThread(() -> {
                sessions.clear();
                sessions.addAll(all);
                adapter.setAgentNames(agentNames);
                adapter.notifyDataSetChanged();
                updateEmptyState();
            });
        }).start();
    }

    /**
     * 根据搜索关键词查询会话，并刷新列表。
     */
    private void searchSessions(String keyword) {
        new Thread(() -> {
            List<ChatSession> results = database.chatSessionDao().searchSessions(keyword);

            List<Agent> agents = database.agentDao().getAllAgents();
            Map<Long, String> agentNames = new HashMap<>();
            for (Agent a : agents) {
                agentNames.put(a.getId(), a.getName());
            }

            runOnUiThread(() -> {
                // A later keyword's search may have finished first; only the current text applies.
                if (!keyword.equals(etSearch.getText().toString().trim())) return;
                sessions.clear();
                sessions.addAll(results);
                adapter.setAgentNames(agentNames);
                adapter.notifyDataSetChanged();
                updateEmptyState();
            });
        }).start();
    }

    /**
     * 当列表为空时显示提示文字。
     */
    private void updateEmptyState() {
        boolean empty = sessions.isEmpty();
        // Exactly one of the empty hint and the list is visible at a time.
        tvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        rvHistory.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * 点击历史会话后把 sessionId 作为结果返回给调用方。
     */
    private void onSessionClick(ChatSession session) {
        Intent data = new Intent();
        // The caller reads the chosen session from the "session_id" extra; finishing returns
        // RESULT_OK immediately.
        data.putExtra("session_id", session.getId());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 长按会话后提供导出或删除操作。
     */
    private void onSessionLongClick(ChatSession session) {
        String[] options = {"导出为 JSON", "删除此对话"};
        new AlertDialog.Builder(this)
                .setTitle(session.getTitle())
                .setItems(options, (dialog, which) -> {
                    // Index 0 is export, and any other index, which here can only be the second
                    // option, deletes.
                    if (which == 0) {
                        exportSession(session);
                    } else {
                        deleteSession(session);
                    }
                })
                .show();
    }

    /**
     * 确认后删除会话并刷新列表。
     */
    private void deleteSession(ChatSession session) {
        new AlertDialog.Builder(this)
                .setTitle("确认删除")
                .setMessage("确定要删除「" + session.getTitle() + "」吗？")
                .setPositiveButton("删除", (d, w) -> {
                    new Thread(() -> {
                        // The delete runs off the UI thread. Afterwards the whole list is reloaded
                        // from the database rather than the row being removed locally.
                        database.chatSessionDao().delete(session);
                        runOnUiThread(this::loadSessions);
                    }).start();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 将本地会话与消息导出为 JSON 文件，流式占位消息会被跳过。
     */
    private void exportSession(ChatSession session) {
        new Thread(() -> {
            try {
                // 加载消息
                List<Message> messages = database.messageDao().getMessagesBySession(session.getId());

                // 加载角色名
                Map<Long, String> agentNames = new HashMap<>();
                List<Agent> agents = database.agentDao().getAllAgents();
                for (Agent a : agents) {
                    agentNames.put(a.getId(), a.getName());
                }
                // A session whose agent id is not in the map is exported with the fallback name.
                String agentName = agentNames.getOrDefault(session.getAgentId(), "未知");

                // 构建 JSON 导出对象
                JSONObject root = new JSONObject();
                root.put("title", session.getTitle());
                root.put("agentName", agentName);
                // createdAt is written as the raw value from the session, exportTime is epoch
                // milliseconds, and only message times are formatted as text.
                root.put("createdAt", session.getCreatedAt());
                root.put("exportTime", System.currentTimeMillis());

                JSONArray msgArray = new JSONArray();
                // Message times use the device's default locale and time zone, in year-month-day
                // hour:minute:second form.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                for (Message msg : messages) {
                    if (msg.isStreaming()) continue; // 跳过未完成的流式消息
                    JSONObject m = new JSONObject();
                    m.put("role", msg.getRole());
                    m.put("content", msg.getContent());
                    m.put("time", sdf.format(new Date(msg.getTimestamp())));
                    msgArray.put(m);
                }
                root.put("messages", msgArray);

                // An indent of 2 makes the file human-readable, with nested objects indented two
                // spaces per level.
                String json = root.toString(2);

                // 保存到共享 Download 目录下的导出文件夹
                File exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), EXPORT_DIR);
                // The result of mkdirs is ignored. If the folder cannot be created, the writer
                // below throws and the catch shows the failure toast.
                if (!exportDir.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    exportDir.mkdirs();
                }

                // Characters that are illegal in file names become underscores, so a title "a/b"
                // gives "对话_a_b_" plus the current milliseconds plus ".json". The timestamp keeps
                // repeated exports of the same title distinct.
                String fileName = "对话_" + session.getTitle().replaceAll("[\\\\/:*?\"<>|]", "_") + "_" + System.currentTimeMillis() + ".json";
                File exportFile = new File(exportDir, fileName);

                // The file is written as explicit UTF-8 so Chinese text does not depend on the
                // default charset, and try-with-resources closes it even if the write fails.
                try (FileWriter writer = new FileWriter(exportFile, StandardCharsets.UTF_8)) {
                    writer.write(json);
                }

                runOnUiThread(() -> {
                    String message = "已导出到: " + exportFile.getAbsolutePath();
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                });
            } catch (Exception e) {
                // Any failure in the database read, JSON building or file writing ends here as a
                // short toast with the exception message.
                runOnUiThread(() -> Toast.makeText(this, "导出失败: " + e.getMessage(), Toast.LENGTH_SHORT).show());
            }
        }).start();
    }

    /**
     * 历史会话列表适配器。
     */
    private class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

        /**
         * Each load replaces this map rather than merging into it. It starts empty, so rows bound
         * before the first load show the fallback name.
         */
        private Map<Long, String> agentNames = new HashMap<>();

        /** 更新角色名映射，用于把 agentId 显示成名称。 */
        public void setAgentNames(Map<Long, String> names) {
            this.agentNames = names;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_session, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ChatSession session = sessions.get(position);

            holder.tvTitle.setText(session.getTitle());

            // 角色名
            String agentName = agentNames.getOrDefault(session.getAgentId(), "未知角色");
            holder.tvAgentName.setText(agentName);

            // 异步加载消息条数
            // The holder may be rebound to another session before the count arrives.
            holder.tvCount.setTag(session.getId());
            new Thread(() -> {
                List<Message> msgs = database.messageDao().getMessagesBySession(session.getId());
                int count = 0;
                // Streaming placeholders are not counted, which matches the messages that export
                // writes.
                for (Message m : msgs) {
                    if (!m.isStreaming()) count++;
                }
                int msgCount = count;
                runOnUiThread(() -> {
                    // The id is boxed to Long so that equals compares it with the boxed value
                    // stored by setTag.
                    if (Long.valueOf(session.getId()).equals(holder.tvCount.getTag())) {
                        holder.tvCount.setText(msgCount + " 条消息");
                    }
                });
            }).start();

            // 时间
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
            holder.tvTime.setText(sdf.format(new Date(session.getUpdatedAt())));

            // 点击
            holder.itemView.setOnClickListener(v -> onSessionClick(session));

            // 长按
            holder.itemView.setOnLongClickListener(v -> {
                onSessionLongClick(session);
                return true;
            });
        }

        /** 历史会话数量。 */
        @Override
        public int getItemCount() {
            return sessions.size();
        }

        /** 历史会话单行 ViewHolder。 */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTitle;
            TextView tvAgentName;
            TextView tvCount;
            TextView tvTime;

            /** 查找会话 item 内的标题、角色、数量和时间控件。 */
            ViewHolder(View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tvSessionTitle);
                tvAgentName = itemView.findViewById(R.id.tvAgentName);
                tvCount = itemView.findViewById(R.id.tvMessageCount);
                tvTime = itemView.findViewById(R.id.tvTime);
            }
        }
    }
}
