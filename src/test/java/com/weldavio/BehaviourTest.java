/*
 * Drives the launched world tick by tick and checks villager behaviour from outside: records
 * loaded back through data, chat lines that players receive, and positions. A seeded record is
 * saved onto the villager before time advances. Waiting loops are capped at a tick count, so a
 * behaviour that never happens fails an assertion instead of hanging.
 */
package com.weldavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldavio.config.ModConfig;
import com.weldavio.data.VillagerData;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import launcher.Launcher;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

import org.junit.jupiter.api.Test;

class BehaviourTest extends WorldTest {

    @Test
    void friendsAreNotTargetedEitherWay() {
        // WorldTest.distance takes the square root of m_20280_, so this minimum is the villager
        // nearest the wolf.
        Villager nearest = game.villagers.stream().min(Comparator.comparingDouble(v -> v.m_20280_(game.wolf))).orElseThrow();
        VillagerData data = data(nearest);
        data.setFriendshipScore(uuid(game.wolf), 49);
        data.save(nearest);
        // At a score of 49 game.target reports false, and at 50 it reports true, so 50 is the
        // threshold being pinned.
        assertFalse(game.target());
        data.setFriendshipScore(uuid(game.wolf), 50);
        data.save(nearest);
        assertTrue(game.target());
        // EVENT_BUS.post returns true when the event was cancelled. The villager turning on its
        // friend wolf is cancelled, while clearing the target with null goes through.
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingChangeTargetEvent(nearest, game.wolf)));
        assertFalse(MinecraftForge.EVENT_BUS.post(new LivingChangeTargetEvent(nearest, null)));
    }

    @Test
    void villagersChatToPlayersInTalkRangeOnly() {
        ServerPlayer far = new ServerPlayer(game.level);
        far.setPos(100, 64, 0);
        game.level.m_7967_(far);
        List<String> heard = say("tick 601");
        assertTrue(heard.stream().anyMatch(line -> line.startsWith("<" + name(villager("farmer")) + "> ")), heard.toString());
        assertTrue(far.received.isEmpty());
    }

    @Test
    void kidSaysKidLinesOnly() {
        Set<String> kidLines = Set.of("I want to grow up to be like my parents!", "Playing is so much fun!",
            "When I grow up, I'll be a great worker!", "Can we play together?", "I love my family!");
        // Baby and player are moved far from the adults, so every line heard within 800 ticks
        // should come from the baby.
        game.baby.setPos(500, 64, 500);
        game.run("goto 500 64 500");
        List<String> heard = say("tick 800");
        String prefix = "<" + name(game.baby) + "> ";
        // Without this check an empty list would pass the allMatch below.
        assertFalse(heard.isEmpty());
        assertTrue(heard.stream().allMatch(line -> line.startsWith(prefix) && kidLines.contains(line.substring(prefix.length()))), heard.toString());
    }

    @Test
    void friendshipGrowsBothWaysAndWithTamedWolvesOnly() {
        // Chilling is switched off because it also raises friendship, which would spoil the exact
        // counts below.
        ModConfig.INSTANCE.enableChillingBehavior.set(false);
        Villager farmer = villager("farmer");
        Villager librarian = villager("librarian");
        // A second wolf, built with false and placed beside the farmer, must stay at 0 while
        // game.wolf gains.
        Wolf wild = new Wolf(game.level, false);
        wild.setPos(4, 64, 1);
        game.level.m_7967_(wild);
        game.run("tick 99");
        // After 99 ticks nothing has changed, so the 100th tick is the first one that raises
        // friendship.
        assertEquals(0, data(farmer).getFriendshipScore(uuid(librarian)));
        game.run("tick 1");
        // One point from each side's own update.
        assertEquals(2, data(farmer).getFriendshipScore(uuid(librarian)));
        assertEquals(2, data(librarian).getFriendshipScore(uuid(farmer)));
        assertEquals(1, data(farmer).getFriendshipScore(uuid(game.wolf)));
        assertEquals(0, data(farmer).getFriendshipScore(uuid(wild)));
    }

    @Test
    void chillingMovesNextToAFriendAndRaisesFriendship() {
        Villager farmer = villager("farmer");
        String wolf = uuid(game.wolf);
        VillagerData data = data(farmer);
        data.setFriendshipScore(wolf, 25);
        data.save(farmer);
        // Waits up to 3000 ticks for the farmer, seeded with a score of 25, to come within 2
        // blocks of the wolf.
        for (int tick = 0; tick < 3000 && distance(farmer, game.wolf) > 2.0; tick++) {
            game.run("tick 1");
        }
        int arrived = data(farmer).getFriendshipScore(wolf);
        // Twenty more ticks beside the friend must add at least 15 points to the score read on
        // arrival.
        game.run("tick 20");
        assertTrue(data(farmer).getFriendshipScore(wolf) >= arrived + 15, arrived + " then " + data(farmer).getFriendshipScore(wolf));
    }

    @Test
    void followingNeedsReputationAndStopsOnStop() {
        Villager farmer = villager("farmer");
        String said = "<" + name(farmer) + "> ";
        assertEquals(List.of(said + "I don't know you well enough to follow you."), say("/v follow"));
        say("/v befriend");
        assertEquals(List.of(said + "Alright, I'll come with you!"), say("/v follow"));
        game.run("goto 12 64 0");
        game.run("tick 200");
        assertTrue(distance(farmer, game.player) <= 3.1, "distance " + distance(farmer, game.player));

        assertEquals(List.of(said + "Okay, I'll stop here."), say("/v stop"));
        assertFalse(data(farmer).isFollowingPlayer());
        game.run("goto -12 64 0");
        game.run("tick 200");
        assertTrue(distance(farmer, game.player) > 10);
    }

    @Test
    void hungryVillagerWalksToFoodAndEats() {
        for (int tick = 0; tick < 1000 && data(game.hungry).isHungry(); tick++) {
            game.run("tick 1");
        }
        // Eating must lift hunger above 6, set the task back to idle and leave the villager near
        // the FOOD block's centre, which the +0.5 on x and z points at.
        assertTrue(data(game.hungry).getHunger() > 6);
        assertEquals("idle", data(game.hungry).getCurrentTask());
        assertTrue(game.hungry.m_20275_(Launcher.FOOD.m_123341_() + 0.5, Launcher.FOOD.m_123342_(), Launcher.FOOD.m_123343_() + 0.5) <= 4.0);
    }

    @Test
    void hungryVillagerGivesUpOnFoodItCannotReach() {
        game.run("tick 1");
        assertEquals("eating", data(game.hungry).getCurrentTask());
        // Put back each tick, as if walled off from the food block.
        for (int tick = 0; tick < 1500 && "eating".equals(data(game.hungry).getCurrentTask()); tick++) {
            game.hungry.setPos(-7, 64, 2);
            game.run("tick 1");
        }
        // Giving up returns the task to idle while the villager is still hungry.
        assertEquals("idle", data(game.hungry).getCurrentTask());
        assertTrue(data(game.hungry).isHungry());
    }
}
