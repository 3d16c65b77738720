/*
 * Walks a villager to a stored target player and drops a stored item near them on arrival, driven
 * by a per-villager VillagerData record holding a state, an item and the player's UUID string.
 * m_8036_ admits the goal only while that state is "following", and resolves and caches the player
 * from the server's player list. m_8045_ ends the run and writes the record back to idle once the
 * player is gone, 1200 ticks have been counted, or the player is over 128 blocks away. m_8037_
 * counts ticks, delivers when close, and otherwise faces the player, watches for being stuck and
 * repaths on a distance-dependent cooldown.
 */
package com.weldavio.ai.goals;

import com.weldavio.config.ModConfig;
import com.weldavio.data.VillagerData;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class VillagerFollowToGiveGoal extends Goal {
    private final Villager villager;
    private ServerPlayer targetPlayer;
    /**
     * Ticks left before updatePath runs again; updatePath sets it from the current distance.
     */
    private int pathfindCooldown;
    /**
     * Consecutive ticks in which the villager moved less than 0.1 block.
     */
    private int stuckTimer;
    private Vec3 lastPosition;
    /**
     * Ticks counted by m_8037_ since m_8056_ reset it; compared with GIVE_UP_TIME in m_8045_.
     */
    private int giveUpTimer;

    private static final int PATHFIND_DELAY = 20;
    private static final int STUCK_THRESHOLD = 60;
    private static final int GIVE_UP_TIME = 20 * 60;
    private static final double BASE_SPEED = 0.5;
    private static final double CLOSE_SPEED = 0.35;
    private static final double FAR_SPEED = 0.7;

    public VillagerFollowToGiveGoal(Villager villager) {
        this.villager = villager;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        VillagerData data = VillagerData.load(villager);
        String state = data.getVgiveState();

        if (!"following".equals(state)) {
            return false;
        }

        String playerUuid = data.getVgiveTargetPlayer();
        // An empty UUID string is how resetState marks that there is no target.
        if (playerUuid.isEmpty()) {
            return false;
        }

        if (villager.m_9236_() instanceof ServerLevel serverLevel) {
            try {
                // A malformed UUID string throws IllegalArgumentException, which is caught below
                // so the goal simply does not start.
                UUID uuid = UUID.fromString(playerUuid);
                this.targetPlayer = serverLevel.m_7654_().m_6846_().m_11259_(uuid);
                // The player is cached here so that m_8045_ and m_8037_ can use it without
                // resolving it again.
                return this.targetPlayer != null && this.targetPlayer.m_6084_();
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean m_8045_() {
        if (this.targetPlayer == null || !this.targetPlayer.m_6084_()) {
            resetState();
            return false;
        }

        VillagerData data = VillagerData.load(villager);
        // When something else changes the state, this returns false without calling resetState, so
        // the record is left as that code wrote it.
        if (!"following".equals(data.getVgiveState())) {
            return false;
        }

        // giveUpTimer rises once per m_8037_ call, so this ends the attempt after 1201 ticks and
        // clears the request.
        if (this.giveUpTimer > GIVE_UP_TIME) {
            resetState();
            return false;
        }

        double distanceSq = villager.m_20280_(this.targetPlayer);
        // 128 * 128 is 16384, so the comparison is with a distance of 128 blocks.
        if (distanceSq > 128 * 128) {
            resetState();
            return false;
        }

        return true;
    }

    @Override
    public void m_8056_() {
        // Zero makes the first m_8037_ pre-decrement reach -1, so a path is computed on the first
        // tick.
        this.pathfindCooldown = 0;
        this.stuckTimer = 0;
        this.giveUpTimer = 0;
        // Seeding the last position stops the first tick from counting as movement from nowhere.
        this.lastPosition = villager.m_20182_();
    }

    @Override
    public void m_8041_() {
        // Only the cached player is dropped here; the saved record is not reset.
        this.targetPlayer = null;
        villager.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        if (this.targetPlayer == null) return;

        this.giveUpTimer++;

        double distanceSq = villager.m_20280_(this.targetPlayer);
        double distance = Math.sqrt(distanceSq);
        double arrivalDist = ModConfig.INSTANCE.vgiveArrivalDistance.get();

        // The extra 0.5 gives some slack: with an arrival distance of 2, delivery happens once the
        // villager is within 2.5 blocks.
        if (distance <= arrivalDist + 0.5) {
            deliverItem();
            return;
        }

        villager.m_21563_().m_24960_(this.targetPlayer, 30.0f, 30.0f);

        Vec3 currentPos = villager.m_20182_();
        // The squared distance is below 0.01, so the villager moved less than 0.1 block since the
        // last tick.
        if (this.lastPosition != null && currentPos.m_82557_(this.lastPosition) < 0.01) {
            this.stuckTimer++;
        } else {
            this.stuckTimer = 0;
        }
        this.lastPosition = currentPos;

        // The counter resets after each attempt, so a villager that stays stuck tries again every
        // 61 ticks.
        if (this.stuckTimer > STUCK_THRESHOLD) {
            tryUnstuck();
            this.stuckTimer = 0;
        }

        if (--this.pathfindCooldown <= 0) {
            updatePath(distance);
        }
    }

    /**
     * Farther targets get a faster speed and more frequent repaths. At 25 blocks the speed is 0.7
     * with a repath every 10 ticks; at 3 blocks it is 0.35 every 40 ticks; in between it is 0.5
     * every 20 ticks.
     */
    private void updatePath(double distance) {
        PathNavigation nav = villager.m_21573_();

        double speed;
        if (distance > 20) {
            speed = FAR_SPEED;
            this.pathfindCooldown = PATHFIND_DELAY / 2;
        } else if (distance < 5) {
            speed = CLOSE_SPEED;
            this.pathfindCooldown = PATHFIND_DELAY * 2;
        } else {
            speed = BASE_SPEED;
            this.pathfindCooldown = PATHFIND_DELAY;
        }

        Path path = nav.m_6570_(this.targetPlayer, 1);
        if (path != null) {
            nav.m_26536_(path, speed);
        } else {
            Vec3 targetPos = this.targetPlayer.m_20182_();
            nav.m_26519_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_, speed);
        }
    }

    /**
     * Moves the villager at speed 0.7 to a random nearby position that DefaultRandomPos derives
     * from the player's position, a range of 4 and 2, and an angle of PI/4. When no position is
     * found, nothing happens.
     */
    private void tryUnstuck() {
        Vec3 randomPos = DefaultRandomPos.m_148412_(villager, 4, 2, targetPlayer.m_20182_(), Math.PI / 4);
        if (randomPos != null) {
            villager.m_21573_().m_26519_(randomPos.f_82479_, randomPos.f_82480_, randomPos.f_82481_, 0.7);
        }
    }

    private void deliverItem() {
        VillagerData data = VillagerData.load(villager);
        ItemStack itemToDrop = data.getVgiveItem();

        if (!itemToDrop.m_41619_()) {
            double dx = targetPlayer.m_20185_() - villager.m_20185_();
            double dz = targetPlayer.m_20189_() - villager.m_20189_();
            // dist is horizontal only, and zero with the player straight above or below; the floor
            // keeps the item at the villager with no sideways toss then.
            double dist = Math.max(Math.sqrt(dx * dx + dz * dz), 1.0E-4);

            // A copy of the stored stack is spawned half a block toward the player and half a
            // block up. With the player 3 east and 4 south, dist is 5, so the offset is (0.3,
            // 0.4).
            ItemEntity itemEntity = new ItemEntity(
                villager.m_9236_(),
                villager.m_20185_() + dx / dist * 0.5,
                villager.m_20186_() + 0.5,
                villager.m_20189_() + dz / dist * 0.5,
                itemToDrop.m_41777_()
            );
            itemEntity.m_32010_(0);
            // The same unit direction scaled by 0.15 gives a horizontal push of (0.09, 0.12) for
            // that example, plus 0.2 upward.
            itemEntity.m_20334_(dx / dist * 0.15, 0.2, dz / dist * 0.15);
            villager.m_9236_().m_7967_(itemEntity);

            String villagerName = data.getName();
            if (!villagerName.isEmpty()) {
                villager.m_9236_().m_6907_().forEach(player -> {
                    // A squared distance under 256 means within 16 blocks; unnamed villagers send
                    // no message.
                    if (player.m_20280_(villager) < 256) {
                        player.m_5661_(
                            Component.m_237113_("<" + villagerName + "> Here you go!"), false);
                    }
                });
            }
        }

        // The reset runs even when the stored item is empty, so an empty request still returns the
        // villager to idle.
        this.resetState();
    }

    /**
     * Saving "idle" makes the next m_8045_ or m_8036_ check fail, and clears the item and the
     * target.
     */
    private void resetState() {
        VillagerData data = VillagerData.load(villager);
        data.setVgiveState("idle");
        data.setVgiveItem(ItemStack.f_41583_);
        data.setVgiveTargetPlayer("");
        data.save(villager);
    }
}
