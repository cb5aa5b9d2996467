/*
 * Menu screen with two cards, each opening its own activity: the administrator chat and the appeal
 * page. It keeps no state; the binding is used only to wire the two listeners.
 */
package com.belvivia.app.ui.admin;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belvivia.app.databinding.ActivityMessagesBinding;

/**
 * 消息通知：管理员对话与申诉两个入口
 */
public class MessagesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMessagesBinding binding = ActivityMessagesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.cardAdminChat.setOnClickListener(v ->
                startActivity(new Intent(this, AdminChatActivity.class)));
        binding.cardAppeal.setOnClickListener(v ->
                startActivity(new Intent(this, AppealActivity.class)));
    }
}
