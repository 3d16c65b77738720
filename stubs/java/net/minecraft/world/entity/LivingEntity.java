// Stand-in for Minecraft's LivingEntity: an entity with health and its own random source.
package net.minecraft.world.entity;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final float maxHealth;
    private final RandomSource random = new RandomSource();

    public LivingEntity(Level level, float width, float height, float maxHealth) {
        super(level, width, height);
        this.maxHealth = maxHealth;
    }

    /**
     * Health always equals max health here.
     */
    public float m_21223_() {
        return maxHealth;
    }

    public float m_21233_() {
        return maxHealth;
    }

    public RandomSource m_217043_() {
        return random;
    }
}
