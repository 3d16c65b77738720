/*
 * Before each test the fixture looks up the farmer, its chat prefix and the player's UUID. The
 * farmer starts 3.0 blocks east of the player, as the listall and locate replies show. Replies are
 * compared word for word, and records are reloaded through data after each command.
 */
package com.weldavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.weldavio.data.VillagerData;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each /v family through the dispatcher: the reply and the change to the nearest villager's record. */
class CommandFamiliesTest extends WorldTest {
    private Villager farmer;
    /**
     * Chat prefix "<name> " that the farmer's replies start with.
     */
    private String says;
    /**
     * The player's UUID as text, the key that the reputation and mayor records use.
     */
    private String me;

    @BeforeEach
    void nearest() {
        farmer = villager("farmer");
        says = "<" + name(farmer) + "> ";
        me = uuid(game.player);
    }

    @Test
    void social() {
        assertTrue(say("/v compliment").get(0).startsWith(says));
        assertEquals(3, data(farmer).getPlayerReputation(me));
        assertEquals("happy", data(farmer).getMood());
        say("/v insult");
        // Compliment took reputation from 0 to 3, and insult then took it to -7, so an insult
        // subtracts 10.
        assertEquals(-7, data(farmer).getPlayerReputation(me));
        assertEquals("angry", data(farmer).getMood());

        // At 1000 blocks away no villager is in range, so greet gets a plain reply with no
        // speaker.
        game.run("goto 1000 64 1000");
        assertEquals(List.of("No villager nearby!"), say("/v greet"));
    }

    @Test
    void movement() {
        assertEquals(List.of(says + "I'll wait right here for you."), say("/v stay"));
        assertEquals("staying", data(farmer).getCurrentTask());
        // Stay records the farmer's spot as home, written as "x, y, z".
        assertEquals("3, 64, 0", data(farmer).getHomePosition());
        assertEquals(List.of("Calling all villagers to gather!"), say("/v gather"));
        assertTrue(game.villagers.stream().allMatch(v -> data(v).getCurrentTask().equals("gathering")));
        // The gather target is recorded in the same "x, y, z" form, here 0, 64, 0.
        assertEquals("0, 64, 0", data(game.hungry).getTaskTarget());
    }

    @Test
    void work() {
        VillagerData tired = data(farmer);
        tired.setTiredness(50);
        tired.save(farmer);
        assertEquals(List.of(says + "*sits down* Ahh, a nice break..."), say("/v rest"));
        assertEquals("resting", data(farmer).getCurrentTask());
        // Resting took tiredness from 50 to 30, so rest removes 20.
        assertEquals(30, data(farmer).getTiredness());
        say("/v work");
        assertEquals("working", data(farmer).getMood());
    }

    @Test
    void items() {
        assertEquals(List.of(says + "Thank you for the gift! I appreciate it!"), say("/v give emerald"));
        // The emerald gift raised reputation from 0 to 5.
        assertEquals(5, data(farmer).getPlayerReputation(me));
        assertEquals(List.of("Unknown item: stone"), say("/v give stone"));
        assertEquals(List.of(says + "I'll bring you bread!"), say("/v deliver bread"));
        // Deliver does not hand the item over at once; it puts the farmer into the following give
        // state with the item stored.
        assertEquals("following", data(farmer).getVgiveState());
        assertEquals(Items.f_42406_, data(farmer).getVgiveItem().getItem());
    }

    @Test
    void trade() {
        assertEquals(List.of(says + "Wow, 10 emeralds as a tip?! You're too generous!"), say("/v tip 10"));
        assertEquals(5, data(farmer).getPlayerReputation(me));
        // Typed without the slash, 65 and 0 both end in CommandSyntaxException, while 10 was
        // accepted above.
        assertThrows(CommandSyntaxException.class, () -> game.dispatcher.execute("v tip 65", new CommandSourceStack(game.player)));
        assertThrows(CommandSyntaxException.class, () -> game.dispatcher.execute("v tip 0", new CommandSourceStack(game.player)));
        say("/v hire");
        assertTrue(data(farmer).isFollowingPlayer());
        assertEquals("hired", data(farmer).getCurrentTask());
    }

    @Test
    void info() {
        assertEquals(List.of("=== Villager Info ===", "Name: " + name(farmer), "Profession: farmer", "Level: 1",
            "Health: 20.0/20.0", "Hunger: 20/20", "Mood: neutral", "Current Task: idle", "Your Reputation: 0"), say("/v info"));
        // Moving beside the hungry villager makes it the one that hunger reports on; its hunger is
        // 4 of 20.
        game.run("goto -7 64 2");
        assertEquals(List.of("<" + name(game.hungry) + "> I'm getting pretty hungry... (4/20)"), say("/v hunger"));
    }

    @Test
    void defense() {
        // Only the weaponsmith and the armorer answer the guard call, and both follow the player
        // while defending; the farmer is not pulled along.
        assertEquals(List.of("2 guards are coming to help!"), say("/v callguards"));
        for (String guard : List.of("weaponsmith", "armorer")) {
            assertEquals("defending", data(villager(guard)).getCurrentTask());
            assertEquals(me, data(villager(guard)).getFollowTargetUuid());
        }
        assertFalse(data(farmer).isFollowingPlayer());
    }

    @Test
    void mayor() {
        // Mayor claim covers all 7 villagers, the same count that listall gives.
        assertEquals(List.of("You are now the Mayor of 7 villagers! They will treat you with respect."), say("/v mayor claim"));
        assertTrue(data(farmer).isMayor(me));
        assertEquals(List.of(says + "*bows deeply* Your Honor!"), say("/v bow"));
        assertEquals(List.of(says + "Of course, Mayor! Special prices for you!"), say("/v discount"));
        assertEquals(List.of("You have resigned as mayor of 7 villagers."), say("/v mayor resign"));
        assertFalse(data(farmer).hasMayor());
        // After resigning, bow gets the ordinary reply instead of the mayor's.
        assertEquals(List.of(says + "*returns the bow politely*"), say("/v bow"));
    }

    @Test
    void activities() {
        assertEquals(List.of(says + "*starts dancing* La la la!"), say("/v dance"));
        assertEquals("dancing", data(farmer).getCurrentTask());
        assertEquals("happy", data(farmer).getMood());
        say("/v meditate");
        assertEquals("relaxed", data(farmer).getMood());
    }

    @Test
    void utility() {
        List<String> list = say("/v listall");
        assertEquals("=== Villagers in Area (7) ===", list.get(0));
        assertTrue(list.contains("- " + name(farmer) + " (farmer) - 3.0 blocks away"));
        // Of the 7 villagers one is the baby, which leaves 6 adults.
        assertEquals(List.of("=== Villager Count ===", "Total: 7", "Adults: 6", "Children: 1"), say("/v count"));
        assertEquals(List.of("Found " + name(farmer) + " 3.0 blocks to the East"), say("/v locate " + name(farmer)));
        List<String> help = say("/v help");
        // Help has 15 lines, with the utility family last.
        assertEquals(15, help.size());
        assertEquals("- Utility: listall, nearby, count, locate, summon, dismiss, teleport", help.get(14));
    }
}
