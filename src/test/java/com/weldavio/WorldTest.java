package com.weldavio;

import com.weldavio.data.VillagerData;

import java.util.ArrayList;
import java.util.List;

import launcher.Launcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;

import org.junit.jupiter.api.BeforeEach;

/** Starts the world through the launcher, as a player does, before each test. */
abstract class WorldTest {
    Launcher game;

    @BeforeEach
    void startWorld() throws Exception {
        // A new world for each test, so no state carries over.
        game = Launcher.start();
    }

    /** Runs a line as the player types it and returns what the player received meanwhile. */
    List<String> say(String line) {
        // The received list only grows. The slice after this size is what the line produced,
        // copied so later messages cannot change it.
        int before = game.player.received.size();
        game.run(line);
        return new ArrayList<>(game.player.received.subList(before, game.player.received.size()));
    }

    Villager villager(String job) {
        return game.villagers.stream()
            .filter(v -> !v.m_6162_() && v.m_7141_().m_35571_().f_35600_().equals(job)).findFirst().orElseThrow();
    }

    static VillagerData data(Villager villager) {
        return VillagerData.load(villager);
    }

    static String name(Villager villager) {
        return data(villager).getName();
    }

    static String uuid(Entity entity) {
        return entity.m_20148_().toString();
    }

    static double distance(Entity a, Entity b) {
        // The square root is taken, so m_20280_ is used as a squared distance.
        return Math.sqrt(a.m_20280_(b));
    }
}
