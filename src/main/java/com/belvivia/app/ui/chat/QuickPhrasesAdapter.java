/*
 * Shows a fixed array of phrases as padded text chips that are built in code rather than inflated,
 * and reports the tapped phrase to an optional listener. The array's length is the item count.
 */
package com.belvivia.app.ui.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.app.R;

/**
 * 快捷短语适配器
 * 点击快捷短语文本时回调监听器
 */
public class QuickPhrasesAdapter extends RecyclerView.Adapter<QuickPhrasesAdapter.ViewHolder> {

    private final String[] phrases;
    private final OnPhraseClickListener listener;

    public interface OnPhraseClickListener {
        void onPhraseClick(String phrase);
    }

    public QuickPhrasesAdapter(String[] phrases, OnPhraseClickListener listener) {
        this.phrases = phrases;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        // Padding and margin here are raw pixels, while the text size of 13 is in sp, so the
        // spacing does not scale with screen density the way the text does.
        tv.setPadding(16, 8, 16, 8);
        tv.setTextSize(13);
        tv.setTextColor(parent.getContext().getColor(R.color.text_primary));
        tv.setBackgroundResource(R.drawable.bg_input);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(8);
        tv.setLayoutParams(params);
        return new ViewHolder(tv);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.textView.setText(phrases[position]);
        holder.textView.setOnClickListener(v -> {
            // With a null listener, taps are ignored.
            if (listener != null) {
                // The position captured at bind time stays valid because the adapter never changes
                // the phrase array.
                listener.onPhraseClick(phrases[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return phrases.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder makes the TextView itself the item view.
            textView = (TextView) itemView;
        }
    }
}
