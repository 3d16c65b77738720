/*
 * Background villager goal that raises friendship scores with whatever is near, every 100 updates
 * on the server. Other villagers within the 8-block box gain 1 on both sides; the other villager's
 * data is saved right away, and this villager's data once at the end. Wolves passing m_21824_()
 * gain 1 in this villager's data only. It claims no flags and both checks always return true, so
 * it runs beside the movement goals.
 */
package com.weldavio.ai.goals;

import com.weldavio.data.VillagerData;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;

public class SocialTrackingGoal extends Goal {
    private final Villager villager;
    /**
     * Per-instance counter, so each villager keeps its own 100-update cycle.
     */
    private int tickCounter = 0;

    private static final int FRIENDSHIP_UPDATE_INTERVAL = 100;
    private static final int FRIENDSHIP_INCREMENT = 1;
    private static final double SOCIAL_RANGE = 8.0;

    public SocialTrackingGoal(Villager villager) {
        this.villager = villager;
        // An empty flag set means it takes no MOVE or LOOK control.
        this.m_7021_(EnumSet.noneOf(Goal.Flag.class));
    }

    @Override
    public boolean m_8036_() {
        return true;
    }

    @Override
    public boolean m_8045_() {
        return true;
    }

    @Override
    public void m_8037_() {
        tickCounter++;

        // Runs on every 100th update: the counter reaches 100, is reset and processing continues.
        if (tickCounter < FRIENDSHIP_UPDATE_INTERVAL) return;
        tickCounter = 0;

        // The counter was already reset, so a client-side instance just waits another 100 updates.
        if (villager.m_9236_().m_5776_()) return;

        trackNearbyEntities();
    }

    private void trackNearbyEntities() {
        VillagerData data = VillagerData.load(villager);
        AABB searchBox = villager.m_20191_().m_82400_(SOCIAL_RANGE);

        boolean dataChanged = false;

        List<Villager> nearbyVillagers = villager.m_9236_().m_45976_(
            Villager.class,
            searchBox
        );

        // Friendship between villagers grows in both directions
        for (Villager other : nearbyVillagers) {
            if (other == villager) continue;

            String otherUuid = other.m_20148_().toString();
            // Two villagers in range of each other each run this, so each direction can gain 2 per
            // 100 updates.
            data.addFriendship(otherUuid, FRIENDSHIP_INCREMENT);
            dataChanged = true;

            VillagerData otherData = VillagerData.load(other);
            String myUuid = villager.m_20148_().toString();
            otherData.addFriendship(myUuid, FRIENDSHIP_INCREMENT);
            // The other villager's data is saved immediately, while this villager's own data is
            // saved once after both loops.
            otherData.save(other);
        }

        List<Wolf> nearbyWolves = villager.m_9236_().m_45976_(
            Wolf.class,
            searchBox
        );

        for (Wolf wolf : nearbyWolves) {
            // Only wolves passing m_21824_() count, and the gain is recorded only in this
            // villager's data.
            if (wolf.m_21824_()) {
                String wolfUuid = wolf.m_20148_().toString();
                data.addFriendship(wolfUuid, FRIENDSHIP_INCREMENT);
                dataChanged = true;
            }
        }

        // The save is skipped when nothing was in range.
        if (dataChanged) {
            data.save(villager);
        }
    }
}
