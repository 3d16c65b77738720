// Stand-in for Minecraft's Villager.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.level.Level;

public class Villager extends AgeableMob {
    /**
     * Fixed when made, unlike Minecraft, where profession and level can change.
     */
    private final VillagerData villagerData;

    public Villager(Level level, VillagerProfession profession) {
        super(level, 0.6F, 1.95F, 20.0F);
        this.villagerData = new VillagerData(profession, 1);
    }

    public VillagerData m_7141_() {
        return villagerData;
    }
}
