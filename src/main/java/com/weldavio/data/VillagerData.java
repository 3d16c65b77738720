/*
 * Holds per-villager state: name, family, social scores, the /vgive request, needs, tasks,
 * reputation and following. It moves that state to and from one compound NBT tag stored under
 * vg:meta in the villager's Forge persistent data. An instance is a detached snapshot: load builds
 * defaults and overwrites them from the tag, callers change it through setters, and nothing
 * reaches the entity until save rewrites the whole tag. Several setters clamp values into fixed
 * ranges, and one range comes from ModConfig.
 */
package com.weldavio.data;

import com.weldavio.config.ModConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;

public class VillagerData {
    
    /**
     * Key of the single compound that load reads and save replaces in the villager's persistent
     * data.
     */
    public static final String DATA_KEY = "vg:meta";
    
    private String name;
    private String age;
    private String job;
    private String partnerUuid;
    private int intimacy;
    private final List<String> kidUuids;
    private final Map<String, Integer> socialScores;
    /**
     * The /vgive request has three parts: a state string, the stack to hand over and the target
     * player's UUID as text. VGiveCommand claims a villager only while the state is idle.
     */
    private String vgiveState;
    private ItemStack vgiveItem;
    private String vgiveTargetPlayer;
    
    private int hunger;
    private int maxHunger;
    private long lastAteTime;
    private String mood;
    private int tiredness;
    private String currentTask;
    private String taskTarget;
    private int taskProgress;
    private final Map<String, Integer> playerReputation;
    private String villageMayorUuid;
    private boolean followingPlayer;
    private String followTargetUuid;
    private String homePosition;
    private long lastInteractionTime;
    
    /**
     * The defaults describe an adult villager with nothing pending. load starts from these values,
     * so a villager without a vg:meta tag gets exactly them.
     */
    public VillagerData() {
        this.name = "";
        this.age = "adult";
        this.job = "";
        this.partnerUuid = "";
        this.intimacy = 0;
        this.kidUuids = new ArrayList<>();
        this.socialScores = new HashMap<>();
        this.vgiveState = "idle";
        this.vgiveItem = ItemStack.f_41583_;
        this.vgiveTargetPlayer = "";
        
        this.hunger = 20;
        this.maxHunger = 20;
        this.lastAteTime = 0;
        this.mood = "neutral";
        this.tiredness = 0;
        this.currentTask = "idle";
        this.taskTarget = "";
        this.taskProgress = 0;
        this.playerReputation = new HashMap<>();
        this.villageMayorUuid = "";
        this.followingPlayer = false;
        this.followTargetUuid = "";
        this.homePosition = "";
        this.lastInteractionTime = 0;
    }
    
