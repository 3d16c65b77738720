/*
 * Checks /vgive from request to hand-over: which villager is chosen, what it drops and says, and
 * how its give state resets or is refused. This includes the cases where the player walks off or
 * dies.
 */
package com.weldavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldavio.data.VillagerData;

import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class VGiveTest extends WorldTest {

    @Test
    void nearestAdultBringsExactlyOneItemAndEndsIdle() {
        Villager farmer = villager("farmer");
        assertEquals(List.of(name(farmer) + " is coming to give you Diamond!"), say("/vgive diamond"));
        // Everything the player received over 400 ticks is kept, so the hand-over line can be
        // counted.
        List<String> said = say("tick 400");

        List<ItemEntity> drops = game.level.getEntities().stream()
            .filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast).toList();
        // Exactly one item entity must exist: a single Diamond within 2.5 blocks of the player.
        assertEquals(1, drops.size());
        ItemStack dropped = drops.get(0).getItem();
        assertEquals("Diamond", dropped.m_41786_().getString());
        assertEquals(1, dropped.getCount());
        assertTrue(distance(drops.get(0), game.player) <= 2.5);
        assertEquals(1, Collections.frequency(said, "<" + name(farmer) + "> Here you go!"));
        VillagerData data = data(farmer);
        // After the hand-over, the state returns to idle with an empty item and an empty target
        // player.
        assertEquals("idle", data.getVgiveState());
        assertTrue(data.getVgiveItem().m_41619_());
        assertEquals("", data.getVgiveTargetPlayer());
    }

    @Test
    void refusesUnknownItemsAirAndBusyVillagers() {
        assertEquals(List.of("Unknown item: stone"), say("/vgive stone"));
        // Air is refused like an unknown item.
        assertEquals(List.of("Unknown item: air"), say("/vgive air"));
        say("/vgive emerald");
        // A second request while the farmer is still giving is refused.
        assertEquals(List.of("This villager is already busy!"), say("/vgive emerald"));
    }

    @Test
    void needsAnAdultVillagerNearby() {
        game.run("goto 1000 64 1000");
        assertEquals(List.of("No villagers found nearby!"), say("/vgive bread"));
        // A lone baby 2 blocks from the player changes the reply but still cannot be chosen.
        Villager baby = new Villager(game.level, VillagerProfession.f_35585_);
        baby.setBaby(true);
        baby.setPos(1002, 64, 1000);
        game.level.m_7967_(baby);
        assertEquals(List.of("No adult villagers found nearby!"), say("/vgive bread"));
    }

    @Test
    void givesUpWhenThePlayerIsFarOrGone() {
        Villager farmer = villager("farmer");
        say("/vgive bread");
        game.run("goto 200 64 0");
        // Two ticks after the player moves 200 blocks away, the farmer has given up.
        game.run("tick 2");
        assertEquals("idle", data(farmer).getVgiveState());

        game.run("goto 0 64 0");
        say("/vgive bread");
        game.run("tick 1");
        // Killing the player mid-delivery must end the give with nothing dropped.
        game.player.kill();
        game.run("tick 1");
        assertEquals("idle", data(farmer).getVgiveState());
        assertTrue(game.level.getEntities().stream().noneMatch(ItemEntity.class::isInstance));
    }
}
