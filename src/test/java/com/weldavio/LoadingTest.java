/*
 * Checks start-up as a player meets it: the start-up message, the registered config spec, the /v
 * and /vgive commands, and a config file read at start. It also checks the name, job, age and
 * goals given to joining villagers, and a full VillagerData save and load. Two tests call
 * Launcher.start a second time, which replaces the world that the base class started.
 */
package com.weldavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.weldavio.ai.goals.ChillWithFriendsGoal;
import com.weldavio.ai.goals.EatFoodGoal;
import com.weldavio.ai.goals.FollowPlayerGoal;
import com.weldavio.ai.goals.KidFollowParentsGoal;
import com.weldavio.ai.goals.SocialTrackingGoal;
import com.weldavio.ai.goals.VillagerFollowToGiveGoal;
import com.weldavio.ai.goals.VillagerTalkGoal;
import com.weldavio.config.ModConfig;
import com.weldavio.data.VillagerData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import launcher.Launcher;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModLoadingContext;

import org.junit.jupiter.api.Test;

class LoadingTest extends WorldTest {

    @Test
    void modLoadsWithConfigHandlersCommandsAndSetup() throws Exception {
        // Standard output is captured during this start to look for the start-up message. It is
        // restored in finally, so a failing start does not leave System.out redirected.
        PrintStream stdout = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            game = Launcher.start();
        } finally {
            System.setOut(stdout);
        }
        assertTrue(log.toString().contains("VillageLife+ initialized!"));
        assertSame(ModConfig.SPEC, ModLoadingContext.get().getConfigs().get(0).getSpec());
        assertFalse(name(game.villagers.get(0)).isEmpty());
        assertEquals("=== VillageLife+ Commands ===", say("/v help").get(0));
        assertTrue(say("/vgive bread").get(0).endsWith("is coming to give you Bread!"));
    }

    @Test
    void configFileTurnsChillingOff() throws Exception {
        Path file = Path.of("config", "weldavio-common.toml");
        // Skips the test when a config file already exists, so a real file is never overwritten or
        // deleted.
        assumeFalse(Files.exists(file));
        Files.createDirectories(file.getParent());
        Files.writeString(file, "[general.social]\nenableChillingBehavior = false\n");
        try {
            game = Launcher.start();
        } finally {
            // Cleanup runs even if start fails; deleting the directory only succeeds when it is
            // left empty.
            file.toFile().delete();
            file.getParent().toFile().delete();
        }
        assertFalse(ModConfig.INSTANCE.enableChillingBehavior.get());
        // With chilling off, the tracking goal is still added but ChillWithFriendsGoal is left
        // out.
        List<Class<?>> goals = goalTypes(game.villagers.get(0));
        assertTrue(goals.contains(SocialTrackingGoal.class));
        assertFalse(goals.contains(ChillWithFriendsGoal.class));
    }

    @Test
    void joiningVillagerGetsNameOnceJobAgeAndGoals() {
        Villager farmer = villager("farmer");
        VillagerData data = data(farmer);
        // A generated name is two capitalised words.
        assertTrue(data.getName().matches("[A-Z][a-z]+ [A-Z][a-z]+"), data.getName());
        assertEquals("farmer", data.getJob());
        assertEquals("adult", data.getAge());
        // Goal classes are compared in order, so adding or reordering a goal changes this list.
        assertEquals(List.of(VillagerFollowToGiveGoal.class, VillagerTalkGoal.class, FollowPlayerGoal.class,
            EatFoodGoal.class, ChillWithFriendsGoal.class, SocialTrackingGoal.class), goalTypes(farmer));

        assertEquals("kid", data(game.baby).getAge());
        assertTrue(goalTypes(game.baby).contains(KidFollowParentsGoal.class));

        // Adding the farmer to the level again must keep the name it already had, so a name is
        // given only once.
        game.level.m_7967_(farmer);
        assertEquals(data.getName(), name(farmer));
    }

    @Test
    void recordSavedUnderItsKeyReadsBackTheSame() {
        Villager farmer = villager("farmer");
        VillagerData data = new VillagerData();
        data.setName("Ada Brook");
        data.setPartnerUuid("partner");
        data.setIntimacy(30);
        data.addKid("kid-1");
        data.setFriendshipScore("friend", 42);
        data.setVgiveState("following");
        data.setVgiveItem(new ItemStack(Items.f_42406_, 1));
        data.setPlayerReputation("player", -12);
        data.setMood("sad");
        data.setCurrentTask("farming");
        data.save(farmer);

        // The record is stored under VillagerData.DATA_KEY in the villager's persistent data.
        assertTrue(farmer.getPersistentData().m_128441_(VillagerData.DATA_KEY));
        // Every field set above, including the item stack and the negative reputation, must read
        // back unchanged.
        VillagerData read = data(farmer);
        assertEquals("Ada Brook", read.getName());
        assertEquals("partner", read.getPartnerUuid());
        assertEquals(30, read.getIntimacy());
        assertEquals(List.of("kid-1"), read.getKidUuids());
        assertEquals(42, read.getFriendshipScore("friend"));
        assertEquals("following", read.getVgiveState());
        assertSame(Items.f_42406_, read.getVgiveItem().getItem());
        assertEquals(-12, read.getPlayerReputation("player"));
        assertEquals("sad", read.getMood());
        assertEquals("farming", read.getCurrentTask());
    }

    /**
     * Lists the class of each goal in f_21345_ in getGoals order, as an unmodifiable list.
     */
    private static List<Class<?>> goalTypes(Villager villager) {
        return villager.f_21345_.getGoals().stream().<Class<?>>map(Object::getClass).toList();
    }
}
