/*
 * Picks one line of villager chatter at random from fixed string pools, based on whether the
 * speaker is a kid, the time of day, whether it has a partner or kids, and its profession. The
 * static initializer fills the profession map once when the class loads, so it is complete before
 * getMessage can read it. getMessage is the only entry point: a kid returns early, and everyone
 * else gets a single roll from 0 to 9 that falls through a chain of thresholds until some pool
 * applies, ending at the general greetings.
 */
package com.weldavio.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.world.entity.npc.VillagerProfession;

/**
 * Dialogue manager for villager conversations.
 * Templates for different contexts and moods.
 */
public class DialogueManager {
    
    /**
     * One shared Random serves every pick, and each index is drawn as nextInt(pool length), so it
     * always lands inside the chosen non-empty array.
     */
    private static final Random RANDOM = new Random();
    
    // General greetings
    private static final String[] GENERAL_GREETINGS = {
        "Hello there, traveler!",
        "Good day to you!",
        "Welcome to our village!",
        "Ah, a visitor!",
        "Nice weather we're having, isn't it?",
        "Have you been keeping well?",
        "It's always nice to see a friendly face.",
        "May your journeys be safe!",
        "What brings you to our humble village?",
        "I hope the road wasn't too rough for you."
    };
    
    // Morning greetings
    private static final String[] MORNING_GREETINGS = {
        "Good morning! The sun rises beautifully today.",
        "Rise and shine! Another day of work awaits.",
        "Early bird, are you? Me too!",
        "The morning dew is refreshing, isn't it?",
        "A fresh start to a new day!"
    };
    
    // Evening greetings
    private static final String[] EVENING_GREETINGS = {
        "Good evening! Time to rest soon.",
        "The sunset is beautiful tonight.",
        "Another day of hard work comes to an end.",
        "The stars will be bright tonight!",
        "Time to head home before dark."
    };
    
    // Night greetings
    private static final String[] NIGHT_GREETINGS = {
        "You should be careful out at night!",
        "The monsters come out after dark...",
        "Shouldn't you be resting?",
        "The night is full of dangers.",
        "Stay safe in the darkness, friend."
    };
    
    // Emotion-based messages
    private static final String[] HAPPY_MESSAGES = {
        "Life is wonderful!",
        "I feel great today!",
        "Everything is going well!",
        "I couldn't be happier!",
        "What a beautiful day!"
    };
    
    /**
     * Used only when the roll is exactly 2 and the caller passes hasPartner as true, because rolls
     * 0 and 1 have already returned a time greeting.
     */
    private static final String[] PARTNER_MESSAGES = {
        "My partner is the love of my life!",
        "Marriage is such a blessing.",
        "I'm so grateful for my family.",
        "Home is where the heart is.",
        "Love makes everything better!"
    };
    
    /**
     * Reached on roll 3 with kids, or on roll 2 with kids when the partner branch was skipped.
     */
    private static final String[] PARENT_MESSAGES = {
        "Children bring such joy!",
        "Being a parent is hard but rewarding.",
        "My little ones grow so fast!",
        "I love watching my children play.",
        "Family is everything to me."
    };
    
    /**
     * Kid lines bypass the roll entirely, so a kid never hears time, family, profession or happy
     * lines.
     */
    private static final String[] KID_MESSAGES = {
        "I want to grow up to be like my parents!",
        "Playing is so much fun!",
        "When I grow up, I'll be a great worker!",
        "Can we play together?",
        "I love my family!"
    };
    
    // Job-specific messages
    private static final Map<VillagerProfession, String[]> PROFESSION_MESSAGES = new HashMap<>();
    
