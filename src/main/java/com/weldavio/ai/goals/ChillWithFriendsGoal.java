/*
 * Villager AI goal that now and then makes a villager walk to a friend and stand with it, raising
 * their friendship the whole time. The start check passes on about one call in 100, and then
 * findFriend chooses a target: first a villager, then a wolf passing m_21824_(), with a score at
 * or above half the friendshipThreshold, and otherwise, one time in three, a random nearby
 * villager. Starting sets a 100 to 199 update timer. Each update counts it down, keeps the
 * villager looking at the friend, re-paths every 20 updates while far, and adds 1 friendship while
 * within CHILL_DISTANCE_SQ. The goal holds the MOVE and LOOK flags, and the friend field lives
 * from the start check until the stop method clears it.
 */
package com.weldavio.ai.goals;

import com.weldavio.config.ModConfig;
import com.weldavio.data.VillagerData;

import java.util.EnumSet;
import java.util.List;
import java.util.Random;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;

public class ChillWithFriendsGoal extends Goal {
    private final Villager villager;
    /**
     * Set by the start check through findFriend and cleared when the goal stops; it may hold a
     * Villager or a Wolf.
     */
    private LivingEntity friendToChillWith;
    /**
     * Counts down once per update; the goal ends when it reaches 0.
     */
    private int chillDuration;
    private int pathfindCooldown;
    private final Random random = new Random();

    private static final int MAX_CHILL_DURATION = 200;
    private static final int MIN_CHILL_DURATION = 100;
    private static final int PATHFIND_DELAY = 20;
    private static final double CHILL_DISTANCE_SQ = 4.0;

    public ChillWithFriendsGoal(Villager villager) {
        this.villager = villager;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!ModConfig.INSTANCE.enableChillingBehavior.get()) return false;
        // nextInt(100) is 0 with a chance of 1 in 100, so on average findFriend, which scans two
        // entity lists, runs only once per 100 calls.
        if (random.nextInt(100) != 0) return false;

        friendToChillWith = findFriend();
        return friendToChillWith != null;
    }

    @Override
    public boolean m_8045_() {
        if (!ModConfig.INSTANCE.enableChillingBehavior.get()) return false;
        if (friendToChillWith == null || !friendToChillWith.m_6084_()) return false;

        if (chillDuration <= 0) return false;

        int chillDist = ModConfig.INSTANCE.chillDistance.get();
        // The goal is kept while the value stays within four times chillDist squared; with
        // chillDist 5 the limit is 5 * 5 * 4 = 100.
        return villager.m_20280_(friendToChillWith) <= (chillDist * chillDist) * 4;
    }

    @Override
    public void m_8056_() {
        // nextInt(100) gives 0 to 99, so the duration is 100 to 199, and MAX_CHILL_DURATION itself
        // is never reached.
        this.chillDuration = MIN_CHILL_DURATION + random.nextInt(MAX_CHILL_DURATION - MIN_CHILL_DURATION);
        // A cooldown of 0 makes the first far-away update path at once, since the pre-decrement
        // yields -1.
        this.pathfindCooldown = 0;
    }

    @Override
    public void m_8041_() {
        this.friendToChillWith = null;
        villager.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        // Decremented before the friend check, so the timer still runs out when the friend is
        // gone.
        chillDuration--;

        if (friendToChillWith == null || !friendToChillWith.m_6084_()) {
            return;
        }

        villager.m_21563_().m_24960_(friendToChillWith, 30.0F, 30.0F);

        double distanceSq = villager.m_20280_(friendToChillWith);

        if (distanceSq <= CHILL_DISTANCE_SQ) {
            // Navigation stops once close, so the villager stands next to the friend instead of
            // pushing into it.
            villager.m_21573_().m_26573_();

            // Spending time close together builds friendship
            VillagerData data = VillagerData.load(villager);
            // Data is loaded and saved on every close update, giving +1 each time; a 199-update
            // chill adds at most 199 points.
            data.addFriendship(friendToChillWith.m_20148_().toString(), 1);
            data.save(villager);
        } else {
            if (--pathfindCooldown <= 0) {
                pathfindCooldown = PATHFIND_DELAY;
                // Re-paths only every PATHFIND_DELAY (20) updates at speed 0.5, not on every
                // update.
                villager.m_21573_().m_5624_(friendToChillWith, 0.5);
            }
        }
    }

    private LivingEntity findFriend() {
        VillagerData data = VillagerData.load(villager);
        int chillDist = ModConfig.INSTANCE.chillDistance.get();
        int friendThreshold = ModConfig.INSTANCE.friendshipThreshold.get();
        AABB searchBox = villager.m_20191_().m_82400_(chillDist);

        List<Villager> nearbyVillagers = villager.m_9236_().m_45976_(
            Villager.class,
            searchBox
        );

        for (Villager other : nearbyVillagers) {
            // Skips itself and any villager for which m_6162_() is true.
            if (other == villager || other.m_6162_()) continue;
            int friendship = data.getFriendshipScore(other.m_20148_().toString());
            // Integer division: with friendshipThreshold 5 the bar is 2, and with 1 it is 0, so
            // every villager qualifies. Villagers are checked before wolves, and the first match
            // in list order wins, not the closest.
            if (friendship >= friendThreshold / 2) {
                return other;
            }
        }

        List<Wolf> nearbyWolves = villager.m_9236_().m_45976_(
            Wolf.class,
            searchBox
        );

        for (Wolf wolf : nearbyWolves) {
            if (!wolf.m_21824_()) continue;
            int friendship = data.getFriendshipScore(wolf.m_20148_().toString());
            if (friendship >= friendThreshold / 2) {
                return wolf;
            }
        }

        // No close friend nearby: sometimes pick a random villager instead
        if (!nearbyVillagers.isEmpty() && random.nextInt(3) == 0) {
            // The pick may land on this villager, which is in the list too; then null is returned
            // with no retry. The m_6162_() filter is not applied to this pick.
            Villager randomVillager = nearbyVillagers.get(random.nextInt(nearbyVillagers.size()));
            if (randomVillager != villager) {
                return randomVillager;
            }
        }

        return null;
    }
}
