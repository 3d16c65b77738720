/*
 * Declares the mod's settings as one Forge config spec and holds a typed handle to each value. The
 * static block runs the builder once, through the private constructor, and keeps both the built
 * spec and the instance. Other code reads the fields of that instance with get(): VGiveCommand
 * reads the search range this way, and VillagerData reads the intimacy cap. The constructor nests
 * settings with push and pop, so every value sits under general and one subsection.
 */
package com.weldavio.config;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class ModConfig {
    
    public static final ForgeConfigSpec SPEC;
    public static final ModConfig INSTANCE;
    
    static {
        // configure passes a fresh builder to the constructor and returns the built object paired
        // with the finished spec. Both static fields are final and are set exactly once, when the
        // class loads.
        Pair<ModConfig, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(ModConfig::new);
        INSTANCE = pair.getLeft();
        SPEC = pair.getRight();
    }
    
    /**
     * Each field is a handle, not a number. get() returns the value from the loaded config, which
     * the spec checks against the declared range.
     */
    public final ForgeConfigSpec.IntValue minTalkInterval;
    public final ForgeConfigSpec.IntValue maxTalkInterval;
    public final ForgeConfigSpec.IntValue talkRange;
    public final ForgeConfigSpec.IntValue maxIntimacy;
    public final ForgeConfigSpec.IntValue friendshipThreshold;
    public final ForgeConfigSpec.IntValue vgiveSearchRange;
    public final ForgeConfigSpec.DoubleValue vgiveArrivalDistance;
    public final ForgeConfigSpec.IntValue kidFollowDistance;
    public final ForgeConfigSpec.BooleanValue enableChillingBehavior;
    public final ForgeConfigSpec.IntValue chillDistance;
    public final ForgeConfigSpec.BooleanValue enableNametags;
    public final ForgeConfigSpec.IntValue nametagRange;
    
    private ModConfig(ForgeConfigSpec.Builder builder) {
        // This outer push opens general and is closed by the last pop. Every inner push has its
        // own pop, and an unbalanced pair would move later keys into the wrong section.
        builder.comment("VillageLife+ Configuration").push("general");
        
        builder.comment("Villager Talking Settings").push("talking");
        // At 20 ticks per second, the default of 100 is 5 seconds and the allowed range of 20 to
        // 1200 spans 1 second to 1 minute. maxTalkInterval's default of 600 is 30 seconds.
        this.minTalkInterval = builder
            .comment("Minimum interval between villager talks in ticks (20 ticks = 1 second)")
            .defineInRange("minTalkInterval", 100, 20, 1200);
        this.maxTalkInterval = builder
            .comment("Maximum interval between villager talks in ticks")
            .defineInRange("maxTalkInterval", 600, 100, 2400);
        this.talkRange = builder
            .comment("Range in blocks for villager talking to reach players")
            .defineInRange("talkRange", 16, 4, 64);
        builder.pop();
        
        builder.comment("Relationship Settings").push("relationships");
        // VillagerData.addIntimacy caps intimacy at this value. After the cap is lowered, a higher
        // stored score stays until the next addition brings it down to the cap.
        this.maxIntimacy = builder
            .comment("Maximum intimacy score between partners")
            .defineInRange("maxIntimacy", 100, 50, 200);
        // Friendship scores in VillagerData are clamped to 0 through 100, so this threshold's
        // allowed range of 10 to 100 always falls inside that scale.
        this.friendshipThreshold = builder
            .comment("Friendship score threshold for suppressing hostility")
            .defineInRange("friendshipThreshold", 50, 10, 100);
        builder.pop();
        
        builder.comment("VGive Command Settings").push("vgive");
        // The /vgive command grows the player's bounding box by this many blocks on each axis when
        // it looks for villagers.
        this.vgiveSearchRange = builder
            .comment("Range in blocks to search for nearest villager")
            .defineInRange("vgiveSearchRange", 64, 16, 128);
        // A double, so fractional distances such as the default of 1.5 blocks are allowed.
        this.vgiveArrivalDistance = builder
            .comment("Distance in blocks to consider arrived at player")
            .defineInRange("vgiveArrivalDistance", 1.5, 0.5, 5.0);
        builder.pop();
        
        builder.comment("Child Behavior Settings").push("children");
        // At the default of 10, the allowed range of 3 to 20 puts the default near its middle.
        this.kidFollowDistance = builder
            .comment("Distance in blocks kids follow their parents")
            .defineInRange("kidFollowDistance", 10, 3, 20);
        builder.pop();
        
        builder.comment("Social Behavior Settings").push("social");
        this.enableChillingBehavior = builder
            .comment("Enable villagers chilling with friendly mobs")
            .define("enableChillingBehavior", true);
        this.chillDistance = builder
            .comment("Distance in blocks for chilling behavior")
            .defineInRange("chillDistance", 5, 2, 10);
        builder.pop();
        
        builder.comment("Nametag Display Settings").push("nametags");
        this.enableNametags = builder
            .comment("Enable custom nametag display for villagers")
            .define("enableNametags", true);
        this.nametagRange = builder
            .comment("Range in blocks for nametag visibility")
            .defineInRange("nametagRange", 16, 4, 64);
        builder.pop();
        
        builder.pop();
    }
}
