// Stand-in for Minecraft's ItemEntity: an item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack item;
    private int pickupDelay = 10;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level, 0.25F, 0.25F);
        this.item = item;
        setPos(x, y, z);
    }

    /**
     * Only stored, unlike Minecraft, where the delay counts down before pickup.
     */
    public void m_32010_(int ticks) {
        this.pickupDelay = ticks;
    }

    public ItemStack getItem() {
        return item;
    }
}
