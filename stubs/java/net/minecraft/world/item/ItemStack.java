// Stand-in for Minecraft's ItemStack: a count of one item, saved as {id, Count}.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);

    private final Item item;
    /**
     * Final here, unlike Minecraft, whose stacks grow and shrink in place.
     */
    private final int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public boolean m_41619_() {
        return item == Items.f_41852_ || count <= 0;
    }

    public ItemStack m_41777_() {
        return new ItemStack(item, count);
    }

    /** The item's name as shown: its id's path in title case, "iron_ingot" as "Iron Ingot". */
    public Component m_41786_() {
        // Built from the id alone, unlike Minecraft, which uses the language file's name or a
        // custom name.
        StringBuilder name = new StringBuilder();
        for (String word : Items.REGISTRY.m_7981_(item).m_135815_().split("_")) {
            name.append(name.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.m_237113_(name.toString());
    }

    public CompoundTag m_41739_(CompoundTag tag) {
        tag.m_128359_("id", Items.REGISTRY.m_7981_(item).toString());
        tag.m_128405_("Count", count);
        return tag;
    }

    public static ItemStack m_41712_(CompoundTag tag) {
        return new ItemStack(Items.REGISTRY.m_7745_(new ResourceLocation(tag.m_128461_("id"))), tag.m_128451_("Count"));
    }
}
