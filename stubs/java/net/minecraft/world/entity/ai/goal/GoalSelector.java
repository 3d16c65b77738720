// Stand-in for Minecraft's GoalSelector: each tick it stops goals that cannot go on, starts goals
// by priority (a lower number first) when no running goal of equal or higher priority holds one of
// their flags (replacing lower-priority holders), then ticks the running goals.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private final List<Entry> entries = new ArrayList<>();

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    public void m_25352_(int priority, Goal goal) {
        entries.add(new Entry(priority, goal));
        entries.sort(Comparator.comparingInt(entry -> entry.priority));
    }

    public List<Goal> getGoals() {
        return entries.stream().map(entry -> entry.goal).toList();
    }

    public void tick() {
        for (Entry entry : entries) {
            if (entry.running && !entry.goal.m_8045_()) {
                stop(entry);
            }
        }
        for (Entry entry : entries) {
            // Any lower-priority holder is replaced; the game spares goals that are not
            // interruptable.
            if (entry.running || !flagsFree(entry) || !entry.goal.m_8036_()) {
                continue;
            }
            for (Entry other : entries) {
                if (other.running && sharesFlag(entry, other)) {
                    stop(other);
                }
            }
            entry.running = true;
            entry.goal.m_8056_();
        }
        for (Entry entry : entries) {
            if (entry.running) {
                // The game ticks most goals only every other tick.
                entry.goal.m_8037_();
            }
        }
    }

    private boolean flagsFree(Entry entry) {
        for (Entry other : entries) {
            if (other.running && other.priority <= entry.priority && sharesFlag(entry, other)) {
                return false;
            }
        }
        return true;
    }

    private static boolean sharesFlag(Entry a, Entry b) {
        return !Collections.disjoint(a.goal.getFlags(), b.goal.getFlags());
    }

    private static void stop(Entry entry) {
        entry.running = false;
        entry.goal.m_8041_();
    }
}
