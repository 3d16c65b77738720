// Stand-in for Minecraft's CommandSourceStack: who ran a command, and where its replies go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    /** A source for the given player, or for the server console when null. */
    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public void m_81352_(Component message) {
        reply(message);
    }

    /**
     * broadcastToOps is ignored here; the game also tells operators when it is true.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        reply(message.get());
    }

    private void reply(Component message) {
        if (player != null) {
            player.m_213846_(message);
        } else {
            System.out.println(message.getString());
        }
    }
}
