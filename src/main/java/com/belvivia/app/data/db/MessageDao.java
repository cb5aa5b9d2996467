/*
 * Room access to messages: insert, update, and one session's messages in time order.
 */
package com.belvivia.app.data.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.belvivia.app.data.model.Message;

import java.util.List;

@Dao
public interface MessageDao {

    @Insert
    long insert(Message message);

    @Update
    void update(Message message);

    /** Oldest first. */
    @Query("SELECT * FROM messages WHERE sessionId = :sessionId ORDER BY timestamp, id")
    List<Message> getMessagesBySession(long sessionId);
}
