// Stand-in for Minecraft's PathNavigation: walks the mob in a straight line toward its target,
// a step each tick (longer for a higher speed), and stops once there; an entity is reached at one
// block from it, the end of a path within the path's accuracy.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    /**
     * A fixed step, unlike Minecraft, where the mob's movement speed sets how far it walks.
     */
    private static final double BLOCKS_PER_TICK_AT_SPEED_1 = 0.25;
    private final Mob mob;
    private Entity targetEntity;
    private Vec3 targetPos;
    private double stopAt;
    private double speed;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public void m_26573_() {
        targetEntity = null;
        targetPos = null;
    }

    /**
     * Always returns true, unlike Minecraft, which returns false when no path to the entity is
     * found.
     */
    public boolean m_5624_(Entity entity, double speed) {
        m_26573_();
        this.targetEntity = entity;
        this.stopAt = 1.0;
        this.speed = speed;
        return true;
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        m_26573_();
        this.targetPos = new Vec3(x, y, z);
        this.stopAt = 0.0;
        this.speed = speed;
        return true;
    }

    /**
     * Always gives a path to the entity's position, unlike Minecraft, which can give null when
     * none is found.
     */
    public Path m_6570_(Entity entity, int accuracy) {
        return new Path(entity.m_20182_(), accuracy);
    }

    public boolean m_26536_(Path path, double speed) {
        if (path == null) {
            m_26573_();
            return false;
        }
        Vec3 end = path.getTarget();
        m_26519_(end.f_82479_, end.f_82480_, end.f_82481_, speed);
        this.stopAt = path.getAccuracy();
        return true;
    }

    public boolean isInProgress() {
        return targetEntity != null || targetPos != null;
    }

    public void tick() {
        if (targetEntity != null && !targetEntity.m_6084_()) {
            m_26573_();
        }
        if (!isInProgress()) {
            return;
        }
        Vec3 goal = targetEntity != null ? targetEntity.m_20182_() : targetPos;
        Vec3 from = mob.m_20182_();
        double dx = goal.f_82479_ - from.f_82479_;
        double dy = goal.f_82480_ - from.f_82480_;
        double dz = goal.f_82481_ - from.f_82481_;
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double step = speed * BLOCKS_PER_TICK_AT_SPEED_1;
        if (distance <= stopAt) {
            m_26573_();
            return;
        }
        double move = Math.min(step, distance - stopAt);
        mob.setPos(from.f_82479_ + dx / distance * move, from.f_82480_ + dy / distance * move,
            from.f_82481_ + dz / distance * move);
        if (move < step) {
            m_26573_();
        }
    }
}
