// Stand-in for Minecraft's BuiltInRegistries: the item registry, filled by the Items stand-in.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class BuiltInRegistries {
    public static final Registry<Item> f_257033_ = Items.REGISTRY;
}
