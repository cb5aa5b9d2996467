/*
 * Shows the stored agents in a two-column grid and lets the user pick, create, edit or delete
 * them. Each load reads the visible agents on a new background thread. It then builds a fresh
 * AgentAdapter on the UI thread, seeded with currentAgentId so the highlight survives reloads.
 * Dialog actions write through the agent DAO on their own thread and then load again. These
 * threads can finish after the fragment detaches, so each hop checks isAdded before touching views
 * or requireContext.
 */
package com.belvivia.app.ui.agent;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.app.MainActivity;
import com.belvivia.app.R;
import com.belvivia.app.data.db.AppDatabase;
import com.belvivia.app.data.model.Agent;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class AgentFragment extends Fragment {

    private RecyclerView rvAgents;
    private FloatingActionButton fabAddAgent;
    private AgentAdapter agentAdapter;
    private AppDatabase database;
    /**
     * Assigned on the loader thread and then handed to the adapter on the UI thread; each load
     * replaces the list rather than changing it.
     */
    private List<Agent> agents;

    // Current agent id to highlight
    private long currentAgentId = -1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_agent, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        database = AppDatabase.getInstance(requireContext());
        rvAgents = view.findViewById(R.id.rvAgents);
        fabAddAgent = view.findViewById(R.id.fabAddAgent);

        // onResume follows on first display, so the list is loaded twice at startup.
        loadAgents();

        fabAddAgent.setOnClickListener(v -> showCreateDialog());
    }

    /**
     * The pager resumes this page each time it is shown. Reloading here picks up the presets that
     * the chat page inserts on first launch, after the load in onViewCreated may have run.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadAgents();
    }

    private void loadAgents() {
        // Checked here, again on the worker thread, and again on the UI thread, because the
        // fragment can detach at any point in between and requireContext would then throw.
        if (!isAdded()) return;
        new Thread(() -> {
            if (!isAdded()) return;
            agents = database.agentDao().getVisibleAgents();
            Activity activity = getActivity();
            if (activity == null || !isAdded()) return;
            activity.runOnUiThread(() -> {
                if (!isAdded()) return;
                // The click callback reads the agentAdapter field, which holds the newest adapter
                // by the time a click arrives.
                agentAdapter = new AgentAdapter(agents, currentAgentId, new AgentAdapter.OnAgentClickListener() {
                    @Override
                    public void onAgentClick(Agent agent) {
                        if (!isAdded()) return;
                        // Storing the id lets later reloads, such as after a dialog save, keep
                        // this card highlighted.
                        currentAgentId = agent.getId();
                        agentAdapter.setSelectedId(currentAgentId);
                        // Hosts other than MainActivity only see the highlight change.
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).switchAgent(agent.getId());
                        }
                    }

                    @Override
                    public void onAgentLongClick(Agent agent) {
                        if (!isAdded()) return;
                        showEditDialog(agent);
                    }
                });
                // The layout manager is replaced together with the adapter on every load.
                rvAgents.setLayoutManager(new GridLayoutManager(requireContext(), 2));
                rvAgents.setAdapter(agentAdapter);
            });
        }).start();
    }

    private void showCreateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("创建智能体");

        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 16, 32, 16);

        EditText etName = new EditText(requireContext());
        etName.setHint("名称");
        layout.addView(etName);

        EditText etPrompt = new EditText(requireContext());
        etPrompt.setHint("系统提示词");
        etPrompt.setMinLines(3);
        layout.addView(etPrompt);

        builder.setView(layout);
        builder.setPositiveButton("创建", (dialog, which) -> {
            String name = etName.getText().toString().trim();
            String prompt = etPrompt.getText().toString().trim();
            // AlertDialog buttons close the dialog once this listener returns, so an empty field
            // shows the toast and the typed text is lost.
            if (name.isEmpty() || prompt.isEmpty()) {
                Toast.makeText(requireContext(), "名称和提示词不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The avatar is the first char of the trimmed name; this cannot throw because the
            // check above ensures the name is non-empty. New agents are created with preset false,
            // so they can be deleted later.
            Agent agent = new Agent(name, name.substring(0, 1), prompt, false);
            new Thread(() -> {
                // The DAO call runs off the UI thread, and the reload is posted back only while
                // the fragment is still attached.
                database.agentDao().insert(agent);
                Activity activity = getActivity();
                if (activity != null && isAdded()) {
                    activity.runOnUiThread(() -> {
                        if (isAdded()) loadAgents();
                    });
                }
            }).start();
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    private void showEditDialog(Agent agent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("编辑智能体");

        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 16, 32, 16);

        EditText etName = new EditText(requireContext());
        etName.setText(agent.getName());
        layout.addView(etName);

        EditText etPrompt = new EditText(requireContext());
        etPrompt.setText(agent.getSystemPrompt());
        etPrompt.setMinLines(3);
        layout.addView(etPrompt);

        builder.setView(layout);
        builder.setPositiveButton("保存", (dialog, which) -> {
            String name = etName.getText().toString().trim();
            String prompt = etPrompt.getText().toString().trim();
            if (name.isEmpty() || prompt.isEmpty()) {
                Toast.makeText(requireContext(), "名称和提示词不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The bound Agent is changed in place before the write, so the object passed to update
            // keeps its id.
            agent.setName(name);
            agent.setSystemPrompt(prompt);
            new Thread(() -> {
                database.agentDao().update(agent);
                Activity activity = getActivity();
                if (activity != null && isAdded()) {
                    activity.runOnUiThread(() -> {
                        if (isAdded()) loadAgents();
                    });
                }
            }).start();
        });
        builder.setNeutralButton("删除", (dialog, which) -> {
            // Preset agents are refused before any database call, so only custom agents reach
            // delete.
            if (agent.isPreset()) {
                Toast.makeText(requireContext(), "预设角色不可删除", Toast.LENGTH_SHORT).show();
                return;
            }
            new Thread(() -> {
                // If the deleted agent was highlighted, currentAgentId still holds its id, so the
                // reloaded grid shows no highlight.
                database.agentDao().delete(agent);
                Activity activity = getActivity();
                if (activity != null && isAdded()) {
                    activity.runOnUiThread(() -> {
                        if (isAdded()) loadAgents();
                    });
                }
            }).start();
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /** Simple EditText sub-class */
    static class EditText extends androidx.appcompat.widget.AppCompatEditText {
        /**
         * Shadows android.widget.EditText inside this file, so both dialogs use this styled field
         * with a theme-resolved text color, the bg_input background and pixel padding.
         */
        public EditText(android.content.Context context) {
            super(context);
            setTextColor(getContext().getResources().getColor(com.belvivia.app.R.color.text_primary, context.getTheme()));
            setBackgroundResource(com.belvivia.app.R.drawable.bg_input);
            setPadding(16, 12, 16, 12);
            // Set here because LinearLayout.addView(View) keeps a child's existing layout params,
            // which gives each field full width.
            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // LinearLayout.LayoutParams extends MarginLayoutParams, so the cast holds and the
            // change lands on the params just set, leaving 16 px below each field.
            android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams) getLayoutParams();
            params.bottomMargin = 16;
        }
    }
}