    public static VillagerData load(Villager villager) {
        VillagerData data = new VillagerData();
        CompoundTag persistentData = villager.getPersistentData();
        
        // Without the key, every field keeps its default. With the key, a field read without a
        // presence check gets an empty string or zero when its entry is absent. Only hunger,
        // max_hunger, mood and current_task fall back to the constructor values instead.
        if (persistentData.m_128441_(DATA_KEY)) {
            CompoundTag tag = persistentData.m_128469_(DATA_KEY);
            
            data.name = tag.m_128461_("name");
            data.age = tag.m_128461_("age");
            data.job = tag.m_128461_("job");
            data.partnerUuid = tag.m_128461_("partner");
            data.intimacy = tag.m_128451_("intimacy");
            
            // 8 is the NBT string tag type
            ListTag kidsList = tag.m_128437_("kids", 8);
            // Each entry is read back as a UUID string in its saved order, and a missing kids list
            // reads as empty.
            for (int i = 0; i < kidsList.size(); i++) {
                data.kidUuids.add(kidsList.m_128778_(i));
            }
            
            // An absent social compound reads as empty, so the loop adds nothing. Each key is an
            // entity UUID string mapped to its score.
            CompoundTag socialTag = tag.m_128469_("social");
            for (String key : socialTag.m_128431_()) {
                data.socialScores.put(key, socialTag.m_128451_(key));
            }
            
            data.vgiveState = tag.m_128461_("vgive_state");
            // The item entry exists only when save had a non-empty stack, so a missing key leaves
            // the constructor's empty stack.
            if (tag.m_128441_("vgive_item")) {
                data.vgiveItem = ItemStack.m_41712_(tag.m_128469_("vgive_item"));
            }
            data.vgiveTargetPlayer = tag.m_128461_("vgive_target_player");
            
            // A missing hunger entry would otherwise read as 0, which isStarving treats as 2 or
            // less, so these fall back to 20.
            data.hunger = tag.m_128441_("hunger") ? tag.m_128451_("hunger") : 20;
            data.maxHunger = tag.m_128441_("max_hunger") ? tag.m_128451_("max_hunger") : 20;
            data.lastAteTime = tag.m_128454_("last_ate_time");
            data.mood = tag.m_128441_("mood") ? tag.m_128461_("mood") : "neutral";
            data.tiredness = tag.m_128451_("tiredness");
            data.currentTask = tag.m_128441_("current_task") ? tag.m_128461_("current_task") : "idle";
            data.taskTarget = tag.m_128461_("task_target");
            data.taskProgress = tag.m_128451_("task_progress");
            
            // Read the same way as social: an absent compound adds nothing, and each key is a
            // player UUID string.
            CompoundTag repTag = tag.m_128469_("player_reputation");
            for (String key : repTag.m_128431_()) {
                data.playerReputation.put(key, repTag.m_128451_(key));
            }
            
            data.villageMayorUuid = tag.m_128461_("village_mayor");
            data.followingPlayer = tag.m_128471_("following_player");
            data.followTargetUuid = tag.m_128461_("follow_target");
            data.homePosition = tag.m_128461_("home_position");
            data.lastInteractionTime = tag.m_128454_("last_interaction");
        }
        
        return data;
    }
    
    public void save(Villager villager) {
        // save builds a fresh tag and replaces the whole vg:meta entry, so any field not written
        // here is lost on the next save. The keys must match the ones load reads.
        CompoundTag tag = new CompoundTag();
        
        tag.m_128359_("name", this.name);
        tag.m_128359_("age", this.age);
        tag.m_128359_("job", this.job);
        tag.m_128359_("partner", this.partnerUuid);
        tag.m_128405_("intimacy", this.intimacy);
        
        // Kids are stored as a list of string tags, which is the element type load asks for.
        ListTag kidsList = new ListTag();
        for (String kidUuid : this.kidUuids) {
            kidsList.add(StringTag.m_129297_(kidUuid));
        }
        tag.m_128365_("kids", kidsList);
        
        CompoundTag socialTag = new CompoundTag();
        for (Map.Entry<String, Integer> entry : this.socialScores.entrySet()) {
            socialTag.m_128405_(entry.getKey(), entry.getValue());
        }
        tag.m_128365_("social", socialTag);
        
        tag.m_128359_("vgive_state", this.vgiveState);
        // An empty stack is skipped rather than written, which matches load's presence check for
        // vgive_item.
        if (!this.vgiveItem.m_41619_()) {
            tag.m_128365_("vgive_item", this.vgiveItem.m_41739_(new CompoundTag()));
        }
        tag.m_128359_("vgive_target_player", this.vgiveTargetPlayer);
        
        tag.m_128405_("hunger", this.hunger);
        tag.m_128405_("max_hunger", this.maxHunger);
        tag.m_128356_("last_ate_time", this.lastAteTime);
        tag.m_128359_("mood", this.mood);
        tag.m_128405_("tiredness", this.tiredness);
        tag.m_128359_("current_task", this.currentTask);
        tag.m_128359_("task_target", this.taskTarget);
        tag.m_128405_("task_progress", this.taskProgress);
        
        CompoundTag repTag = new CompoundTag();
        for (Map.Entry<String, Integer> entry : this.playerReputation.entrySet()) {
            repTag.m_128405_(entry.getKey(), entry.getValue());
        }
        tag.m_128365_("player_reputation", repTag);
        
        tag.m_128359_("village_mayor", this.villageMayorUuid);
        tag.m_128379_("following_player", this.followingPlayer);
        tag.m_128359_("follow_target", this.followTargetUuid);
        tag.m_128359_("home_position", this.homePosition);
        tag.m_128356_("last_interaction", this.lastInteractionTime);
        
        // The entity's entry is replaced only after the tag is fully built.
        villager.getPersistentData().m_128365_(DATA_KEY, tag);
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getAge() {
        return age;
    }
    
    public void setAge(String age) {
        this.age = age;
    }
    
    public String getJob() {
        return job;
    }
    
    public void setJob(String job) {
        this.job = job;
    }
    
    public String getPartnerUuid() {
        return partnerUuid;
    }
    
    public void setPartnerUuid(String partnerUuid) {
        this.partnerUuid = partnerUuid;
    }
    
    public int getIntimacy() {
        return intimacy;
    }
    
    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }
    
