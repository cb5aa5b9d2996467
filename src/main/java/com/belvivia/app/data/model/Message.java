/*
 * Room entity for one message, tied to its session by sessionId. The index lets per-session reads
 * and deletes use sessionId without scanning the whole table.
 */
package com.belvivia.app.data.model;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * 一条消息：role 为 user 或 assistant；streaming 标记仍在生成中的回复
 */
@Entity(tableName = "messages", indices = @Index("sessionId"))
public class Message {

    /**
     * Left at 0 until Room assigns the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private long sessionId;
    private String content;
    private String role;
    private long timestamp;
    /**
     * False unless set. The flag is stored as a column like the others.
     */
    private boolean streaming;

    public Message(long sessionId, String content, String role) {
        this.sessionId = sessionId;
        this.content = content;
        this.role = role;
        // Stamped at construction in milliseconds. MessageDao orders by it, so setTimestamp
        // changes a message's place in its session.
        this.timestamp = System.currentTimeMillis();
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getSessionId() { return sessionId; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getRole() { return role; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public boolean isStreaming() { return streaming; }
    public void setStreaming(boolean streaming) { this.streaming = streaming; }
}
