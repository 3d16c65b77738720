// Stand-in for Minecraft's VillagerData (the game's, not the mod's): profession and level.
package net.minecraft.world.entity.npc;

public record VillagerData(VillagerProfession m_35571_, int m_35576_) {
}
