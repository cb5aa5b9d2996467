/*
 * Runs Room DAO calls directly through bg, with no activity launched. The session test checks the
 * order by updatedAt, search by title or message text, and that deleting sessions removes their
 * messages. The agent test checks that deleteAllPreset leaves custom agents in place.
 */
package com.belvivia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvivia.app.data.db.AgentDao;
import com.belvivia.app.data.db.ChatSessionDao;
import com.belvivia.app.data.db.MessageDao;
import com.belvivia.app.data.model.Agent;
import com.belvivia.app.data.model.ChatSession;
import com.belvivia.app.data.model.Message;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DataTest extends AppTestBase {

    private static List<Long> ids(List<ChatSession> sessions) {
        List<Long> ids = new ArrayList<>();
        // Maps sessions to their ids, so an expected order compares as a plain list.
        for (ChatSession s : sessions) ids.add(s.getId());
        return ids;
    }

    @Test
    public void sessionsAreNewestFirstSearchedByTitleOrMessageAndDeletedWithTheirMessages() throws Exception {
        bg(() -> {
            ChatSessionDao sessions = db().chatSessionDao();
            MessageDao messages = db().messageDao();
            long trip = sessions.insert(new ChatSession(1, "旅行计划"));
            ChatSession chat = new ChatSession(1, "闲聊");
            // Moving the second session's updatedAt 1000 ahead makes it sort first even when both
            // were created in the same instant.
            chat.setUpdatedAt(chat.getUpdatedAt() + 1000);
            long chatId = sessions.insert(chat);
            Message later = new Message(chatId, "好呀", "assistant");
            // The reply is stamped 10 later than the user message inserted after it, so putting
            // the user message first shows the order follows timestamps, not insertion.
            later.setTimestamp(later.getTimestamp() + 10);
            messages.insert(later);
            messages.insert(new Message(chatId, "去海边看日出", "user"));
            messages.insert(new Message(trip, "订酒店", "user"));

            assertEquals(List.of(chatId, trip), ids(sessions.getAllSessions()));
            assertEquals("去海边看日出", messages.getMessagesBySession(chatId).get(0).getContent());
            assertEquals(List.of(chatId), ids(sessions.searchSessions("海边")));
            assertEquals(List.of(trip), ids(sessions.searchSessions("旅行")));
            assertTrue(sessions.searchSessions("100%").isEmpty());

            // Deleting one session empties its messages and keeps the other's; deleteAll then
            // leaves no sessions and no messages for trip.
            sessions.delete(sessions.getSessionById(chatId));
            assertTrue(messages.getMessagesBySession(chatId).isEmpty());
            assertEquals(1, messages.getMessagesBySession(trip).size());
            sessions.deleteAll();
            assertTrue(sessions.getAllSessions().isEmpty());
            assertTrue(messages.getMessagesBySession(trip).isEmpty());
            return null;
        });
    }

    @Test
    public void presetsAreDeletedTogetherAndCustomAgentsStay() throws Exception {
        bg(() -> {
            AgentDao agents = db().agentDao();
            // The last argument marks a preset; after deleteAllPreset the custom agent is the only
            // one left, whether listed or fetched by id.
            agents.insert(new Agent("预设", "预", "你是预设。", true));
            agents.insert(new Agent("自建", "自", "你是自建。", false));
            agents.deleteAllPreset();
            assertEquals(1, agents.getVisibleAgents().size());
            assertEquals("自建", agents.getAllAgents().get(0).getName());
            assertEquals("自建", agents.getAgentById(agents.getAllAgents().get(0).getId()).getName());
            return null;
        });
    }
}