    /**
     * Only the upper end is capped, by ModConfig's maxIntimacy. With the default of 100, 95 plus
     * 10 stores 100, and a negative amount can take the score below 0.
     */
    public void addIntimacy(int amount) {
        this.intimacy = Math.min(ModConfig.INSTANCE.maxIntimacy.get(), this.intimacy + amount);
    }
    
    public List<String> getKidUuids() {
        // Returns the live list, so changes made through it are saved along with everything else.
        return kidUuids;
    }
    
    public void addKid(String kidUuid) {
        this.kidUuids.add(kidUuid);
    }
    
    /**
     * Live map: values put into it directly skip the 0 to 100 clamp that setFriendshipScore
     * applies.
     */
    public Map<String, Integer> getSocialScores() {
        return socialScores;
    }
    
    /**
     * An unknown UUID counts as 0, the bottom of the range.
     */
    public int getFriendshipScore(String entityUuid) {
        return this.socialScores.getOrDefault(entityUuid, 0);
    }
    
    public void setFriendshipScore(String entityUuid, int score) {
        // Clamped to 0 through 100, so 120 stores 100 and -5 stores 0.
        this.socialScores.put(entityUuid, Math.min(100, Math.max(0, score)));
    }
    
    public void addFriendship(String entityUuid, int amount) {
        // Adds through the clamp, so 90 plus 20 ends at 100 and 5 minus 10 ends at 0. An unknown
        // UUID starts from 0.
        int current = getFriendshipScore(entityUuid);
        setFriendshipScore(entityUuid, current + amount);
    }
    
    public String getVgiveState() {
        return vgiveState;
    }
    
    public void setVgiveState(String state) {
        this.vgiveState = state;
    }
    
    public ItemStack getVgiveItem() {
        return vgiveItem;
    }
    
    public void setVgiveItem(ItemStack item) {
        this.vgiveItem = item;
    }
    
    public String getVgiveTargetPlayer() {
        return vgiveTargetPlayer;
    }
    
    public void setVgiveTargetPlayer(String playerUuid) {
        this.vgiveTargetPlayer = playerUuid;
    }
    
    public boolean isKid() {
        // A villager is a kid only when age is exactly kid. The default adult, or any other text,
        // is not a kid.
        return "kid".equals(this.age);
    }
    
    public boolean hasPartner() {
        // Any non-empty partner UUID counts as having a partner.
        return !this.partnerUuid.isEmpty();
    }
    
