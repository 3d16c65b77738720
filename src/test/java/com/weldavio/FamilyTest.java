/*
 * Checks what a birth and the marry, divorce and adopt commands leave in both parents' records and
 * in the child's. Births come from game.breed or from a BabyEntitySpawnEvent posted straight to
 * the Forge bus. The test then reads partner, intimacy, kid list and name from each record.
 */
package com.weldavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldavio.config.ModConfig;
import com.weldavio.data.VillagerData;

import java.util.List;

import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;

import org.junit.jupiter.api.Test;

class FamilyTest extends WorldTest {

    @Test
    void birthPartnersParentsAndNamesChildAfterParentA() {
        Villager a = game.villagers.get(0);
        Villager b = game.villagers.get(1);
        // By the records checked below, game.breed yields a child of villagers 0 and 1.
        Villager child = game.breed();

        VillagerData parentA = data(a);
        VillagerData parentB = data(b);
        assertEquals(uuid(b), parentA.getPartnerUuid());
        assertEquals(uuid(a), parentB.getPartnerUuid());
        assertEquals(10, parentA.getIntimacy());
        assertEquals(10, parentB.getIntimacy());
        assertEquals(List.of(uuid(child)), parentA.getKidUuids());
        assertEquals(List.of(uuid(child)), parentB.getKidUuids());
        String[] parentName = parentA.getName().split(" ");
        // The child's name is one capitalised word plus the last word of parent A's name, so a
        // parent surnamed Brook gives a name such as "Tamsin Brook".
        assertTrue(name(child).matches("[A-Z][a-z]+ " + parentName[parentName.length - 1]), name(child));
        assertEquals("kid", data(child).getAge());

        // A second child with someone else keeps the first partner; intimacy stops at maxIntimacy.
        ModConfig.INSTANCE.maxIntimacy.set(55);
        // With intimacy at 50 and a cap of 55, a birth's 10 points would reach 60, so the record
        // must stop at 55.
        parentA.setIntimacy(50);
        parentA.save(a);
        Villager other = game.villagers.get(2);
        Villager second = new Villager(game.level, VillagerProfession.f_35585_);
        MinecraftForge.EVENT_BUS.post(new BabyEntitySpawnEvent(a, other, second));
        assertEquals(uuid(b), data(a).getPartnerUuid());
        assertEquals(55, data(a).getIntimacy());
        // Villager 2 records a as its partner, even though a keeps b.
        assertEquals(uuid(a), data(other).getPartnerUuid());
        assertEquals(List.of(uuid(child), uuid(second)), data(a).getKidUuids());
    }

    @Test
    void kidWalksTowardTheParentThatListsIt() {
        Villager farmer = villager("farmer");
        assertTrue(say("/v adopt").get(0).endsWith(" has adopted the child!"));
        double before = distance(game.baby, farmer);
        game.run("tick 60");
        // The check before > 4 rules out a baby that started next to the farmer; 60 ticks must
        // bring it within 2.5 blocks.
        assertTrue(distance(game.baby, farmer) <= 2.5 && before > 4, before + " then " + distance(game.baby, farmer));
    }

    @Test
    void marryDivorceAndAdoptChangeTheRecords() {
        Villager farmer = villager("farmer");
        Villager weaponsmith = villager("weaponsmith");
        assertEquals(List.of(name(farmer) + " and " + name(weaponsmith) + " are now married!"), say("/v marry"));
        assertEquals(uuid(weaponsmith), data(farmer).getPartnerUuid());
        // Marriage starts intimacy at 50, and a second marry fails because the nearest pair is now
        // partnered.
        assertEquals(50, data(weaponsmith).getIntimacy());
        assertEquals(List.of("One of these villagers is already partnered!"), say("/v marry"));

        assertEquals(List.of("<" + name(farmer) + "> *cries* It's over..."), say("/v divorce"));
        // Divorce clears both partner fields to an empty string, zeroes intimacy and makes the
        // farmer sad; asking again gets a different reply.
        assertEquals("", data(farmer).getPartnerUuid());
        assertEquals("sad", data(farmer).getMood());
        assertEquals("", data(weaponsmith).getPartnerUuid());
        assertEquals(0, data(weaponsmith).getIntimacy());
        assertEquals(List.of("<" + name(farmer) + "> I'm not married..."), say("/v divorce"));

        assertEquals(List.of(name(farmer) + " has adopted the child!"), say("/v adopt"));
        assertEquals(List.of(uuid(game.baby)), data(farmer).getKidUuids());
    }
}
