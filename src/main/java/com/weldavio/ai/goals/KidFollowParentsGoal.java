/*
 * Villager AI goal that makes a child villager walk after a parent. It starts only when m_6162_()
 * is true on the child and VillagerData marks it as a kid, and findParent then takes the first
 * adult in a box grown by 32 whose kid list holds the child's UUID. While the goal runs, a lost
 * parent is searched for again, and the child looks at the parent, re-paths every 10 updates at
 * speed 1.0, and halts once within MIN_DISTANCE_SQ. The goal ends when no parent is found, when
 * the child no longer passes m_6162_(), or when it is close.
 */
package com.weldavio.ai.goals;

import com.weldavio.config.ModConfig;
import com.weldavio.data.VillagerData;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;

public class KidFollowParentsGoal extends Goal {
    private final Villager child;
    private Villager parentToFollow;
    private int pathfindCooldown;

    private static final int PATHFIND_DELAY = 10;
    private static final double MIN_DISTANCE_SQ = 4.0;

    public KidFollowParentsGoal(Villager child) {
        this.child = child;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!child.m_6162_()) return false;

        VillagerData data = VillagerData.load(child);
        if (!data.isKid()) return false;

        parentToFollow = findParent();
        return parentToFollow != null;
    }

    @Override
    public boolean m_8045_() {
        if (!child.m_6162_()) return false;
        // A dead or missing parent triggers a fresh search here instead of ending the goal
        // outright.
        if (parentToFollow == null || !parentToFollow.m_6084_()) {
            parentToFollow = findParent();
            return parentToFollow != null;
        }

        double distanceSq = child.m_20280_(parentToFollow);

        int maxDist = ModConfig.INSTANCE.kidFollowDistance.get();
        // With kidFollowDistance 8 the first bound is 64, yet both branches return true for any
        // distanceSq above 4.0: 100 and 10 both continue, while 3 ends the goal.
        if (distanceSq > (maxDist * maxDist)) {
            return true;
        }

        return distanceSq > MIN_DISTANCE_SQ;
    }

    @Override
    public void m_8056_() {
        // Zero makes the first far-away update path immediately.
        pathfindCooldown = 0;
    }

    @Override
    public void m_8041_() {
        child.m_21573_().m_26573_();
        parentToFollow = null;
    }

    @Override
    public void m_8037_() {
        // The continue check looks for a new parent; until it finds one, the update does nothing.
        if (parentToFollow == null || !parentToFollow.m_6084_()) return;

        child.m_21563_().m_24960_(parentToFollow, 30.0F, 30.0F);

        double distanceSq = child.m_20280_(parentToFollow);

        if (distanceSq <= MIN_DISTANCE_SQ) {
            child.m_21573_().m_26573_();
            return;
        }

        if (--pathfindCooldown <= 0) {
            pathfindCooldown = PATHFIND_DELAY;
            child.m_21573_().m_5624_(parentToFollow, 1.0);
        }
    }

    // A parent is a nearby adult whose data lists this child's UUID
    private Villager findParent() {
        if (!(child.m_9236_() instanceof ServerLevel level)) return null;

        AABB searchBox = child.m_20191_().m_82400_(32.0);
        List<Villager> nearbyVillagers = level.m_45976_(Villager.class, searchBox);

        for (Villager villager : nearbyVillagers) {
            // Skips the child itself and any villager for which m_6162_() is true.
            if (villager == child || villager.m_6162_()) continue;

            VillagerData parentData = VillagerData.load(villager);
            String childUuidStr = child.m_20148_().toString();

            // Each candidate's data is loaded in turn, and the first match in list order is
            // returned.
            if (parentData.getKidUuids().contains(childUuidStr)) {
                return villager;
            }
        }

        return null;
    }
}
