// Stand-in for Minecraft's LookControl: where the mob is looking.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private Vec3 lookAt;

    public void m_24960_(Entity entity, float maxYaw, float maxPitch) {
        // maxYaw and maxPitch are ignored.
        lookAt = entity.m_20182_();
    }

    public void m_24946_(double x, double y, double z) {
        lookAt = new Vec3(x, y, z);
    }
}
