/*
 * Makes a villager post a chat line to nearby players at random intervals. The intervals lie
 * between the configured minimum and maximum, and the line is chosen by DialogueManager from
 * profession, time of day and family state. The goal claims no flags and m_8045_ always returns
 * true. m_8037_ only counts the timer down and calls tryToTalk when the timer expires.
 */
package com.weldavio.ai.goals;

import com.weldavio.config.ModConfig;
import com.weldavio.data.VillagerData;
import com.weldavio.util.DialogueManager;

import java.util.EnumSet;
import java.util.List;
import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;

public class VillagerTalkGoal extends Goal {
    private final Villager villager;
    private final Random random = new Random();
    private int ticksUntilNextTalk;

    public VillagerTalkGoal(Villager villager) {
        this.villager = villager;
        this.m_7021_(EnumSet.noneOf(Goal.Flag.class));
        resetTalkTimer();
    }

    private void resetTalkTimer() {
        int min = ModConfig.INSTANCE.minTalkInterval.get();
        int max = ModConfig.INSTANCE.maxTalkInterval.get();
        // Adding 1 makes the range inclusive: a minimum of 200 and a maximum of 400 yield a delay
        // from 200 to 400 ticks.
        this.ticksUntilNextTalk = min + random.nextInt(max - min + 1);
    }

    @Override
    public boolean m_8036_() {
        // A villager for which m_6162_ is true is admitted only on one in four checks.
        return !villager.m_6162_() || random.nextInt(4) == 0;
    }

    @Override
    public boolean m_8045_() {
        return true;
    }

    @Override
    public void m_8037_() {
        if (--this.ticksUntilNextTalk <= 0) {
            tryToTalk();
            // The timer is re-rolled after every attempt, even when no player was in range to
            // hear.
            resetTalkTimer();
        }
    }

    private void tryToTalk() {
        if (villager.m_9236_().m_5776_()) return;

        int range = ModConfig.INSTANCE.talkRange.get();
        // The box grows by the range on every side, so players are found within a cube rather than
        // a sphere.
        AABB searchBox = villager.m_20191_().m_82400_(range);
        List<ServerPlayer> nearbyPlayers = villager.m_9236_().m_45976_(ServerPlayer.class, searchBox);

        if (nearbyPlayers.isEmpty()) {
            return;
        }

        VillagerData data = VillagerData.load(villager);
        String villagerName = data.getName();
        if (villagerName.isEmpty()) {
            // Unnamed villagers still speak, but under the fallback label "Villager".
            villagerName = "Villager";
        }

        // The modulo reduces total world time to a position within the 24000-tick day, so 30000
        // becomes 6000.
        long dayTime = villager.m_9236_().m_46468_() % 24000;
        boolean hasPartner = data.hasPartner();
        boolean hasKids = !data.getKidUuids().isEmpty();
        boolean isKid = data.isKid();

        String message = DialogueManager.getMessage(
            villager.m_7141_().m_35571_(),
            dayTime,
            hasPartner,
            hasKids,
            isKid
        );

        Component chatMessage = Component.m_237113_("<" + villagerName + "> " + message);

        for (ServerPlayer player : nearbyPlayers) {
            player.m_213846_(chatMessage);
        }
    }
}
