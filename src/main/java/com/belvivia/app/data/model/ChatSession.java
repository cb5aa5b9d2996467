/*
 * Room entity for one row of chat_sessions, linked to an agent by agentId.
 */
package com.belvivia.app.data.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 一次对话：所属智能体、标题，创建与最后更新时间（毫秒）
 */
@Entity(tableName = "chat_sessions")
public class ChatSession {

    /**
     * Left at 0 until Room assigns the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private long agentId;
    private String title;
    private long createdAt;
    private long updatedAt;

    /**
     * Both timestamps start at the same current millisecond. ChatSessionDao sorts by updatedAt, so
     * raising it through setUpdatedAt moves the session to the top of the list.
     */
    public ChatSession(long agentId, String title) {
        this.agentId = agentId;
        this.title = title;
        this.createdAt = System.currentTimeMillis();
        this.updatedAt = createdAt;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getAgentId() { return agentId; }
    public String getTitle() { return title; }
    public long getCreatedAt() { return createdAt; }
    public void setCreatedAt(long createdAt) { this.createdAt = createdAt; }
    public long getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(long updatedAt) { this.updatedAt = updatedAt; }
}
