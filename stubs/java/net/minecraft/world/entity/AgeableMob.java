// Stand-in for Minecraft's AgeableMob: a mob that is a baby or an adult.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class AgeableMob extends PathfinderMob {
    private boolean baby;

    public AgeableMob(Level level, float width, float height, float maxHealth) {
        super(level, width, height, maxHealth);
    }

    public boolean m_6162_() {
        return baby;
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
    }
}
