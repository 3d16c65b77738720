// Stand-in for Minecraft's Entity: a thing in a level, with a position, a box and saved data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private UUID uuid = UUID.randomUUID();
    private final Level level;
    private final float width;
    private final float height;
    private double x;
    private double y;
    private double z;
    private Vec3 motion = new Vec3(0, 0, 0);
    private boolean alive = true;
    private final CompoundTag persistentData = new CompoundTag();

    public Entity(Level level, float width, float height) {
        this.level = level;
        this.width = width;
        this.height = height;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public Level m_9236_() {
        return level;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_6021_(double x, double y, double z) {
        setPos(x, y, z);
    }

    public AABB m_20191_() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public float m_20206_() {
        return height;
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public double m_20275_(double x, double y, double z) {
        return m_20182_().m_82557_(new Vec3(x, y, z));
    }

    /**
     * Gives the class's simple name, unlike Minecraft, which gives a custom name or the entity
     * type's name.
     */
    public Component m_7755_() {
        return Component.m_237113_(getClass().getSimpleName());
    }

    public boolean m_6084_() {
        return alive;
    }

    /**
     * Only clears the alive flag and the entity stays in its level's list, unlike Minecraft, which
     * removes it from the level.
     */
    public void kill() {
        alive = false;
    }

    /**
     * Only stored, unlike Minecraft, where each tick moves the entity by it.
     */
    public void m_20334_(double x, double y, double z) {
        motion = new Vec3(x, y, z);
    }

    /** Forge's data kept with the entity and saved with it. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }
}
