/*
 * Registers a /vgive command that takes one item name, resolves it to a registered item, picks the
 * nearest adult villager around the calling player and marks that villager as following the player
 * with one of that item. executeVGive runs its checks in order and stops at the first failure with
 * an error message and result 0, while findItem does the name lookup. The claim is recorded only
 * through VillagerData.load and save on the villager's persistent data.
 */
package com.weldavio.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.weldavio.config.ModConfig;
import com.weldavio.data.VillagerData;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

public class VGiveCommand {
    
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The item argument uses Brigadier's string type, so a multi-word name such as "diamond
        // sword" must be quoted, and an unquoted argument stops at the first space.
        dispatcher.register(Commands.m_82127_("vgive")
            .then(Commands.m_82129_("item", StringArgumentType.string())
                .executes(VGiveCommand::executeVGive)));
    }
    
    private static int executeVGive(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        // Resolving the source as a player can throw CommandSyntaxException when a non-player runs
        // the command, and the throws clause hands that back to Brigadier.
        ServerPlayer player = source.m_81375_();
        String itemName = StringArgumentType.getString(context, "item");
        
        Item item = findItem(itemName);
        // Besides a failed lookup, the one Items constant checked here is refused with the same
        // unknown-item message.
        if (item == null || item == Items.f_41852_) {
            source.m_81352_(Component.m_237113_("Unknown item: " + itemName));
            return 0;
        }
        
        int searchRange = ModConfig.INSTANCE.vgiveSearchRange.get();
        // The search area is the player's bounding box grown by the configured range on every
        // axis, so it is a cube. With the default of 64, a villager 60 blocks off in both x and z
        // still counts even though it is about 85 blocks away.
        AABB searchBox = player.m_20191_().m_82400_(searchRange);
        List<Villager> nearbyVillagers = player.m_9236_().m_45976_(Villager.class, searchBox);
        
        if (nearbyVillagers.isEmpty()) {
            source.m_81352_(Component.m_237113_("No villagers found nearby!"));
            return 0;
        }
        
        // Baby villagers are dropped before choosing, so a nearby child never hides a farther
        // adult, and the two empty checks give separate messages.
        nearbyVillagers.removeIf(AgeableMob::m_6162_);
        
        if (nearbyVillagers.isEmpty()) {
            source.m_81352_(Component.m_237113_("No adult villagers found nearby!"));
            return 0;
        }
        
        // Comparing squared distance to the player orders villagers the same as real distance,
        // without a square root.
        Optional<Villager> nearestVillager = nearbyVillagers.stream()
            .min(Comparator.comparingDouble(v -> v.m_20280_(player)));
        
        if (nearestVillager.isEmpty()) {
            source.m_81352_(Component.m_237113_("Could not find a villager!"));
            return 0;
        }
        
        Villager villager = nearestVillager.get();
        VillagerData data = VillagerData.load(villager);
        
        // A villager is claimed only when its stored state is exactly idle, so a villager already
        // following someone cannot be taken by another player.
        if (!"idle".equals(data.getVgiveState())) {
            source.m_81352_(Component.m_237113_("This villager is already busy!"));
            return 0;
        }
        
        ItemStack itemStack = new ItemStack(item, 1);
        
        // These setters change only the loaded snapshot and take effect when save writes them
        // back. The target is kept as the player's UUID text.
        data.setVgiveState("following");
        data.setVgiveItem(itemStack);
        data.setVgiveTargetPlayer(player.m_20148_().toString());
        data.save(villager);
        
        String villagerName = data.getName();
        if (villagerName.isEmpty()) {
            villagerName = "A villager";
        }
        
        final String finalVillagerName = villagerName;
        // The hover name of the one-item stack gives a readable item name for the message.
        final String displayName = itemStack.m_41786_().getString();
        // The message is built through a supplier and goes to the caller.
        source.m_288197_(() -> Component.m_237113_(finalVillagerName + " is coming to give you " + displayName + "!"), false);
        return 1;
    }
    
    /**
     * Returns the matching item, or null. The input is lowercased, each space becomes an
     * underscore, and a name with no colon gets the minecraft namespace, so "Diamond Sword"
     * becomes minecraft:diamond_sword and is looked up directly.
     */
    private static Item findItem(String itemName) {
        String normalizedName = itemName.toLowerCase().replace(" ", "_");
        
        if (!normalizedName.contains(":")) {
            normalizedName = "minecraft:" + normalizedName;
        }
        
        // A name with characters that ResourceLocation rejects throws here and yields null without
        // trying the scan.
        try {
            ResourceLocation resourceLocation = new ResourceLocation(normalizedName);
            if (BuiltInRegistries.f_257033_.m_7804_(resourceLocation)) {
                return BuiltInRegistries.f_257033_.m_7745_(resourceLocation);
            }
        } catch (Exception e) {
            return null;
        }
        
        // When the id is well formed but not registered, every registered item is scanned. Its
        // path is compared, ignoring case, with the name after any minecraft: text is removed.
        for (Item item : BuiltInRegistries.f_257033_) {
            ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(item);
            if (key != null && key.m_135815_().equalsIgnoreCase(normalizedName.replace("minecraft:", ""))) {
                return item;
            }
        }
        
        return null;
    }
}
