/*
 * Room access to chat sessions. Messages point to their session only through a sessionId column,
 * so the deletes here remove those messages as well. Each default method runs its two statements
 * in one transaction, messages first, so a failure leaves neither half applied. Listing and search
 * both put the most recently updated session first.
 */
package com.belvivia.app.data.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.belvivia.app.data.model.ChatSession;

import java.util.List;

@Dao
public interface ChatSessionDao {

    @Insert
    long insert(ChatSession session);

    @Update
    void update(ChatSession session);

    /** Deletes the session together with its messages. */
    @Transaction
    default void delete(ChatSession session) {
        // Messages are matched by the session's id, so the session must carry the id the database
        // gave it. An id of 0 matches no messages.
        deleteMessagesOf(session.getId());
        deleteRow(session);
    }

    /** Deletes every session together with every message. */
    @Transaction
    default void deleteAll() {
        deleteAllMessages();
        deleteAllRows();
    }

    @Delete
    void deleteRow(ChatSession session);

    @Query("DELETE FROM chat_sessions")
    void deleteAllRows();

    @Query("DELETE FROM messages WHERE sessionId = :sessionId")
    void deleteMessagesOf(long sessionId);

    @Query("DELETE FROM messages")
    void deleteAllMessages();

    @Query("SELECT * FROM chat_sessions WHERE id = :id")
    ChatSession getSessionById(long id);

    /** Newest first. */
    @Query("SELECT * FROM chat_sessions ORDER BY updatedAt DESC, id DESC")
    List<ChatSession> getAllSessions();

    /** Sessions whose title or any of whose messages contains the keyword, newest first. */
    @Query("SELECT * FROM chat_sessions WHERE title LIKE '%' || :keyword || '%' "
            + "OR id IN (SELECT sessionId FROM messages WHERE content LIKE '%' || :keyword || '%') "
            + "ORDER BY updatedAt DESC, id DESC")
    List<ChatSession> searchSessions(String keyword);
}
