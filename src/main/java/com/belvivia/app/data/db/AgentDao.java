/*
 * Room access to the agents table: listings, lookup by id, single-row insert, update and delete,
 * and removal of all preset agents at once.
 */
package com.belvivia.app.data.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.belvivia.app.data.model.Agent;

import java.util.List;

@Dao
public interface AgentDao {

    /** Nothing hides an agent yet, so this lists every agent, oldest first. */
    @Query("SELECT * FROM agents ORDER BY id")
    List<Agent> getVisibleAgents();

    @Query("SELECT * FROM agents ORDER BY id")
    List<Agent> getAllAgents();

    /**
     * Room returns null when no agent has this id.
     */
    @Query("SELECT * FROM agents WHERE id = :id")
    Agent getAgentById(long id);

    @Insert
    long insert(Agent agent);

    @Update
    void update(Agent agent);

    @Delete
    void delete(Agent agent);

    /**
     * isPreset is stored as an integer, so 1 selects presets and leaves user-made agents.
     */
    @Query("DELETE FROM agents WHERE isPreset = 1")
    void deleteAllPreset();
}
