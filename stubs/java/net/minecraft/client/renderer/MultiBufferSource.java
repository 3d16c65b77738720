// Stand-in for Minecraft's MultiBufferSource: where drawn text goes.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
