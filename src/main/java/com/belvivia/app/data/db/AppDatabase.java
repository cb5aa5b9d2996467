/*
 * Room database keeping agents, chat sessions and messages in one file, handing out its three DAOs
 * from a single process-wide instance.
 */
package com.belvivia.app.data.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.belvivia.app.data.model.Agent;
import com.belvivia.app.data.model.ChatSession;
import com.belvivia.app.data.model.Message;

/**
 * Version 1 with no migrations registered. exportSchema false writes no schema file.
 */
@Database(entities = {Agent.class, ChatSession.class, Message.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static volatile AppDatabase instance;

    public abstract AgentDao agentDao();

    public abstract ChatSessionDao chatSessionDao();

    public abstract MessageDao messageDao();

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // Built with the application context so the database holds no activity.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class,
                    "belvivia.db").build();
        }
        return instance;
    }
}
