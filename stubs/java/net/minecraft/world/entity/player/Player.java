// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public Player(Level level) {
        super(level, 0.6F, 1.8F, 20.0F);
    }

    // A message to this player; ServerPlayer shows it in chat.
    public void m_5661_(Component message, boolean actionBar) {
    }
}
