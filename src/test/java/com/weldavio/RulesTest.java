/*
 * Tests VillagerData's clamping and DialogueManager's choice of line without starting a world.
 * Dialogue is random, so each case draws 500 lines into a set and compares the set. That only
 * shows which lines appear or never appear across those draws.
 */
package com.weldavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldavio.data.VillagerData;
import com.weldavio.util.DialogueManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.npc.VillagerProfession;

import org.junit.jupiter.api.Test;

class RulesTest {

    @Test
    void recordValuesStayInTheirRanges() {
        VillagerData data = new VillagerData();
        data.setFriendshipScore("a", 150);
        assertEquals(100, data.getFriendshipScore("a"));
        // Adding -500 to 100 stops at 0, so friendship stays within 0 to 100 whether it is set or
        // added.
        data.addFriendship("a", -500);
        assertEquals(0, data.getFriendshipScore("a"));
        data.addPlayerReputation("p", 500);
        assertEquals(100, data.getPlayerReputation("p"));
        // Reputation runs from -100 to 100, hunger from 0 to 20 and tiredness from 0 to 100, each
        // clamped at both ends.
        data.setPlayerReputation("p", -500);
        assertEquals(-100, data.getPlayerReputation("p"));
        data.setHunger(50);
        assertEquals(20, data.getHunger());
        data.decreaseHunger(30);
        assertEquals(0, data.getHunger());
        data.setTiredness(150);
        assertEquals(100, data.getTiredness());
        data.setTiredness(-5);
        assertEquals(0, data.getTiredness());
    }

    private static Set<String> draws(boolean hasPartner, boolean hasKids, boolean isKid) {
        Set<String> lines = new HashSet<>();
        for (int i = 0; i < 500; i++) {
            // Only the three flags vary between calls; the profession and the second argument stay
            // fixed.
            lines.add(DialogueManager.getMessage(VillagerProfession.f_35590_, 1000, hasPartner, hasKids, isKid));
        }
        return lines;
    }

    @Test
    void dialogueFollowsKidPartnerKidsAndProfession() {
        Set<String> kid = Set.of("I want to grow up to be like my parents!", "Playing is so much fun!",
            "When I grow up, I'll be a great worker!", "Can we play together?", "I love my family!");
        // With isKid set, only kid lines come out, even though partner and kids are also true.
        assertTrue(kid.containsAll(draws(true, true, true)));

        List<String> partner = List.of("My partner is the love of my life!", "Marriage is such a blessing.");
        List<String> parent = List.of("Children bring such joy!", "My little ones grow so fast!");
        String farming = "Farming is honest work.";
        Set<String> single = draws(false, false, false);
        assertTrue(single.contains(farming));
        // A single adult never says partner, parent or kid lines, but does say the profession
        // line.
        assertFalse(single.stream().anyMatch(line -> partner.contains(line) || parent.contains(line) || kid.contains(line)));
        assertTrue(draws(true, false, false).containsAll(partner));
        assertTrue(draws(false, true, false).containsAll(parent));
    }
}
