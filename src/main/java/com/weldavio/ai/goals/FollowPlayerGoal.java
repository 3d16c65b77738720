/*
 * Villager AI goal that keeps a villager walking after a chosen player, whose UUID and following
 * flag are stored in VillagerData. The start check resolves that UUID to a live player on the
 * server. The continue check drops the goal, and clears the stored flag and UUID through
 * stopFollowing, when the player is gone or beyond MAX_DISTANCE. Each update looks at the player,
 * halts within FOLLOW_DISTANCE, re-paths every 15 updates at a speed set by distance, and tries a
 * random nearby point after more than 40 updates without movement. targetPlayer, stuckTimer and
 * lastPosition are set at start and reused on each update.
 */
package com.weldavio.ai.goals;

import com.weldavio.data.VillagerData;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.Vec3;

public class FollowPlayerGoal extends Goal {
    private final Villager villager;
    private ServerPlayer targetPlayer;
    private int pathfindCooldown;
    /**
     * Counts consecutive updates with near-zero movement; it is reset whenever the villager moves.
     */
    private int stuckTimer;
    private Vec3 lastPosition;

    private static final double FOLLOW_DISTANCE = 3.0;
    private static final double MAX_DISTANCE = 50.0;
    private static final int PATHFIND_DELAY = 15;

    public FollowPlayerGoal(Villager villager) {
        this.villager = villager;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        VillagerData data = VillagerData.load(villager);

        if (!data.isFollowingPlayer()) return false;

        String targetUuid = data.getFollowTargetUuid();
        // An empty string is what stopFollowing stores, so it means there is no target.
        if (targetUuid.isEmpty()) return false;

        // Only a ServerLevel is used to look up players; on any other level the goal never starts.
        if (villager.m_9236_() instanceof ServerLevel serverLevel) {
            try {
                UUID uuid = UUID.fromString(targetUuid);
                targetPlayer = serverLevel.m_7654_().m_6846_().m_11259_(uuid);
                return targetPlayer != null && targetPlayer.m_6084_();
            } catch (IllegalArgumentException e) {
                return false;
            }
        }

        return false;
    }

    @Override
    public boolean m_8045_() {
        if (targetPlayer == null || !targetPlayer.m_6084_()) {
            // Clearing the stored flag here keeps the start check from retrying a player who is
            // gone.
            stopFollowing();
            return false;
        }

        VillagerData data = VillagerData.load(villager);
        // If the flag was cleared elsewhere, the goal ends without writing data again.
        if (!data.isFollowingPlayer()) return false;

        double distanceSq = villager.m_20280_(targetPlayer);
        // Compared squared: 50 * 50 = 2500.
        if (distanceSq > MAX_DISTANCE * MAX_DISTANCE) {
            stopFollowing();
            return false;
        }

        return true;
    }

    @Override
    public void m_8056_() {
        pathfindCooldown = 0;
        stuckTimer = 0;
        // Seeds the stuck check so the first update compares against the start point.
        lastPosition = villager.m_20182_();
    }

    @Override
    public void m_8041_() {
        targetPlayer = null;
        villager.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        if (targetPlayer == null) return;

        double distanceSq = villager.m_20280_(targetPlayer);
        double distance = Math.sqrt(distanceSq);

        villager.m_21563_().m_24960_(targetPlayer, 30.0F, 30.0F);

        if (distance <= FOLLOW_DISTANCE) {
            // Within 3 blocks the villager stops; the stuck counter is left untouched because this
            // returns early.
            villager.m_21573_().m_26573_();
            return;
        }

        // Count ticks without movement to detect being stuck
        Vec3 currentPos = villager.m_20182_();
        // A m_82557_ result below 0.01 counts as not having moved.
        if (lastPosition != null && currentPos.m_82557_(lastPosition) < 0.01) {
            stuckTimer++;
        } else {
            stuckTimer = 0;
        }
        lastPosition = currentPos;

        // Fires on the 41st still update, then restarts the count.
        if (stuckTimer > 40) {
            tryUnstuck();
            stuckTimer = 0;
        }

        if (--pathfindCooldown <= 0) {
            pathfindCooldown = PATHFIND_DELAY;
            // Above 15 blocks the speed is 0.7, otherwise 0.5; a player 20 blocks away gives 0.7.
            double speed = distance > 15.0 ? 0.7 : 0.5;
            villager.m_21573_().m_5624_(targetPlayer, speed);
        }
    }

    private void tryUnstuck() {
        Vec3 randomPos = DefaultRandomPos.m_148412_(villager, 4, 2, targetPlayer.m_20182_(), Math.PI / 4.0);
        // A null from DefaultRandomPos.m_148412_ leaves the current path as it is.
        if (randomPos != null) {
            villager.m_21573_().m_26519_(randomPos.f_82479_, randomPos.f_82480_, randomPos.f_82481_, 0.6);
        }
    }

    private void stopFollowing() {
        VillagerData data = VillagerData.load(villager);
        data.setFollowingPlayer(false);
        data.setFollowTargetUuid("");
        data.save(villager);
    }
}