    static {
        // Keys are profession constants and each maps to a pool of five lines; a profession with
        // no entry makes the lookup in getMessage return null.
        PROFESSION_MESSAGES.put(VillagerProfession.f_35590_, new String[]{
            "The crops are looking good this year!",
            "Nothing beats fresh vegetables from the farm.",
            "Want to buy some wheat?",
            "Farming is honest work.",
            "The soil here is rich and fertile."
        });
        
        PROFESSION_MESSAGES.put(VillagerProfession.f_35594_, new String[]{
            "Knowledge is the greatest treasure.",
            "Have you read any good books lately?",
            "I have enchanted books for sale!",
            "The library is my favorite place.",
            "Books hold the wisdom of ages."
        });
        
        PROFESSION_MESSAGES.put(VillagerProfession.f_35589_, new String[]{
            "Blessings upon you, traveler.",
            "May fortune smile upon you.",
            "I deal in enchanted items and potions.",
            "The spirits are restless today.",
            "Peace be with you."
        });
        
        PROFESSION_MESSAGES.put(VillagerProfession.f_35586_, new String[]{
            "Need some armor? I've got the best!",
            "A good set of armor can save your life.",
            "I forge the finest protection in the land.",
            "Steel and iron are my trade.",
            "Stay protected out there!"
        });
        
        PROFESSION_MESSAGES.put(VillagerProfession.f_35599_, new String[]{
            "Looking for a sharp blade?",
            "My weapons are forged with skill!",
            "A warrior needs a good weapon.",
            "The forge runs hot today!",
            "I can craft you a fine sword."
        });
        
        PROFESSION_MESSAGES.put(VillagerProfession.f_35598_, new String[]{
            "Tools make the work easier!",
            "A good pickaxe is worth its weight in diamonds.",
            "I sell only the finest tools.",
            "Need something for mining?",
            "Quality tools, fair prices!"
        });
        
        PROFESSION_MESSAGES.put(VillagerProfession.f_35587_, new String[]{
            "Fresh meat for sale!",
            "The finest cuts in all the land!",
            "Nothing like a good steak.",
            "Business is good today!",
            "Quality meat at fair prices!"
        });
        
        PROFESSION_MESSAGES.put(VillagerProfession.f_35593_, new String[]{
            "Leather goods for all occasions!",
            "I work with only the finest hides.",
            "Need some leather armor?",
            "My saddles are the best around!",
            "Leather is a versatile material."
        });
        
        PROFESSION_MESSAGES.put(VillagerProfession.f_35592_, new String[]{
            "Arrows for the skilled archer!",
            "A good bow can turn the tide of battle.",
            "I craft the straightest arrows around.",
            "Fletching requires a steady hand.",
            "Need ammunition for your adventures?"
        });
        
        PROFESSION_MESSAGES.put(VillagerProfession.f_35591_, new String[]{
            "The catch was good today!",
            "Nothing like fresh fish!",
            "The waters are calm today.",
            "I've been fishing since I was young.",
            "Want to buy some fish?"
        });
        
        PROFESSION_MESSAGES.put(VillagerProfession.f_35597_, new String[]{
            "My sheep produce the finest wool!",
            "The flock is doing well.",
            "Wool for blankets, wool for beds!",
            "Shepherding is peaceful work.",
            "Each sheep has its own personality."
        });
        
        PROFESSION_MESSAGES.put(VillagerProfession.f_35588_, new String[]{
            "Maps to guide your journey!",
            "I've charted lands far and wide.",
            "Want to find buried treasure?",
            "A good map is invaluable.",
            "The world is vast and full of wonders!"
        });
        
        PROFESSION_MESSAGES.put(VillagerProfession.f_35595_, new String[]{
            "Stone and brick, that's my trade!",
            "Building materials for sale!",
            "I craft the finest stonework.",
            "Need materials for construction?",
            "Stone lasts forever!"
        });
        
        PROFESSION_MESSAGES.put(VillagerProfession.f_35596_, new String[]{
            "Huh? What was I doing?",
            "La la la...",
            "I like wandering around!",
            "What's going on?",
            "Hmm? Did you say something?"
        });
        
        // HashMap.put replaces any earlier value for the same key, so each profession constant
        // must be put once or its first pool is silently lost.
        PROFESSION_MESSAGES.put(VillagerProfession.f_35585_, new String[]{
            "I'm looking for work...",
            "Maybe I should learn a trade.",
            "Life is simple without a job.",
            "I wonder what I should do today.",
            "Perhaps I'll find my calling soon."
        });
    }
    
    /**
     * Get a contextual message based on villager state.
     */
    public static String getMessage(VillagerProfession profession, long dayTime, 
                                   boolean hasPartner, boolean hasKids, boolean isKid) {
        // Kid messages
        if (isKid) {
            // isKid is checked before anything else, so it wins even when hasPartner or hasKids is
            // also true.
            return KID_MESSAGES[RANDOM.nextInt(KID_MESSAGES.length)];
        }
        
        // Random chance to pick different types of messages
        int messageType = RANDOM.nextInt(10);
        
        // Time-based greeting (20% of the time)
        if (messageType < 2) {
            // Morning before 6000, daytime until 12000, evening until 18000, night after that
            if (dayTime < 6000) {
                // Covers every dayTime below 6000, including negative values, since no range check
                // is applied.
                return MORNING_GREETINGS[RANDOM.nextInt(MORNING_GREETINGS.length)];
            } else if (dayTime < 12000) {
                // Midday (6000 to 11999) reuses the general pool, so general greetings are
                // reachable both here and at the final fallback.
                return GENERAL_GREETINGS[RANDOM.nextInt(GENERAL_GREETINGS.length)];
            } else if (dayTime < 18000) {
                // Covers 12000 to 17999.
                return EVENING_GREETINGS[RANDOM.nextInt(EVENING_GREETINGS.length)];
            } else {
                // dayTime is compared as given, with no wrap to a single day, so any value of
                // 18000 or more (for example 30000) lands here.
                return NIGHT_GREETINGS[RANDOM.nextInt(NIGHT_GREETINGS.length)];
            }
        }
        
        // Partner message (10%)
        if (messageType < 3 && hasPartner) {
            // Example: roll 2 with hasPartner returns here; roll 2 without a partner continues to
            // the parent check.
            return PARTNER_MESSAGES[RANDOM.nextInt(PARTNER_MESSAGES.length)];
        }
        
        // Parent message
        if (messageType < 4 && hasKids) {
            // Rolls 2 and 3 can reach this. With kids but no partner, that is 2 of 10 rolls (20%);
            // with both, only roll 3 remains (10%).
            return PARENT_MESSAGES[RANDOM.nextInt(PARENT_MESSAGES.length)];
        }
        
        // Profession-specific message
        if (messageType < 6) {
            // Rolls 2 to 5 that no family branch claimed end up here. For a villager with neither
            // partner nor kids, that is 4 of 10 rolls (40%).
            String[] messages = PROFESSION_MESSAGES.get(profession);
            // Null when the profession has no pool, including a null profession argument, since
            // HashMap accepts null keys in get. Such rolls fall through to the happy lines.
            if (messages != null) {
                // Each profession pool holds five lines, so the index is 0 to 4.
                return messages[RANDOM.nextInt(messages.length)];
            }
        }
        
        // Happy message
        if (messageType < 8) {
            // Rolls 6 and 7, plus any roll from 2 to 5 that found no profession pool; rolls 8 and
            // 9 skip this and reach the general fallback below.
            return HAPPY_MESSAGES[RANDOM.nextInt(HAPPY_MESSAGES.length)];
        }
        
        // General greeting (fallback, 20%)
        return GENERAL_GREETINGS[RANDOM.nextInt(GENERAL_GREETINGS.length)];
    }
}
