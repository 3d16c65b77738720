// Stand-in for Minecraft's ServerPlayer: what the mod sends this player is kept and printed, a
// line each, as the chat screen would show it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final List<String> received = new ArrayList<>();

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public void m_213846_(Component message) {
        received.add(message.getString());
        System.out.println(message.getString());
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        // Unlike the game, actionBar messages still reach chat.
        m_213846_(message);
    }
}
