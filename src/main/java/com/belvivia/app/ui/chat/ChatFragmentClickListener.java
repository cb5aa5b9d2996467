/*
 * Forwards each click to the static ChatFragment.handleClick, along with the clicked view, the
 * chat fragment, its message input, the new-session title field, the send and create-session
 * buttons and the status text. It holds only these references, which are fixed at construction,
 * and keeps no other state, so one instance can be registered on several views.
 */
package com.belvivia.app.ui.chat;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 聊天页点击监听：把点击事件连同输入框、按钮和状态文本转交给 ChatFragment 处理。
 */
public final class ChatFragmentClickListener implements View.OnClickListener {

    /**
     * All references stay held for as long as the listener is registered on a view.
     */
    private final ChatFragment fragment;
    private final EditText input;
    private final EditText newSessionTitle;
    private final Button sendButton;
    private final Button createSessionButton;
    private final TextView statusText;

    public ChatFragmentClickListener(
            ChatFragment fragment,
            EditText input,
            EditText newSessionTitle,
            Button sendButton,
            Button createSessionButton,
            TextView statusText) {
        this.fragment = fragment;
        this.input = input;
        this.newSessionTitle = newSessionTitle;
        this.sendButton = sendButton;
        this.createSessionButton = createSessionButton;
        this.statusText = statusText;
    }

    @Override
    public void onClick(View v) {
        ChatFragment.handleClick(
                fragment,
                input,
                newSessionTitle,
                sendButton,
                createSessionButton,
                statusText,
                v);
    }
}
