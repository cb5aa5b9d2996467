/*
 * Room entity for one row of the agents table, holding a display name, an avatar text, the system
 * prompt sent with chats, and a preset flag.
 */
package com.belvivia.app.data.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 智能体：名称、头像字、系统提示词，预设或用户自建
 */
@Entity(tableName = "agents")
public class Agent {

    /**
     * Left at 0 by the constructor. Room generates the id on insert when it is 0.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private String name;
    private String avatar;
    private String systemPrompt;
    /**
     * Stored as 0 or 1, which AgentDao.deleteAllPreset filters on. No setter exists, so the flag
     * is fixed at construction.
     */
    private boolean isPreset;

    public Agent(String name, String avatar, String systemPrompt, boolean isPreset) {
        this.name = name;
        this.avatar = avatar;
        this.systemPrompt = systemPrompt;
        this.isPreset = isPreset;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAvatar() { return avatar; }
    public String getSystemPrompt() { return systemPrompt; }
    public void setSystemPrompt(String systemPrompt) { this.systemPrompt = systemPrompt; }
    public boolean isPreset() { return isPreset; }
}
