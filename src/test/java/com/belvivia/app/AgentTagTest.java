/*
 * Checks the tag text AgentAdapter puts on each agent card. It builds five agents whose prompts
 * cover a personality clause, a long first sentence, a prompt that opens with a full stop, one
 * with no full stop and an empty preset prompt, then reads the tag view of every row.
 */
package com.belvivia.app;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.app.data.model.Agent;
import com.belvivia.app.ui.agent.AgentAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The card's tag comes from the personality, else the first sentence, else a fallback. */
public class AgentTagTest extends AppTestBase {

    @Test
    public void tagsFollowThePromptRules() {
        List<Agent> agents = Arrays.asList(
                new Agent("甲", "甲", "你是甲。你的性格开朗，你爱唱歌。其余", false),
                new Agent("乙", "乙", "你是乙，一个非常非常非常非常非常非常认真的助手，说话简短。", false),
                new Agent("丙", "丙", "。开头就是句号", false),
                new Agent("丁", "丁", "没有句号", false),
                new Agent("戊", "戊", "", true));
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(new AgentAdapter(agents, -1, null));
        // rows() measures and lays the list out tall enough that every position gets a bound view
        // holder; without it findViewHolderForAdapterPosition below could return null.
        rows(list);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < agents.size(); i++) {
            tags.add(text(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvAgentTag)));
        }
        // The first prompt yields its personality clause, the second a first sentence cut short
        // with an ellipsis, and the last three share the fallback.
        assertEquals(Arrays.asList("开朗，爱唱歌。", "一个非常非常非常非常非常非常认真的助手，…",
                "AI 智能体", "AI 智能体", "AI 智能体"), tags);
    }
}
