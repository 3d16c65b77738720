// Stand-in for Minecraft's Path: where a computed path ends, and how near it must come.
package net.minecraft.world.level.pathfinder;

import net.minecraft.world.phys.Vec3;

public class Path {
    private final Vec3 target;
    private final int accuracy;

    public Path(Vec3 target, int accuracy) {
        this.target = target;
        this.accuracy = accuracy;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public Vec3 getTarget() {
        return target;
    }
}
