/*
 * Binds a list of Agent records into RecyclerView cards. Each card shows a round avatar, the
 * agent's name, a short tag taken from its system prompt, and a preset or custom badge. Colors
 * come from a fixed palette picked by row position. The card whose agent id equals selectedId gets
 * an overlay and a higher elevation. Clicks and long clicks pass that row's Agent to the listener
 * given to the constructor, and setSelectedId moves the highlight by rebinding every row.
 */
package com.belvivia.app.ui.agent;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.app.R;
import com.belvivia.app.data.model.Agent;

import java.util.List;

public class AgentAdapter extends RecyclerView.Adapter<AgentAdapter.ViewHolder> {

    /**
     * Held by reference as passed in; getItemCount treats a null list as empty.
     */
    private final List<Agent> agents;
    /**
     * Compared with Agent.getId() on every bind; when no agent has this id, no card is
     * highlighted.
     */
    private long selectedId;
    private final OnAgentClickListener listener;

    // 头像背景色（柔和版）
    private static final int[] AVATAR_COLORS = {
        0xFF7EC8C0, 0xFFA8D8D0, 0xFFE8A87C, 0xFFB39DDB, 0xFF81D4FA,
        0xFFEF9A9A, 0xFFA5D6A7, 0xFFFFCC80, 0xFFCE93D8, 0xFF80DEEA,
        0xFFF48FB1, 0xFF90CAF9, 0xFFFFAB91
    };

    /**
     * Both callbacks receive the Agent bound to the tapped row; the adapter checks the listener
     * for null before calling either.
     */
    public interface OnAgentClickListener {
        void onAgentClick(Agent agent);
        void onAgentLongClick(Agent agent);
    }

    public AgentAdapter(List<Agent> agents, long selectedId, OnAgentClickListener listener) {
        this.agents = agents;
        this.selectedId = selectedId;
        this.listener = listener;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so the old and the new selection both
     * redraw.
     */
    public void setSelectedId(long id) {
        this.selectedId = id;
        notifyDataSetChanged();
    }

    /** 从 systemPrompt 提取性格标签 */
    private String extractTag(String prompt) {
        // Null or empty prompts fall back to the default label, as do prompts with neither the
        // marker phrase nor a 。 after position 0.
        if (prompt == null || prompt.isEmpty()) return "AI 智能体";

        // 优先查找"你的性格"
        int idx = prompt.indexOf("你的性格");
        if (idx >= 0) {
            // From the marker onward, the text is cut just past the first 。 and then the marker
            // and every 你 are stripped, so '…你的性格温柔体贴。其他' becomes '温柔体贴。'; with no 。 the whole
            // remainder is kept.
            String tag = prompt.substring(idx);
            int end = tag.indexOf("。");
            if (end > 0) tag = tag.substring(0, end + 1);
            tag = tag.replace("你的性格", "").replace("你", "").trim();
            // Longer tags are cut to 20 chars plus an ellipsis, so at most 21 chars are shown.
            if (tag.length() > 20) tag = tag.substring(0, 20) + "…";
            return tag;
        }

        // 取首句
        idx = prompt.indexOf("。");
        if (idx > 0) {
            String tag = prompt.substring(0, idx + 1);
            // Drops a leading 你是 clause up to the first full-width comma, so '你是助手，擅长写作。' becomes
            // '擅长写作。'; without a comma the sentence is kept whole.
            tag = tag.replaceAll("^你是[^，]*，", "").trim();
            if (tag.length() > 20) tag = tag.substring(0, 20) + "…";
            return tag;
        }

        return "AI 智能体";
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_agent, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Agent agent = agents.get(position);
        // Color follows row position, not the agent: with 13 colors, position 13 reuses index 0,
        // and removing a row shifts the colors of the rows after it.
        int colorIdx = position % AVATAR_COLORS.length;

        // ===== 上半部分：头像 + 名字 =====

        // 头像
        holder.tvAvatar.setText(agent.getAvatar() != null ? agent.getAvatar() : "AI");
        GradientDrawable circleBg = new GradientDrawable();
        circleBg.setShape(GradientDrawable.OVAL);
        circleBg.setColor(AVATAR_COLORS[colorIdx]);
        // Gives the circle an intrinsic size equal to the platform's app icon dimension, truncated
        // to whole pixels.
        circleBg.setSize((int) holder.itemView.getResources().getDimension(android.R.dimen.app_icon_size),
                         (int) holder.itemView.getResources().getDimension(android.R.dimen.app_icon_size));
        holder.tvAvatar.setBackground(circleBg);

        // 上半部背景（与头像颜色一致）
        GradientDrawable topBg = new GradientDrawable();
        topBg.setShape(GradientDrawable.RECTANGLE);
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top two corners are rounded, by 14 px.
        topBg.setCornerRadii(new float[]{14, 14, 14, 14, 0, 0, 0, 0});
        // Keeps the avatar color's RGB and replaces its alpha with 0x18 for a faint tint:
        // 0xFF7EC8C0 becomes 0x187EC8C0.
        int topColor = (AVATAR_COLORS[colorIdx] & 0x00FFFFFF) | 0x18000000;
        topBg.setColor(topColor);
        holder.flAvatarContainer.setBackground(topBg);

        // 名字
        holder.tvName.setText(agent.getName());

        // ===== 下半部分：性格标签 + 预设/自定义 =====

        // 性格标签
        holder.tvTag.setText(extractTag(agent.getSystemPrompt()));

        // 预设/自定义标记
        holder.tvBadge.setText(agent.isPreset() ? "预设" : "自定");
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setCornerRadius(9);
        badgeBg.setColor(agent.isPreset() ? 0xFF90A4AE : 0xFFFFCC80);
        holder.tvBadge.setBackground(badgeBg);

        // ===== 卡片选中状态（仅阴影/描边提升，不碰 CardView 圆角） =====
        boolean isSelected = agent.getId() == selectedId;
        // Non-selected cards get a null foreground, so a recycled view drops any highlight it
        // showed for an earlier row.
        holder.cardView.setForeground(isSelected ?
                androidx.core.content.ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.bg_card_selected) : null);
        holder.cardView.setCardElevation(isSelected ? 4f : 2f);
        // 确保 preventCornerOverlap=false 保持原始圆角
        holder.cardView.setMaxCardElevation(6f);
        holder.cardView.setPreventCornerOverlap(false);

        // 点击
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onAgentClick(agent);
        });
        // Listeners are reset on each bind so they capture this row's agent; returning true
        // consumes the long press.
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) listener.onAgentLongClick(agent);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return agents != null ? agents.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        FrameLayout flAvatarContainer;
        TextView tvAvatar;
        TextView tvName;
        TextView tvTag;
        TextView tvBadge;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The root of item_agent must be a CardView, or this cast throws when a holder is
            // created.
            cardView = (CardView) itemView;
            flAvatarContainer = itemView.findViewById(R.id.flAvatarContainer);
            tvAvatar = itemView.findViewById(R.id.tvAvatar);
            tvName = itemView.findViewById(R.id.tvAgentName);
            tvTag = itemView.findViewById(R.id.tvAgentTag);
            tvBadge = itemView.findViewById(R.id.tvBadge);
        }
    }
}
