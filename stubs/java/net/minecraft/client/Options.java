// Stand-in for Minecraft's client Options: no text background opacity is set, so the caller's
// default is used.
package net.minecraft.client;

public class Options {
    public float m_92141_(float defaultOpacity) {
        return defaultOpacity;
    }
}
