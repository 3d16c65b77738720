package com.weldavio.events;

import com.weldavio.WeldaVio;
import com.weldavio.ai.goals.ChillWithFriendsGoal;
import com.weldavio.ai.goals.EatFoodGoal;
import com.weldavio.ai.goals.FollowPlayerGoal;
import com.weldavio.ai.goals.KidFollowParentsGoal;
import com.weldavio.ai.goals.SocialTrackingGoal;
import com.weldavio.ai.goals.VillagerFollowToGiveGoal;
import com.weldavio.ai.goals.VillagerTalkGoal;
import com.weldavio.config.ModConfig;
import com.weldavio.data.VillagerData;
import com.weldavio.util.NameGenerator;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * EventHandler to manage villager interactions and initializations.
 */
public class VillagerEventHandler {
    
    /**
     * Runs on every join of a villager to a level, so the same villager can pass through here many
     * times, not just at first spawn.
     */
    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        
        // Every non-villager entity returns at once, so nothing below runs for them.
        if (!(entity instanceof Villager villager)) {
            return;
        }
        
        // Only process on server side
        if (event.getLevel().m_5776_()) {
            return;
        }
        
        // Initialize villager data
        initializeVillagerData(villager);
        
        // Inject custom AI goals
        injectCustomGoals(villager);
    }
    
    /**
     * Initialize villager data (name, job, age, etc.).
     */
    private void initializeVillagerData(Villager villager) {
        // The name survives rejoins because it is generated only while empty. Job and age are
        // rewritten from the villager's current state on every join.
        VillagerData data = VillagerData.load(villager);
        
        // Generate name if not set
        if (data.getName().isEmpty()) {
            data.setName(NameGenerator.generateName());
        }
        
        // Set job from villager profession
        String job = villager.m_7141_().m_35571_().f_35600_();
        data.setJob(job);
        
        // Set age based on baby status
        if (villager.m_6162_()) {
            // The stage is taken from the villager's state at this moment. A villager that joins
            // as a baby is stored as "kid" until a later join sees it otherwise.
            data.setAge("kid");
        } else {
            data.setAge("adult");
        }
        
        // Name, job and age are all set before this single save, so one write covers every change.
        data.save(villager);
        
        WeldaVio.LOGGER.debug("Initialized villager: {} ({})", data.getName(), data.getJob());
    }
    
    /**
     * Inject custom AI goals into villager.
     */
    private void injectCustomGoals(Villager villager) {
        // Goals are added on each call. Which optional goals get added depends on baby status and
        // config at this moment.
        GoalSelector goalSelector = villager.f_21345_;
        
        // Add custom goals with priorities
        // Lower priority number = higher priority
        
        // Highest priority: Give items
        goalSelector.m_25352_(1, new VillagerFollowToGiveGoal(villager));
        
        // High priority: Talk to other villagers
        goalSelector.m_25352_(3, new VillagerTalkGoal(villager));
        
        // Medium priority: Follow a player when asked
        goalSelector.m_25352_(4, new FollowPlayerGoal(villager));
        
        // Medium priority: Eat when hungry
        goalSelector.m_25352_(5, new EatFoodGoal(villager));
        
        // Lowest priority: Social tracking
        goalSelector.m_25352_(9, new SocialTrackingGoal(villager));
        
        // Kid-specific: Follow parents
        if (villager.m_6162_()) {
            // The kid goal is added only if the villager is a baby when it joins.
            goalSelector.m_25352_(2, new KidFollowParentsGoal(villager));
        }
        
        // Low priority: Chill with friends
        if (ModConfig.INSTANCE.enableChillingBehavior.get()) {
            // The config flag is read per join, so a change affects only villagers that join
            // afterwards.
            goalSelector.m_25352_(8, new ChillWithFriendsGoal(villager));
        }
    }
    
    @SubscribeEvent
    public void onBabySpawn(BabyEntitySpawnEvent event) {
        // Both parents and the child must all be villagers. Any other pairing leaves every record
        // untouched.
        if ((!(event.getParentA() instanceof Villager parent1)) || (!(event.getParentB() instanceof Villager parent2)) || (!(event.getChild() instanceof Villager child))) {
            return;
        }
        
        VillagerData data1 = VillagerData.load(parent1);
        VillagerData data2 = VillagerData.load(parent2);
        
        // Set partnership
        if (!data1.hasPartner()) {
            // An existing partner is never replaced, so a parent keeps its first recorded partner
            // even after a child with someone else.
            data1.setPartnerUuid(parent2.m_20148_().toString());
        }
        if (!data2.hasPartner()) {
            data2.setPartnerUuid(parent1.m_20148_().toString());
        }
        
        // Increase intimacy
        data1.addIntimacy(10);
        // Each birth adds 10 to both parents, so three children add 30.
        data2.addIntimacy(10);
        
        // Add child to both parents
        String childUuid = child.m_20148_().toString();
        data1.addKid(childUuid);
        // Both parents get the same child UUID string.
        data2.addKid(childUuid);
        
        data1.save(parent1);
        data2.save(parent2);
        
        // Initialize child data with a name based on parent's surname
        VillagerData childData = VillagerData.load(child);
        // The surname comes only from parent A's name. Parent B's name plays no part.
        String surname = extractLastName(data1.getName());
        String firstName = NameGenerator.generateFirstName();
        childData.setName(firstName + " " + surname);
        childData.setAge("kid");
        childData.save(child);
        
        WeldaVio.LOGGER.debug("New villager child born: {} to parents {} and {}",
            childData.getName(), data1.getName(), data2.getName());
    }
    
    /**
     * Extract last name from full name.
     */
    private String extractLastName(String fullName) {
        // A null or empty name gets a freshly generated surname instead of an empty one.
        if (fullName == null || fullName.isEmpty()) {
            return NameGenerator.generateLastName();
        }
        
        String[] parts = fullName.split(" ");
        if (parts.length > 1) {
            // The last space-separated word is used, so "Ann Marie Smith" gives "Smith".
            return parts[parts.length - 1];
        }
        // A one-word name such as "Ann" has no surname part, so a new one is generated.
        return NameGenerator.generateLastName();
    }
    
    @SubscribeEvent
    public void onLivingChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity attacker = event.getEntity();
        LivingEntity target = event.getNewTarget();
        
        // Clearing a target is never blocked.
        if (target == null) {
            return;
        }
        
        // Check if attacker is a villager
        if (attacker instanceof Villager villager) {
            VillagerData data = VillagerData.load(villager);
            
            // Check if target is a friend
            int friendship = data.getFriendshipScore(target.m_20148_().toString());
            int threshold = ModConfig.INSTANCE.friendshipThreshold.get();
            
            // The threshold is inclusive, so a score equal to it counts as a friend.
            if (friendship >= threshold) {
                // Cancel the target change - don't attack friends!
                event.setCanceled(true);
                WeldaVio.LOGGER.debug("Prevented {} from targeting friend {}",
                    data.getName(), target.m_7755_().getString());
            }
        }
        
        // Check if target is a villager and attacker is their friend
        if (target instanceof Villager villager) {
            VillagerData data = VillagerData.load(villager);
            
            // Check if attacker is a friend
            int friendship = data.getFriendshipScore(attacker.m_20148_().toString());
            int threshold = ModConfig.INSTANCE.friendshipThreshold.get();
            
            if (friendship >= threshold) {
                // Cancel the target change - don't attack friends!
                event.setCanceled(true);
                WeldaVio.LOGGER.debug("Prevented {} from being targeted by friend {}",
                    data.getName(), attacker.m_7755_().getString());
            }
        }
    }
}
