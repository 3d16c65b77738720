// Stand-in for Minecraft's PlayerList: the players online, found by UUID.
package net.minecraft.server.players;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Scans the entities of the server's one level for a player with this UUID, unlike Minecraft,
 * which keeps online players in a map by UUID.
 */
public class PlayerList {
    private final MinecraftServer server;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public ServerPlayer m_11259_(UUID uuid) {
        for (Entity entity : server.getLevel().getEntities()) {
            if (entity instanceof ServerPlayer player && player.m_20148_().equals(uuid)) {
                return player;
            }
        }
        return null;
    }
}
