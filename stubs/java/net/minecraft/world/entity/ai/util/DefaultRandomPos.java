// Stand-in for Minecraft's DefaultRandomPos: a random spot on the mob's level, up to the given
// horizontal distance away, within the given angle of the direction toward a point.
package net.minecraft.world.entity.ai.util;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
    public static Vec3 m_148412_(PathfinderMob mob, int horizontal, int vertical, Vec3 towards, double angle) {
        double dx = towards.f_82479_ - mob.m_20185_();
        double dz = towards.f_82481_ - mob.m_20189_();
        if (dx == 0 && dz == 0) {
            return null;
        }
        double direction = Math.atan2(dz, dx) + (mob.m_217043_().m_188503_(1001) / 500.0 - 1) * angle;
        double distance = 1 + mob.m_217043_().m_188503_(Math.max(1, horizontal));
        // vertical is ignored: the spot keeps the mob's y.
        return new Vec3(mob.m_20185_() + Math.cos(direction) * distance, mob.m_20186_(),
            mob.m_20189_() + Math.sin(direction) * distance);
    }
}
