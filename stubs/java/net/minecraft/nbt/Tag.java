// Stand-in for Minecraft's Tag: the common type of saved data values.
package net.minecraft.nbt;

public interface Tag {
    /** The tag's type number: 8 string, 9 list, 10 compound. */
    byte getId();
}
