// Stand-in for Minecraft's Blocks: the food blocks the eating goal looks for.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50133_ = new Block(); // pumpkin
    public static final Block f_50145_ = new Block(); // cake
    public static final Block f_50186_ = new Block(); // melon
    public static final Block f_50335_ = new Block(); // hay_block
    public static final Block f_50715_ = new Block(); // sweet_berry_bush
}
