// Stand-in for Minecraft's Wolf: tamed or wild.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.level.Level;

public class Wolf extends AgeableMob {
    /**
     * Fixed when made, unlike Minecraft, where taming changes it.
     */
    private final boolean tame;

    public Wolf(Level level, boolean tame) {
        super(level, 0.6F, 0.85F, 8.0F);
        this.tame = tame;
    }

    public boolean m_21824_() {
        return tame;
    }
}
