// Stand-in for Minecraft's Items: air, the foods the eating goal lists, and a handful of other
// vanilla items a player would ask for, each registered under its id.
package net.minecraft.world.item;

import net.minecraft.core.Registry;

public class Items {
    /**
     * A registry of this class's own, unlike Minecraft, whose items sit in the game's shared item
     * registry with every vanilla item.
     */
    public static final Registry<Item> REGISTRY = new Registry<>("minecraft:air");

    public static final Item f_41852_ = register("air");
    public static final Item f_42406_ = register("bread");
    public static final Item f_42410_ = register("apple");
    public static final Item f_42436_ = register("golden_apple");
    public static final Item f_42619_ = register("carrot");
    public static final Item f_42620_ = register("potato");
    public static final Item f_42674_ = register("baked_potato");
    public static final Item f_42732_ = register("beetroot");
    public static final Item f_42580_ = register("cooked_beef");
    public static final Item f_42582_ = register("cooked_porkchop");
    public static final Item f_42659_ = register("cooked_chicken");
    public static final Item f_42486_ = register("cooked_mutton");
    public static final Item f_42698_ = register("cooked_rabbit");
    public static final Item f_42531_ = register("cooked_cod");
    public static final Item f_42530_ = register("cooked_salmon");
    public static final Item f_42687_ = register("pumpkin_pie");
    public static final Item f_42572_ = register("cookie");
    public static final Item f_42575_ = register("melon_slice");
    public static final Item f_42780_ = register("sweet_berries");
    public static final Item f_151079_ = register("glow_berries");
    public static final Item f_42787_ = register("honey_bottle");

    static {
        for (String other : new String[] {"diamond", "emerald", "iron_ingot", "gold_ingot", "wheat", "stick", "torch"}) {
            register(other);
        }
    }

    private static Item register(String path) {
        return REGISTRY.register("minecraft:" + path, new Item());
    }
}