    public int getHunger() { return hunger; }
    /**
     * setHunger clamps to 0 through maxHunger, while decrease and increase each bound only the
     * side they move toward. From 20, decreasing by 15 gives 5, which isHungry accepts because it
     * is 6 or less. Decreasing by 4 more gives 1, which isStarving accepts because it is 2 or
     * less.
     */
    public void setHunger(int hunger) { this.hunger = Math.max(0, Math.min(maxHunger, hunger)); }
    public void decreaseHunger(int amount) { this.hunger = Math.max(0, this.hunger - amount); }
    public void increaseHunger(int amount) { this.hunger = Math.min(maxHunger, this.hunger + amount); }
    public boolean isHungry() { return this.hunger <= 6; }
    public boolean isStarving() { return this.hunger <= 2; }
    public int getMaxHunger() { return maxHunger; }
    /**
     * Changing the maximum does not re-clamp current hunger. After it is lowered, hunger can stay
     * above the new max until setHunger or increaseHunger runs.
     */
    public void setMaxHunger(int maxHunger) { this.maxHunger = maxHunger; }
    public long getLastAteTime() { return lastAteTime; }
    public void setLastAteTime(long time) { this.lastAteTime = time; }
    
    public String getMood() { return mood; }
    public void setMood(String mood) { this.mood = mood; }
    
    public int getTiredness() { return tiredness; }
    /**
     * Tiredness runs from 0 to 100. addTiredness caps only the top, so a negative amount can go
     * below 0. isTired needs more than 70, so 70 itself is not tired.
     */
    public void setTiredness(int tiredness) { this.tiredness = Math.max(0, Math.min(100, tiredness)); }
    public void addTiredness(int amount) { this.tiredness = Math.min(100, this.tiredness + amount); }
    public boolean isTired() { return this.tiredness > 70; }
    
    public String getCurrentTask() { return currentTask; }
    public void setCurrentTask(String task) { this.currentTask = task; }
    public String getTaskTarget() { return taskTarget; }
    public void setTaskTarget(String target) { this.taskTarget = target; }
    public int getTaskProgress() { return taskProgress; }
    public void setTaskProgress(int progress) { this.taskProgress = progress; }
    
    /**
     * An unknown player starts at 0, the middle of the -100 to 100 range.
     */
    public int getPlayerReputation(String playerUuid) {
        return this.playerReputation.getOrDefault(playerUuid, 0);
    }
    
    public void setPlayerReputation(String playerUuid, int rep) {
        // Clamped to -100 through 100, so 150 stores 100 and -130 stores -100.
        this.playerReputation.put(playerUuid, Math.max(-100, Math.min(100, rep)));
    }
    
    public void addPlayerReputation(String playerUuid, int amount) {
        int current = getPlayerReputation(playerUuid);
        // Adds through the clamp, so 95 plus 10 ends at 100.
        setPlayerReputation(playerUuid, current + amount);
    }
    
    /**
     * Live map: values put into it directly skip the -100 to 100 clamp.
     */
    public Map<String, Integer> getAllPlayerReputations() {
        return playerReputation;
    }
    
    public String getVillageMayorUuid() { return villageMayorUuid; }
    public void setVillageMayorUuid(String uuid) { this.villageMayorUuid = uuid; }
    /**
     * A mayor counts as set once the UUID string is non-empty. isMayor compares the given UUID
     * text exactly.
     */
    public boolean hasMayor() { return !this.villageMayorUuid.isEmpty(); }
    public boolean isMayor(String playerUuid) { return this.villageMayorUuid.equals(playerUuid); }
    
    public boolean isFollowingPlayer() { return followingPlayer; }
    public void setFollowingPlayer(boolean following) { this.followingPlayer = following; }
    public String getFollowTargetUuid() { return followTargetUuid; }
    public void setFollowTargetUuid(String uuid) { this.followTargetUuid = uuid; }
    
    /**
     * The home position is kept as a plain string that save and load pass through unchanged.
     */
    public String getHomePosition() { return homePosition; }
    public void setHomePosition(String pos) { this.homePosition = pos; }
    
    public long getLastInteractionTime() { return lastInteractionTime; }
    public void setLastInteractionTime(long time) { this.lastInteractionTime = time; }
}
