/*
 * Shows chat messages in a RecyclerView, inflating one shared item layout per row and showing
 * either its user half or its AI half by the message role. Only a role of exactly "user" goes to
 * the user half; every other role is treated as AI. AI text shows as plain text with a cursor
 * while streaming and is rendered through Markwon once complete. A long press opens a popup menu
 * that copies the content or removes the item from the list the adapter shares with its caller.
 */
package com.belvivia.app.ui.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.app.R;
import com.belvivia.app.data.model.Message;

import io.noties.markwon.Markwon;

import java.util.List;

/**
 * 消息列表 Adapter
 * 支持用户消息、AI 消息（Markdown 渲染）
 * 流式传输中显示光标
 * 长按显示操作菜单
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    private static final int VIEW_TYPE_USER = 0;
    private static final int VIEW_TYPE_AI = 1;

    /**
     * This is the caller's list itself, so removals made from the popup menu change it in place.
     */
    private final List<Message> messages;
    private final Context context;
    private final Markwon markwon;

    /**
     * 创建消息适配器。
     *
     * @param messages 当前 UI 消息列表
     * @param context Activity 或 Fragment Context，用于创建 Markwon
     */
    public MessageAdapter(List<Message> messages, Context context) {
        this.messages = messages;
        this.context = context;
        // One Markwon instance, built once from the context, is reused for every bind.
        this.markwon = Markwon.create(context);
    }

    /**
     * 根据消息 role 区分用户消息与 AI 消息。
     */
    @Override
    public int getItemViewType(int position) {
        Message msg = messages.get(position);
        // Any other role, including null, counts as AI, because "user".equals(null) is false.
        return "user".equals(msg.getRole()) ? VIEW_TYPE_USER : VIEW_TYPE_AI;
    }

    /**
     * 创建通用 item_message 布局，具体显示哪半边由 bind 阶段控制。
     */
    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
        return new MessageViewHolder(view);
    }

    /**
     * 绑定单条消息；AI 消息使用 Markwon，流式中追加游标。
     */
    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        Message msg = messages.get(position);
        boolean isUser = "user".equals(msg.getRole());

        if (isUser) {
            holder.layoutUser.setVisibility(View.VISIBLE);
            holder.layoutAI.setVisibility(View.GONE);
            // 内容为空时显示空字符串
            String content = msg.getContent();
            holder.tvUserMessage.setText(content != null ? content : "");
        } else {
            holder.layoutUser.setVisibility(View.GONE);
            holder.layoutAI.setVisibility(View.VISIBLE);

            String content = msg.getContent();
            if (content == null || content.isEmpty()) {
                // Empty or null content shows the placeholder only while streaming; a finished
                // empty reply shows a blank bubble.
                holder.tvAIMessage.setText(msg.isStreaming() ? "思考中…" : "");
            } else {
                if (msg.isStreaming()) {
                    // 流式中使用纯文本追加光标，不做 Markdown 渲染
                    holder.tvAIMessage.setText(content + " ▌");
                } else {
                    // Markdown is rendered only after streaming ends, with link taps enabled.
                    // Because holders are recycled, this movement method stays on the view for
                    // later binds as well.
                    markwon.setMarkdown(holder.tvAIMessage, content);
                    holder.tvAIMessage.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }

        // 长按进入消息操作菜单，使用条目当前位置
        holder.itemView.setOnLongClickListener(v -> {
            // The position is read at press time rather than captured at bind time, because
            // earlier removals shift positions. NO_POSITION means the row is not currently tied to
            // an item, so the press is consumed and no menu opens.
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition == RecyclerView.NO_POSITION) {
                return true;
            }
            showMessageActions(msg, currentPosition);
            return true;
        });
    }

    /**
     * 当前消息数量。
     */
    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * 显示消息长按操作菜单：复制/重试/删除。
     */
    private void showMessageActions(Message msg, int position) {
        // The list view can only be looked up through an Activity, so with any other context the
        // long press does nothing.
        if (!(context instanceof android.app.Activity)) return;
        android.app.Activity activity = (android.app.Activity) context;
        // 以消息列表 RecyclerView 作为弹出菜单锚点，找不到时使用临时 View
        RecyclerView rv = activity.findViewById(R.id.rvMessages);
        PopupMenu popup = new PopupMenu(context, rv != null ? rv : new View(context));
        popup.getMenu().add(0, 1, 0, "复制");
        popup.getMenu().add(0, 2, 0, "重试");
        popup.getMenu().add(0, 3, 0, "删除");
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 1:
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("message", msg.getContent());
                    cm.setPrimaryClip(clip);
                    Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
                    return true;
                case 2:
                    // 重试：从当前列表移除该条消息（首条除外）。
                    if (position > 0) {
                        messages.remove(position);
                        notifyItemRemoved(position);
                    }
                    return true;
                case 3:
                    // 仅从当前列表移除该条消息。
                    messages.remove(position);
                    // Notifying right after the removal keeps RecyclerView's item count in step
                    // with the shared list; without it, the next layout would see mismatched
                    // positions.
                    notifyItemRemoved(position);
                    return true;
                default:
                    return false;
            }
        });
        popup.show();
    }

    /**
     * 单条消息 ViewHolder；复用通用消息 item 内的用户/AI 两套控件。
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutUser;
        LinearLayout layoutAI;
        TextView tvUserMessage;
        TextView tvAIMessage;

        /**
         * 查找复用消息 item 中的子控件引用。
         */
        MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutUser = itemView.findViewById(R.id.layoutUser);
            layoutAI = itemView.findViewById(R.id.layoutAI);
            tvUserMessage = itemView.findViewById(R.id.tvUserMessage);
            tvAIMessage = itemView.findViewById(R.id.tvAIMessage);
        }
    }
}
