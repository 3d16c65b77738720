// Stand-in for Minecraft's PathfinderMob.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class PathfinderMob extends Mob {
    public PathfinderMob(Level level, float width, float height, float maxHealth) {
        super(level, width, height, maxHealth);
    }
}
