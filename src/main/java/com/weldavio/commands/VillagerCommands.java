/*
 * Registers a /v command tree with Brigadier and holds the handler behind each subcommand, all
 * acting on villagers around the calling player. Most handlers take one path: resolve the calling
 * ServerPlayer from the context, then pick either the nearest non-child villager through
 * getNearestVillager or every villager in a box through getNearbyVillagers. They then load that
 * villager's VillagerData, change fields such as mood, current task or per-player reputation, save
 * it back, and answer in chat. The state commands share is what VillagerData stores on each
 * villager, so each handler calls save after its changes. Handlers mostly return 1 for success and
 * 0 when no target was found or a precondition failed, and several subcommands simply delegate to
 * another handler.
 */
package com.weldavio.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.weldavio.data.VillagerData;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

/**
 * Comprehensive command system for villager interaction.
 * Uses /v <command> syntax with many variations and synonyms.
 */
public class VillagerCommands {

    /**
     * Builds the full /v tree in a single dispatcher.register call. Each leaf is bound through
     * executes to one private handler below, and Brigadier reports that handler's int result as
     * the command's outcome.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The root literal is v, and most children are bare literals with no arguments. give,
        // fetch, deliver, store and drop take one item word through StringArgumentType.string().
        // tip and pay take an amount that Brigadier limits to 1..64 before the handler runs.
        // rename, locate and mayor decree take the rest of the line through greedyString. mayor is
        // an inner literal whose own children form /v mayor claim and the rest, so its status does
        // not clash with /v status. The help text lists these names by hand, so a new node also
        // needs a line there.
        dispatcher.register(Commands.m_82127_("v")

            // === SOCIAL COMMANDS ===
            .then(Commands.m_82127_("greet").executes(VillagerCommands::greet))
            .then(Commands.m_82127_("wave").executes(VillagerCommands::wave))
            .then(Commands.m_82127_("bow").executes(VillagerCommands::bow))
            .then(Commands.m_82127_("thank").executes(VillagerCommands::thank))
            .then(Commands.m_82127_("joke").executes(VillagerCommands::joke))
            .then(Commands.m_82127_("compliment").executes(VillagerCommands::compliment))
            .then(Commands.m_82127_("flirt").executes(VillagerCommands::flirt))
            .then(Commands.m_82127_("insult").executes(VillagerCommands::insult))
            .then(Commands.m_82127_("apologize").executes(VillagerCommands::apologize))
            .then(Commands.m_82127_("cheer").executes(VillagerCommands::cheer))
            .then(Commands.m_82127_("comfort").executes(VillagerCommands::comfort))
            .then(Commands.m_82127_("encourage").executes(VillagerCommands::encourage))

            // === MOVEMENT COMMANDS ===
            .then(Commands.m_82127_("follow").executes(VillagerCommands::follow))
            .then(Commands.m_82127_("stop").executes(VillagerCommands::stop))
            .then(Commands.m_82127_("stay").executes(VillagerCommands::stay))
            .then(Commands.m_82127_("come").executes(VillagerCommands::come))
            .then(Commands.m_82127_("gohome").executes(VillagerCommands::goHome))
            .then(Commands.m_82127_("patrol").executes(VillagerCommands::patrol))
            .then(Commands.m_82127_("guard").executes(VillagerCommands::guard))
            .then(Commands.m_82127_("escort").executes(VillagerCommands::escort))
            .then(Commands.m_82127_("scatter").executes(VillagerCommands::scatter))
            .then(Commands.m_82127_("gather").executes(VillagerCommands::gather))
            .then(Commands.m_82127_("flee").executes(VillagerCommands::flee))
            .then(Commands.m_82127_("hide").executes(VillagerCommands::hide))

            // === WORK COMMANDS ===
            .then(Commands.m_82127_("work").executes(VillagerCommands::work))
            .then(Commands.m_82127_("rest").executes(VillagerCommands::rest))
            .then(Commands.m_82127_("sleep").executes(VillagerCommands::sleep))
            .then(Commands.m_82127_("wakeup").executes(VillagerCommands::wakeUp))
            .then(Commands.m_82127_("eat").executes(VillagerCommands::eat))
            .then(Commands.m_82127_("drink").executes(VillagerCommands::drink))
            .then(Commands.m_82127_("farm").executes(VillagerCommands::farm))
            .then(Commands.m_82127_("harvest").executes(VillagerCommands::harvest))
            .then(Commands.m_82127_("plant").executes(VillagerCommands::plant))
            .then(Commands.m_82127_("fish").executes(VillagerCommands::fish))
            .then(Commands.m_82127_("mine").executes(VillagerCommands::mine))
            .then(Commands.m_82127_("build").executes(VillagerCommands::build))
            .then(Commands.m_82127_("craft").executes(VillagerCommands::craft))
            .then(Commands.m_82127_("cook").executes(VillagerCommands::cook))
            .then(Commands.m_82127_("brew").executes(VillagerCommands::brew))
            .then(Commands.m_82127_("repair").executes(VillagerCommands::repair))
            .then(Commands.m_82127_("clean").executes(VillagerCommands::clean))
            .then(Commands.m_82127_("organize").executes(VillagerCommands::organize))

            // === ITEM COMMANDS ===
            .then(Commands.m_82127_("give")
                .then(Commands.m_82129_("item", StringArgumentType.string())
                    .executes(VillagerCommands::giveItem)))
            .then(Commands.m_82127_("fetch")
                .then(Commands.m_82129_("item", StringArgumentType.string())
                    .executes(VillagerCommands::fetchItem)))
            .then(Commands.m_82127_("deliver")
                .then(Commands.m_82129_("item", StringArgumentType.string())
                    .executes(VillagerCommands::deliverItem)))
            .then(Commands.m_82127_("store")
                .then(Commands.m_82129_("item", StringArgumentType.string())
                    .executes(VillagerCommands::storeItem)))
            .then(Commands.m_82127_("drop")
                .then(Commands.m_82129_("item", StringArgumentType.string())
                    .executes(VillagerCommands::dropItem)))

            // === TRADE COMMANDS ===
            .then(Commands.m_82127_("trade").executes(VillagerCommands::trade))
            .then(Commands.m_82127_("barter").executes(VillagerCommands::barter))
            .then(Commands.m_82127_("discount").executes(VillagerCommands::discount))
            .then(Commands.m_82127_("haggle").executes(VillagerCommands::haggle))
            .then(Commands.m_82127_("tip")
                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1, 64))
                    .executes(VillagerCommands::tip)))
            .then(Commands.m_82127_("pay")
                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1, 64))
                    .executes(VillagerCommands::pay)))
            .then(Commands.m_82127_("hire").executes(VillagerCommands::hire))
            .then(Commands.m_82127_("fire").executes(VillagerCommands::fire))
            .then(Commands.m_82127_("promote").executes(VillagerCommands::promote))
            .then(Commands.m_82127_("demote").executes(VillagerCommands::demote))

            // === INFO COMMANDS ===
            .then(Commands.m_82127_("info").executes(VillagerCommands::info))
            .then(Commands.m_82127_("status").executes(VillagerCommands::status))
            .then(Commands.m_82127_("stats").executes(VillagerCommands::stats))
            .then(Commands.m_82127_("mood").executes(VillagerCommands::mood))
            .then(Commands.m_82127_("hunger").executes(VillagerCommands::hungerStatus))
            .then(Commands.m_82127_("health").executes(VillagerCommands::health))
            .then(Commands.m_82127_("reputation").executes(VillagerCommands::reputation))
            .then(Commands.m_82127_("relationships").executes(VillagerCommands::relationships))
            .then(Commands.m_82127_("family").executes(VillagerCommands::family))
            .then(Commands.m_82127_("friends").executes(VillagerCommands::friends))
            .then(Commands.m_82127_("schedule").executes(VillagerCommands::schedule))
            .then(Commands.m_82127_("inventory").executes(VillagerCommands::inventory))

            // === SOCIAL/INTERACTION COMMANDS ===
            .then(Commands.m_82127_("rename")
                .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                    .executes(VillagerCommands::rename)))
            .then(Commands.m_82127_("befriend").executes(VillagerCommands::befriend))
            .then(Commands.m_82127_("marry").executes(VillagerCommands::marry))
            .then(Commands.m_82127_("divorce").executes(VillagerCommands::divorce))
            .then(Commands.m_82127_("adopt").executes(VillagerCommands::adopt))
            .then(Commands.m_82127_("disown").executes(VillagerCommands::disown))
            .then(Commands.m_82127_("introduce").executes(VillagerCommands::introduce))
            .then(Commands.m_82127_("matchmake").executes(VillagerCommands::matchmake))

            // === DEFENSE COMMANDS ===
            .then(Commands.m_82127_("alert").executes(VillagerCommands::alert))
            .then(Commands.m_82127_("callguards").executes(VillagerCommands::callGuards))
            .then(Commands.m_82127_("defend").executes(VillagerCommands::defend))
            .then(Commands.m_82127_("attack").executes(VillagerCommands::attack))
            .then(Commands.m_82127_("retreat").executes(VillagerCommands::retreat))
            .then(Commands.m_82127_("ringbell").executes(VillagerCommands::ringBell))
            .then(Commands.m_82127_("lockdown").executes(VillagerCommands::lockdown))
            .then(Commands.m_82127_("allclear").executes(VillagerCommands::allClear))

            // === MAYOR COMMANDS ===
            .then(Commands.m_82127_("mayor")
                .then(Commands.m_82127_("claim").executes(VillagerCommands::mayorClaim))
                .then(Commands.m_82127_("resign").executes(VillagerCommands::mayorResign))
                .then(Commands.m_82127_("status").executes(VillagerCommands::mayorStatus))
                .then(Commands.m_82127_("decree")
                    .then(Commands.m_82129_("message", StringArgumentType.greedyString())
                        .executes(VillagerCommands::mayorDecree)))
                .then(Commands.m_82127_("tax").executes(VillagerCommands::mayorTax))
                .then(Commands.m_82127_("festival").executes(VillagerCommands::mayorFestival))
                .then(Commands.m_82127_("curfew").executes(VillagerCommands::mayorCurfew))
                .then(Commands.m_82127_("holiday").executes(VillagerCommands::mayorHoliday))
                .then(Commands.m_82127_("bonus").executes(VillagerCommands::mayorBonus))
                .then(Commands.m_82127_("pardon").executes(VillagerCommands::mayorPardon)))

            // === ACTIVITY COMMANDS ===
            .then(Commands.m_82127_("dance").executes(VillagerCommands::dance))
            .then(Commands.m_82127_("sing").executes(VillagerCommands::sing))
            .then(Commands.m_82127_("celebrate").executes(VillagerCommands::celebrate))
            .then(Commands.m_82127_("mourn").executes(VillagerCommands::mourn))
            .then(Commands.m_82127_("pray").executes(VillagerCommands::pray))
            .then(Commands.m_82127_("meditate").executes(VillagerCommands::meditate))
            .then(Commands.m_82127_("exercise").executes(VillagerCommands::exercise))
            .then(Commands.m_82127_("relax").executes(VillagerCommands::relax))
            .then(Commands.m_82127_("socialize").executes(VillagerCommands::socialize))
            .then(Commands.m_82127_("gossip").executes(VillagerCommands::gossip))
            .then(Commands.m_82127_("story").executes(VillagerCommands::story))
            .then(Commands.m_82127_("teach").executes(VillagerCommands::teach))
            .then(Commands.m_82127_("learn").executes(VillagerCommands::learn))

            // === UTILITY COMMANDS ===
            .then(Commands.m_82127_("listall").executes(VillagerCommands::listAll))
            .then(Commands.m_82127_("nearby").executes(VillagerCommands::nearby))
            .then(Commands.m_82127_("count").executes(VillagerCommands::count))
            .then(Commands.m_82127_("locate")
                .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                    .executes(VillagerCommands::locate)))
            .then(Commands.m_82127_("summon").executes(VillagerCommands::summonNearest))
            .then(Commands.m_82127_("dismiss").executes(VillagerCommands::dismiss))
            .then(Commands.m_82127_("teleport").executes(VillagerCommands::teleportTo))
            .then(Commands.m_82127_("help").executes(VillagerCommands::help))
            .then(Commands.m_82127_("commands").executes(VillagerCommands::listCommands))
        );
    }

    // ===== HELPER METHODS =====

    private static Villager getNearestVillager(ServerPlayer player, int range) {
        // The box is derived from the player's own AABB with m_82400_(range), so range sets its
        // size. The villager query on the player's level then returns the Villager entities inside
        // that box, adults and children alike.
        AABB searchBox = player.m_20191_().m_82400_(range);
        List<Villager> villagers = player.m_9236_().m_45976_(Villager.class, searchBox);

        // Drops villagers for which m_6162_() is true, the same test count and adopt use to tell
        // children from adults. Of the rest it keeps the one with the smallest m_20280_(player),
        // the value listAll takes a square root of to show blocks. An empty box, or a box holding
        // only children, yields null, and each caller checks for that before touching the
        // villager.
        return villagers.stream()
            .filter(v -> !v.m_6162_())
            .min(Comparator.comparingDouble(v -> v.m_20280_(player)))
            .orElse(null);
    }

    /**
     * Returns the raw query result: not sorted by distance and including children, so callers that
     * take get(0) and get(1) get whatever order the level returns.
     */
    private static List<Villager> getNearbyVillagers(ServerPlayer player, int range) {
        AABB searchBox = player.m_20191_().m_82400_(range);
        return player.m_9236_().m_45976_(Villager.class, searchBox);
    }

    /**
     * Loads the villager's data only to read its name, and an empty name is shown as Villager. The
     * line has the form <Name> message and is sent through m_213846_ on this player. Handlers that
     * speak to the command source use m_288197_ or m_81352_ instead.
     */
    private static void sendVillagerMessage(ServerPlayer player, Villager villager, String message) {
        VillagerData data = VillagerData.load(villager);
        String name = data.getName().isEmpty() ? "Villager" : data.getName();
        player.m_213846_(Component.m_237113_("<" + name + "> " + message));
    }

    // ===== SOCIAL COMMANDS =====

    private static int greet(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Shared shape of the single-villager handlers: resolve the player with m_81375_() and
        // look for the nearest adult within the given range. On failure they report No villager
        // nearby! and return 0, so Brigadier counts the command as failed and no data is touched.
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // A greeting is worth 1 reputation point under this player's UUID string. The level's
        // m_46467_() value is stored as the last interaction time alongside it, and both reach the
        // villager in the one save call below.
        data.addPlayerReputation(player.m_20148_().toString(), 1);
        data.setLastInteractionTime(villager.m_9236_().m_46467_());
        data.save(villager);

        String[] responses = {
            "Hello there!", "Greetings, friend!", "Good day to you!", "Hello!", "Nice to see you!"
        };
        // Picks one of the five replies by an index from m_188503_(responses.length) on the
        // villager's m_217043_(). The same pattern serves joke, compliment, insult, flirt, haggle,
        // sing, gossip and story.
        sendVillagerMessage(player, villager, responses[villager.m_217043_().m_188503_(responses.length)]);
        return 1;
    }

    private static int wave(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Wave reaches a little farther, 15 blocks instead of 10, and is purely cosmetic: no data
        // is loaded or saved.
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }
        sendVillagerMessage(player, villager, "*waves back enthusiastically*");
        return 1;
    }

    private static int bow(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // isMayor takes the player's UUID string; a mayor gets the deep bow and anyone else the
        // polite one. Nothing is written, so no save follows.
        if (data.isMayor(player.m_20148_().toString())) {
            sendVillagerMessage(player, villager, "*bows deeply* Your Honor!");
        } else {
            sendVillagerMessage(player, villager, "*returns the bow politely*");
        }
        return 1;
    }

    private static int thank(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Thanks gives 2 reputation and forces the mood to happy, whatever it was before,
        // including angry after an insult.
        data.addPlayerReputation(player.m_20148_().toString(), 2);
        data.setMood("happy");
        data.save(villager);

        sendVillagerMessage(player, villager, "You're very welcome! It's my pleasure!");
        return 1;
    }

    private static int joke(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        String[] jokes = {
            "Why did the creeper cross the road? To get to the other SSSSSS!",
            "What's a skeleton's favorite instrument? The tromBONE!",
            "Why don't endermen ever get lonely? They always have each other's backs... literally!",
            "What do you call a pig that knows karate? A PORK CHOP!",
            "Why was the zombie so tired? Because he was DEAD on his feet!"
        };
        // A joke sets the mood to happy but leaves reputation alone, unlike compliment, which adds
        // 3 as well.
        VillagerData data = VillagerData.load(villager);
        data.setMood("happy");
        data.save(villager);

        sendVillagerMessage(player, villager, jokes[villager.m_217043_().m_188503_(jokes.length)] + " Haha!");
        return 1;
    }

    private static int compliment(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Compliment is the strongest of the repeatable social actions: 3 reputation plus a happy
        // mood. Seven compliments take a stranger from 0 to 21, past the 20 that follow requires.
        data.addPlayerReputation(player.m_20148_().toString(), 3);
        data.setMood("happy");
        data.save(villager);

        String[] responses = {
            "*blushes* Oh, you're too kind!",
            "That means so much to me, thank you!",
            "You just made my day!",
            "Aww, what a wonderful thing to say!",
            "*beams with pride* Thank you so much!"
        };
        sendVillagerMessage(player, villager, responses[villager.m_217043_().m_188503_(responses.length)]);
        return 1;
    }

    private static int flirt(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Flirt needs the player within 8 blocks, closer than most single-villager commands, so a
        // villager 9 blocks away counts as none.
        Villager villager = getNearestVillager(player, 8);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        int rep = data.getPlayerReputation(player.m_20148_().toString());

        String[] responses;
        // Branch order matters: a villager with a partner turns the player down whatever the
        // reputation, and only unpartnered villagers are tested against the reputation threshold.
        if (data.hasPartner()) {
            responses = new String[]{
                "I'm flattered, but I'm already taken!",
                "*awkwardly looks away* I have a partner...",
                "That's sweet, but my heart belongs to another."
            };
        } else if (rep > 50) {
            // The test is strictly greater than 50: at 50 the villager is still uncomfortable,
            // while at 51 it answers warmly and the player gains 5 more, reaching 56.
            responses = new String[]{
                "*giggles* Oh, you charmer!",
                "*blushes deeply* Stop, you're making me all flustered!",
                "Well aren't YOU smooth!"
            };
            data.addPlayerReputation(player.m_20148_().toString(), 5);
        } else {
            responses = new String[]{
                "Uh... we just met?",
                "*looks uncomfortable* Maybe we should get to know each other first...",
                "I'm flattered, but let's be friends first."
            };
        }

        // Saved on every path even though only the middle branch changed anything; for the other
        // two the write stores the data as it was loaded.
        data.save(villager);
        sendVillagerMessage(player, villager, responses[villager.m_217043_().m_188503_(responses.length)]);
        return 1;
    }

    private static int insult(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Insult costs 10 reputation and sets the mood to angry. From 0 that leaves the player at
        // -10, which apologize can climb back from, 5 at a time.
        data.addPlayerReputation(player.m_20148_().toString(), -10);
        data.setMood("angry");
        data.save(villager);

        String[] responses = {
            "How rude! I don't deserve that!",
            "*looks hurt* That was mean...",
            "HMPH! I won't forget this!",
            "What did I ever do to you?!",
            "*storms off angrily*"
        };
        sendVillagerMessage(player, villager, responses[villager.m_217043_().m_188503_(responses.length)]);
        return 1;
    }

    private static int apologize(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        int rep = data.getPlayerReputation(player.m_20148_().toString());

        // Only a negative reputation is raised. At -12 an apology gives -7 and a neutral mood, a
        // second gives -2 and a third gives 3; after that, apologies just reply.
        if (rep < 0) {
            data.addPlayerReputation(player.m_20148_().toString(), 5);
            data.setMood("neutral");
            sendVillagerMessage(player, villager, "I accept your apology. Let's move forward.");
        } else {
            sendVillagerMessage(player, villager, "Apology for what? Everything's fine between us!");
        }
        // Saved after the branch so the reputation and mood changes of the first case are kept; in
        // the second case the save writes back unchanged data.
        data.save(villager);
        return 1;
    }

    private static int cheer(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Cheer sets the mood to excited with no reputation change and works out to 15 blocks.
        data.setMood("excited");
        data.save(villager);
        sendVillagerMessage(player, villager, "Hooray! Woohoo! *jumps with excitement*");
        return 1;
    }

    private static int comfort(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 8);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Comforting works only on a sad or scared villager: it resets the mood to neutral and
        // adds 5 reputation. The constant-first equals calls do not throw if getMood returns null.
        // Any other mood leaves the data as it was, and the save writes it back unchanged.
        if ("sad".equals(data.getMood()) || "scared".equals(data.getMood())) {
            data.setMood("neutral");
            data.addPlayerReputation(player.m_20148_().toString(), 5);
            sendVillagerMessage(player, villager, "*sniff* Thank you for being there for me...");
        } else {
            sendVillagerMessage(player, villager, "I appreciate the thought, but I'm doing okay!");
        }
        data.save(villager);
        return 1;
    }

    private static int encourage(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Encourage sets excited, the same mood cheer gives, but adds 2 reputation too.
        data.setMood("excited");
        data.addPlayerReputation(player.m_20148_().toString(), 2);
        data.save(villager);

        sendVillagerMessage(player, villager, "You're right! I CAN do this! Thank you for believing in me!");
        return 1;
    }

    // ===== MOVEMENT COMMANDS =====

    private static int follow(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);

        // Check if player has enough reputation or is mayor
        int rep = data.getPlayerReputation(player.m_20148_().toString());
        // Following needs a reputation of at least 20 or mayorship of the villager. A player at 19
        // is refused and the handler returns 0 with nothing saved, while a single befriend (+20)
        // from 0 is enough to pass.
        if (rep < 20 && !data.isMayor(player.m_20148_().toString())) {
            sendVillagerMessage(player, villager, "I don't know you well enough to follow you.");
            return 0;
        }

        // The flag, the target UUID and the task following are set together. stop, fire and
        // dismiss clear the flag and the UUID together, so these writes should be kept in step.
        data.setFollowingPlayer(true);
        data.setFollowTargetUuid(player.m_20148_().toString());
        data.setCurrentTask("following");
        data.save(villager);

        // isMayor is called a second time here only to choose the wording of the reply.
        if (data.isMayor(player.m_20148_().toString())) {
            sendVillagerMessage(player, villager, "Of course, Mayor! I'll follow you anywhere!");
        } else {
            sendVillagerMessage(player, villager, "Alright, I'll come with you!");
        }
        return 1;
    }

    private static int stop(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Stop clears both follow fields and returns the task to idle. This undoes follow, hire or
        // summon whichever player set them, since the target UUID is not compared.
        data.setFollowingPlayer(false);
        data.setFollowTargetUuid("");
        data.setCurrentTask("idle");
        data.save(villager);

        // After the data is saved, m_26573_() is called on the villager's m_21573_(). gather and
        // summon pass the player's coordinates to that same object through m_26519_.
        villager.m_21573_().m_26573_();
        sendVillagerMessage(player, villager, "Okay, I'll stop here.");
        return 1;
    }

    private static int stay(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Stay turns following off but keeps the stored follow target UUID. It differs from stop
        // by the staying task and by recording a home position.
        data.setFollowingPlayer(false);
        data.setCurrentTask("staying");
        // The villager's current block position, taken through m_20183_().m_123344_(), becomes its
        // home position. guard stores one the same way, and both overwrite whatever home was
        // stored before.
        data.setHomePosition(villager.m_20183_().m_123344_());
        data.save(villager);

        villager.m_21573_().m_26573_();
        sendVillagerMessage(player, villager, "I'll wait right here for you.");
        return 1;
    }

    private static int come(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // come runs follow unchanged, including the 20-reputation gate and the 10-block range.
        return follow(ctx); // Same as follow
    }

    private static int goHome(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Going home clears the follow flag and sets the task. No position is given here, and the
        // follow target UUID is left as it was.
        data.setFollowingPlayer(false);
        data.setCurrentTask("going_home");
        data.save(villager);

        sendVillagerMessage(player, villager, "Alright, I'm heading home now. See you later!");
        return 1;
    }

    private static int patrol(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Patrol sets the task alone; unlike guard, it records no position.
        data.setCurrentTask("patrolling");
        data.save(villager);
        sendVillagerMessage(player, villager, "I'll keep an eye on this area!");
        return 1;
    }

    private static int guard(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Guard pins the villager's home position to where it stands now and sets the guarding
        // task.
        data.setCurrentTask("guarding");
        data.setHomePosition(villager.m_20183_().m_123344_());
        data.save(villager);

        sendVillagerMessage(player, villager, "I'll guard this spot! Nothing will get past me!");
        return 1;
    }

    private static int escort(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // escort runs follow unchanged, with the same reputation gate.
        return follow(ctx); // Same behavior
    }

    private static int scatter(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Scatter affects each villager in the 20-block box, children included, setting the
        // fleeing task and a scared mood. With none in range it reports an error and returns 0.
        List<Villager> villagers = getNearbyVillagers(player, 20);

        if (villagers.isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237113_("No villagers nearby!"));
            return 0;
        }

        for (Villager villager : villagers) {
            VillagerData data = VillagerData.load(villager);
            data.setCurrentTask("fleeing");
            data.setMood("scared");
            data.save(villager);
        }

        // Feedback goes to the command source through m_288197_ rather than as villager speech,
        // since there is no single speaker.
        ctx.getSource().m_288197_(() -> Component.m_237113_("Villagers are scattering!"), false);
        return 1;
    }

    private static int gather(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Gather reaches 30 blocks, farther than scatter, and like it includes children; an empty
        // box returns 0.
        List<Villager> villagers = getNearbyVillagers(player, 30);

        if (villagers.isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237113_("No villagers nearby!"));
            return 0;
        }

        for (Villager villager : villagers) {
            VillagerData data = VillagerData.load(villager);
            data.setCurrentTask("gathering");
            // Each villager stores the player's block position at the moment of the command as its
            // task target, so the player moving afterwards does not change the stored value.
            data.setTaskTarget(player.m_20183_().m_123344_());
            data.save(villager);

            // Besides the stored task, each villager is given the player's exact coordinates
            // through m_26519_ with a fourth argument of 0.6; summon makes the same call with 0.7.
            villager.m_21573_().m_26519_(player.m_20185_(), player.m_20186_(), player.m_20189_(), 0.6);
        }

        ctx.getSource().m_288197_(() -> Component.m_237113_("Calling all villagers to gather!"), false);
        return 1;
    }

    private static int flee(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // flee and retreat both delegate to scatter.
        return scatter(ctx); // Same behavior
    }

    private static int hide(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Hide is the single-villager form of lockdown: the hiding task and a scared mood for the
        // nearest adult within 15 blocks.
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        data.setCurrentTask("hiding");
        data.setMood("scared");
        data.save(villager);

        sendVillagerMessage(player, villager, "*nervously* I'll find somewhere safe to hide!");
        return 1;
    }

    // ===== WORK COMMANDS =====

    private static int work(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // The mood string working is one the mood command recognises, answering with its Busy
        // working line.
        data.setCurrentTask("working");
        data.setMood("working");
        data.save(villager);

        sendVillagerMessage(player, villager, "Time to get to work! *heads to workstation*");
        return 1;
    }

    private static int rest(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        data.setCurrentTask("resting");
        data.setMood("relaxed");
        // Tiredness drops by 20 and is clamped at 0: 45 becomes 25, and 15 becomes 0 rather than
        // -5.
        data.setTiredness(Math.max(0, data.getTiredness() - 20));
        data.save(villager);

        sendVillagerMessage(player, villager, "*sits down* Ahh, a nice break...");
        return 1;
    }

    private static int sleep(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Sleep sets the task only; tiredness is untouched, unlike rest, meditate and wakeup.
        data.setCurrentTask("sleeping");
        data.save(villager);

        sendVillagerMessage(player, villager, "*yawns* I'll head to bed now...");
        return 1;
    }

    private static int wakeUp(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        data.setCurrentTask("idle");
        // Waking up resets tiredness to 0 outright and returns the task to idle.
        data.setTiredness(0);
        data.save(villager);

        sendVillagerMessage(player, villager, "*stretches* Good morning! I'm awake!");
        return 1;
    }

    private static int eat(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Eat records the eating task but does not change hunger here. isHungry is read after the
        // save only to choose the reply.
        data.setCurrentTask("eating");
        data.save(villager);

        if (data.isHungry()) {
            sendVillagerMessage(player, villager, "Yes! I'm starving! Let me find some food!");
        } else {
            sendVillagerMessage(player, villager, "I'm not that hungry, but a snack sounds nice!");
        }
        return 1;
    }

    private static int drink(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        // Drink checks for a villager within 15 blocks and replies; no data is loaded.
        sendVillagerMessage(player, villager, "*drinks water* Ahh, refreshing!");
        return 1;
    }

    private static int farm(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Farm through organize share one shape: nearest adult within 15 blocks, set one task
        // string, save, reply. Only the task names and wording differ, and info shows the task
        // string exactly as written here.
        data.setCurrentTask("farming");
        data.save(villager);
        sendVillagerMessage(player, villager, "I'll tend to the crops!");
        return 1;
    }

    private static int harvest(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        data.setCurrentTask("harvesting");
        data.save(villager);
        sendVillagerMessage(player, villager, "Time to harvest! Let me check what's ready.");
        return 1;
    }

    private static int plant(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        data.setCurrentTask("planting");
        data.save(villager);
        sendVillagerMessage(player, villager, "I'll plant some seeds!");
        return 1;
    }

    private static int fish(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        data.setCurrentTask("fishing");
        data.save(villager);
        sendVillagerMessage(player, villager, "I'll head to the water to fish!");
        return 1;
    }

    private static int mine(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        data.setCurrentTask("mining");
        data.save(villager);
        // Mining follows the same pattern; the reluctant wording is the only difference.
        sendVillagerMessage(player, villager, "Mining? That's dangerous... but okay, I'll try!");
        return 1;
    }

    private static int build(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        data.setCurrentTask("building");
        data.save(villager);
        sendVillagerMessage(player, villager, "Let's build something amazing!");
        return 1;
    }

    private static int craft(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        data.setCurrentTask("crafting");
        data.save(villager);
        sendVillagerMessage(player, villager, "I'll craft something useful!");
        return 1;
    }

    private static int cook(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        data.setCurrentTask("cooking");
        data.save(villager);
        sendVillagerMessage(player, villager, "Time to prepare a delicious meal!");
        return 1;
    }

    private static int brew(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        data.setCurrentTask("brewing");
        data.save(villager);
        sendVillagerMessage(player, villager, "I'll brew some potions!");
        return 1;
    }

    private static int repair(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        data.setCurrentTask("repairing");
        data.save(villager);
        sendVillagerMessage(player, villager, "I'll fix things up around here!");
        return 1;
    }

    private static int clean(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        data.setCurrentTask("cleaning");
        data.save(villager);
        sendVillagerMessage(player, villager, "I'll tidy up the area!");
        return 1;
    }

    private static int organize(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        data.setCurrentTask("organizing");
        data.save(villager);
        sendVillagerMessage(player, villager, "I'll organize the storage!");
        return 1;
    }

    // ===== ITEM COMMANDS =====

    private static int giveItem(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Giving needs the player within 10 blocks and a name that findItem resolves.
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        String itemName = StringArgumentType.getString(ctx, "item");
        // The item argument came from StringArgumentType.string(), so a name with spaces must be
        // quoted; findItem then turns the spaces into underscores.
        Item item = findItem(itemName);

        // A name that findItem cannot resolve, or one that resolves to Items.f_41852_, is reported
        // as unknown and returns 0 with no reputation change.
        if (item == null || item == Items.f_41852_) {
            ctx.getSource().m_81352_(Component.m_237113_("Unknown item: " + itemName));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // The only effect of a valid gift is 5 reputation for the player; this handler touches no
        // item stack.
        data.addPlayerReputation(player.m_20148_().toString(), 5);
        data.save(villager);

        sendVillagerMessage(player, villager, "Thank you for the gift! I appreciate it!");
        return 1;
    }

    private static int fetchItem(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        String itemName = StringArgumentType.getString(ctx, "item");
        VillagerData data = VillagerData.load(villager);
        data.setCurrentTask("fetching");
        // The raw argument text is stored as the task target without calling findItem, so any word
        // is accepted, unlike give and deliver.
        data.setTaskTarget(itemName);
        data.save(villager);

        sendVillagerMessage(player, villager, "I'll try to find " + itemName + " for you!");
        return 1;
    }

    private static int deliverItem(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        String itemName = StringArgumentType.getString(ctx, "item");
        // Deliver validates the item the same way as give, and then builds a stack from the
        // resolved item.
        Item item = findItem(itemName);

        if (item == null || item == Items.f_41852_) {
            ctx.getSource().m_81352_(Component.m_237113_("Unknown item: " + itemName));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // The three vgive fields are written together: state following, a stack of exactly 1 of
        // the resolved item, and this player's UUID as the recipient. The current task is not
        // changed.
        data.setVgiveState("following");
        data.setVgiveItem(new ItemStack(item, 1));
        data.setVgiveTargetPlayer(player.m_20148_().toString());
        data.save(villager);

        sendVillagerMessage(player, villager, "I'll bring you " + itemName + "!");
        return 1;
    }

    private static int storeItem(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        // Store, like fetch, saves the unchecked item text as the task target, here with the task
        // storing.
        String itemName = StringArgumentType.getString(ctx, "item");
        VillagerData data = VillagerData.load(villager);
        data.setCurrentTask("storing");
        data.setTaskTarget(itemName);
        data.save(villager);

        sendVillagerMessage(player, villager, "I'll find a place to store " + itemName + "!");
        return 1;
    }

    private static int dropItem(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        // Drop needs its item argument only to parse; the handler ignores it and just replies.
        sendVillagerMessage(player, villager, "*drops item*");
        return 1;
    }

    // ===== TRADE COMMANDS =====

    private static int trade(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        // Trade sends a hint and changes nothing; barter delegates here.
        sendVillagerMessage(player, villager, "Right-click me to open my trading menu!");
        return 1;
    }

    private static int barter(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        return trade(ctx);
    }

    private static int discount(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        int rep = data.getPlayerReputation(player.m_20148_().toString());

        // Mayorship is checked first, so a mayor gets the special reply at any reputation. Others
        // need more than 50, and exactly 50 still counts as a stranger. Nothing is saved.
        if (data.isMayor(player.m_20148_().toString())) {
            sendVillagerMessage(player, villager, "Of course, Mayor! Special prices for you!");
        } else if (rep > 50) {
            sendVillagerMessage(player, villager, "For you, my friend? I'll give you a good deal!");
        } else {
            sendVillagerMessage(player, villager, "I can't offer discounts to strangers, sorry.");
        }
        return 1;
    }

    private static int haggle(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        String[] responses = {
            "Hmm... I can maybe lower the price a little...",
            "You drive a hard bargain! Let me think...",
            "My prices are fair, but I'll see what I can do.",
            "For you? I'll consider it.",
            "Let's negotiate!"
        };
        // Haggle picks a random reply and changes no data.
        sendVillagerMessage(player, villager, responses[villager.m_217043_().m_188503_(responses.length)]);
        return 1;
    }

    private static int tip(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        // The argument type has already limited amount to 1..64, so the handler needs no range
        // check of its own.
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        VillagerData data = VillagerData.load(villager);
        // Reputation rises by half the tip with integer division: a tip of 1 adds 0, 7 adds 3, and
        // 64 adds 32.
        data.addPlayerReputation(player.m_20148_().toString(), amount / 2);
        data.setMood("happy");
        data.save(villager);

        sendVillagerMessage(player, villager, "Wow, " + amount + " emeralds as a tip?! You're too generous!");
        return 1;
    }

    private static int pay(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        VillagerData data = VillagerData.load(villager);
        // Pay adds the full amount as reputation, twice what the same tip adds, but leaves the
        // mood alone.
        data.addPlayerReputation(player.m_20148_().toString(), amount);
        data.save(villager);

        sendVillagerMessage(player, villager, "Payment received! Thank you for your business.");
        return 1;
    }

    private static int hire(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Hire sets the same follow fields as follow without its reputation gate, uses the task
        // hired, and adds 10 reputation.
        data.setFollowingPlayer(true);
        data.setFollowTargetUuid(player.m_20148_().toString());
        data.setCurrentTask("hired");
        data.addPlayerReputation(player.m_20148_().toString(), 10);
        data.save(villager);

        sendVillagerMessage(player, villager, "I accept! I'll work for you now!");
        return 1;
    }

    private static int fire(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Fire clears the follow fields whether or not this player set them, then sets the task to
        // idle and the mood to sad; reputation is unchanged.
        data.setFollowingPlayer(false);
        data.setFollowTargetUuid("");
        data.setCurrentTask("idle");
        data.setMood("sad");
        data.save(villager);

        sendVillagerMessage(player, villager, "*looks dejected* I understand... Good luck to you.");
        return 1;
    }

    private static int promote(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Promote adds 10 reputation and sets excited; demote below mirrors it with -5 and sad.
        data.setMood("excited");
        data.addPlayerReputation(player.m_20148_().toString(), 10);
        data.save(villager);

        sendVillagerMessage(player, villager, "A promotion?! This is the best day of my life!");
        return 1;
    }

    private static int demote(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Demote takes away 5 reputation and leaves the task alone.
        data.setMood("sad");
        data.addPlayerReputation(player.m_20148_().toString(), -5);
        data.save(villager);

        sendVillagerMessage(player, villager, "*looks down* I'll try to do better...");
        return 1;
    }

    // ===== INFO COMMANDS =====

    private static int info(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // info shows Unknown for an empty name, where villager speech elsewhere falls back to
        // Villager.
        String name = data.getName().isEmpty() ? "Unknown" : data.getName();
        // The profession text and the level both come from the villager's m_7141_(); callGuards,
        // teach and listAll read the same profession text.
        String profession = villager.m_7141_().m_35571_().f_35600_();
        int level = villager.m_7141_().m_35576_();

        player.m_213846_(Component.m_237113_("=== Villager Info ==="));
        player.m_213846_(Component.m_237113_("Name: " + name));
        player.m_213846_(Component.m_237113_("Profession: " + profession));
        player.m_213846_(Component.m_237113_("Level: " + level));
        // Health and its maximum are formatted with one decimal place, giving lines such as
        // Health: 17.5/20.0.
        player.m_213846_(Component.m_237113_("Health: " + String.format("%.1f", villager.m_21223_()) + "/" + String.format("%.1f", villager.m_21233_())));
        player.m_213846_(Component.m_237113_("Hunger: " + data.getHunger() + "/" + data.getMaxHunger()));
        player.m_213846_(Component.m_237113_("Mood: " + data.getMood()));
        player.m_213846_(Component.m_237113_("Current Task: " + data.getCurrentTask()));
        player.m_213846_(Component.m_237113_("Your Reputation: " + data.getPlayerReputation(player.m_20148_().toString())));
        return 1;
    }

    private static int status(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // status and stats both delegate to info.
        return info(ctx);
    }

    private static int stats(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        return info(ctx);
    }

    private static int mood(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Moods without a case, such as neutral and alert, which other handlers here set, fall to
        // the default line. A Java switch on a null string throws, so this relies on getMood
        // returning a value.
        String moodText = switch (data.getMood()) {
            case "happy" -> "I'm feeling great today!";
            case "sad" -> "I'm feeling a bit down...";
            case "angry" -> "I'm quite upset right now!";
            case "scared" -> "I'm feeling nervous...";
            case "excited" -> "I'm so excited!";
            case "tired" -> "I'm pretty exhausted...";
            case "hungry" -> "I could really use some food...";
            case "working" -> "Busy working, but feeling productive!";
            case "relaxed" -> "Nice and relaxed!";
            default -> "I'm doing alright.";
        };

        sendVillagerMessage(player, villager, moodText);
        return 1;
    }

    private static int hungerStatus(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        int hunger = data.getHunger();
        String hungerText;

        // The bounds are inclusive and checked in order: 2 and below starving, 3 to 6 hungry, 7 to
        // 12 could eat, 13 and up full. A hunger of 7 therefore prints the could-eat line followed
        // by (7/max).
        if (hunger <= 2) hungerText = "I'm starving! Please, do you have any food?!";
        else if (hunger <= 6) hungerText = "I'm getting pretty hungry...";
        else if (hunger <= 12) hungerText = "I could eat, but I'm not too hungry.";
        else hungerText = "I'm nice and full!";

        sendVillagerMessage(player, villager, hungerText + " (" + hunger + "/" + data.getMaxHunger() + ")");
        return 1;
    }

    private static int health(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        float health = villager.m_21223_();
        float maxHealth = villager.m_21233_();
        String healthText;

        // Thresholds are fractions of maximum health with strict less-than. With a maximum of 20,
        // below 5 is badly injured, below 10 hurt, below 15 scratched, and 15 or more perfect; at
        // exactly 10 the villager reports a few scratches.
        if (health < maxHealth * 0.25) healthText = "I'm badly injured! I need help!";
        else if (health < maxHealth * 0.5) healthText = "I've been hurt... but I'll manage.";
        else if (health < maxHealth * 0.75) healthText = "I have a few scratches, nothing serious.";
        else healthText = "I'm in perfect health!";

        sendVillagerMessage(player, villager, healthText + " (" + String.format("%.1f", health) + "/" + String.format("%.1f", maxHealth) + ")");
        return 1;
    }

    private static int reputation(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        int rep = data.getPlayerReputation(player.m_20148_().toString());
        String repText;

        // Strict less-than gives five bands: below -50, -50 to -21, -20 to 19, 20 to 49, and 50
        // up. So -50 gets the don't-trust line rather than leave-me-alone, 20 is the first score
        // counted as good, and the raw score is appended.
        if (rep < -50) repText = "I don't want to talk to you. Leave me alone!";
        else if (rep < -20) repText = "I don't trust you very much...";
        else if (rep < 20) repText = "You seem okay, I guess.";
        else if (rep < 50) repText = "You're a good person! I like you.";
        else repText = "You're one of my favorite people! I trust you completely!";

        sendVillagerMessage(player, villager, repText + " (Reputation: " + rep + ")");
        return 1;
    }

    private static int relationships(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        player.m_213846_(Component.m_237113_("=== Relationships ==="));

        // The partner is shown as its stored UUID string, not a name, together with intimacy,
        // which marry sets to 50.
        if (data.hasPartner()) {
            player.m_213846_(Component.m_237113_("Partner: " + data.getPartnerUuid()));
            player.m_213846_(Component.m_237113_("Intimacy: " + data.getIntimacy()));
        } else {
            player.m_213846_(Component.m_237113_("Partner: None"));
        }

        // The child count line appears only when the kid list is non-empty; a villager with none
        // shows just its partner line.
        List<String> kids = data.getKidUuids();
        if (!kids.isEmpty()) {
            player.m_213846_(Component.m_237113_("Children: " + kids.size()));
        }
        return 1;
    }

    private static int family(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        return relationships(ctx);
    }

    private static int friends(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Friendship scores are keyed by the other villager's UUID string, the form in which
        // introduce and matchmake write them.
        Map<String, Integer> socialScores = data.getSocialScores();

        player.m_213846_(Component.m_237113_("=== Friends ==="));
        if (socialScores.isEmpty()) {
            player.m_213846_(Component.m_237113_("No friends yet."));
        } else {
            socialScores.forEach((uuid, score) -> {
                // Only the first eight characters of each key are shown, which for a standard UUID
                // string is its first group.
                player.m_213846_(Component.m_237113_("- " + uuid.substring(0, 8) + ": " + score + " friendship"));
            });
        }
        return 1;
    }

    private static int schedule(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        // The schedule is fixed text; the villager lookup only decides whether the command
        // succeeds.
        player.m_213846_(Component.m_237113_("=== Daily Schedule ==="));
        player.m_213846_(Component.m_237113_("Morning: Work at profession station"));
        player.m_213846_(Component.m_237113_("Noon: Break and socialize"));
        player.m_213846_(Component.m_237113_("Afternoon: Continue working"));
        player.m_213846_(Component.m_237113_("Evening: Return home"));
        player.m_213846_(Component.m_237113_("Night: Sleep"));
        return 1;
    }

    private static int inventory(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        // inventory replies with a fixed line and reads no data.
        sendVillagerMessage(player, villager, "I'm not carrying much right now.");
        return 1;
    }

    // ===== SOCIAL/INTERACTION COMMANDS =====

    private static int rename(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        // The name argument is greedy, so /v rename Old Bob sets the name Old Bob, space included,
        // replacing the old name outright.
        String newName = StringArgumentType.getString(ctx, "name");
        VillagerData data = VillagerData.load(villager);
        String oldName = data.getName();
        data.setName(newName);
        data.save(villager);

        // The old name is captured before setName so the message can still show it, and an empty
        // old name reads as villager. oldName and newName are effectively final, as the lambda
        // requires.
        ctx.getSource().m_288197_(() -> Component.m_237113_("Renamed " +
            (oldName.isEmpty() ? "villager" : oldName) + " to " + newName), false);
        return 1;
    }

    private static int befriend(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Befriend adds 20 reputation in one step: from 0 it lands exactly on the 20 that follow
        // requires.
        data.addPlayerReputation(player.m_20148_().toString(), 20);
        data.setMood("happy");
        data.save(villager);

        sendVillagerMessage(player, villager, "I'd love to be your friend!");
        return 1;
    }

    private static int marry(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();

        // Find two nearby villagers
        List<Villager> villagers = getNearbyVillagers(player, 10);
        // Marriage uses the raw nearby list within 10 blocks, so it needs two villager entities,
        // children included.
        if (villagers.size() < 2) {
            ctx.getSource().m_81352_(Component.m_237113_("Need at least 2 villagers nearby to marry them!"));
            return 0;
        }

        // The pair is the first two entries in query order, not the two closest, and the player
        // cannot choose which two are used.
        Villager v1 = villagers.get(0);
        Villager v2 = villagers.get(1);

        VillagerData d1 = VillagerData.load(v1);
        VillagerData d2 = VillagerData.load(v2);

        // Both villagers are checked before either record is written, so a refusal leaves both
        // unchanged and returns 0.
        if (d1.hasPartner() || d2.hasPartner()) {
            ctx.getSource().m_81352_(Component.m_237113_("One of these villagers is already partnered!"));
            return 0;
        }

        // Each partner field holds the other villager's UUID string, and both start at intimacy 50
        // with an excited mood; divorce later finds the partner by that UUID.
        d1.setPartnerUuid(v2.m_20148_().toString());
        d2.setPartnerUuid(v1.m_20148_().toString());
        d1.setIntimacy(50);
        d2.setIntimacy(50);
        d1.setMood("excited");
        d2.setMood("excited");
        d1.save(v1);
        d2.save(v2);

        String name1 = d1.getName().isEmpty() ? "Villager" : d1.getName();
        String name2 = d2.getName().isEmpty() ? "Villager" : d2.getName();

        ctx.getSource().m_288197_(() -> Component.m_237113_(name1 + " and " + name2 + " are now married!"), false);
        return 1;
    }

    private static int divorce(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // A villager without a partner replies and the command returns 0 without saving.
        if (!data.hasPartner()) {
            sendVillagerMessage(player, villager, "I'm not married...");
            return 0;
        }

        // The former partner's record is cleared too, so neither still records the marriage.
        for (Villager other : getNearbyVillagers(player, 50)) {
            // The partner is found by comparing UUID strings among villagers within 50 blocks of
            // the player. A partner outside that box is not reached here and keeps its own partner
            // field and intimacy.
            if (other.m_20148_().toString().equals(data.getPartnerUuid())) {
                VillagerData otherData = VillagerData.load(other);
                otherData.setPartnerUuid("");
                otherData.setIntimacy(0);
                otherData.save(other);
            }
        }

        // The villager's own record is cleared whether or not the partner was found, and this
        // villager alone turns sad.
        data.setPartnerUuid("");
        data.setIntimacy(0);
        data.setMood("sad");
        data.save(villager);

        sendVillagerMessage(player, villager, "*cries* It's over...");
        return 1;
    }

    private static int adopt(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();

        // Find two nearby villagers (one adult, one child)
        List<Villager> villagers = getNearbyVillagers(player, 10);
        Villager adult = null;
        Villager child = null;

        // Walks the list in query order. The first villager for which m_6162_() is true becomes
        // the child and the first for which it is false becomes the adult; later villagers of
        // either kind are ignored.
        for (Villager v : villagers) {
            if (v.m_6162_() && child == null) {
                child = v;
            } else if (!v.m_6162_() && adult == null) {
                adult = v;
            }
        }

        // Fails with 0 unless the list held at least one of each kind.
        if (adult == null || child == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Need an adult and a child villager nearby!"));
            return 0;
        }

        VillagerData adultData = VillagerData.load(adult);
        VillagerData childData = VillagerData.load(child);

        // The adult records the child's UUID string and the child's age field is set to kid.
        // Nothing here records the adult on the child's side.
        adultData.addKid(child.m_20148_().toString());
        childData.setAge("kid");
        adultData.save(adult);
        childData.save(child);

        String adultName = adultData.getName().isEmpty() ? "Villager" : adultData.getName();
        ctx.getSource().m_288197_(() -> Component.m_237113_(adultName + " has adopted the child!"), false);
        return 1;
    }

    private static int disown(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // A villager with no recorded children replies and returns 0 without saving.
        if (data.getKidUuids().isEmpty()) {
            sendVillagerMessage(player, villager, "I don't have any children...");
            return 0;
        }

        // The kid list is cleared through the list getKidUuids returns, then the mood becomes sad
        // and the data is saved.
        data.getKidUuids().clear();
        data.setMood("sad");
        data.save(villager);

        sendVillagerMessage(player, villager, "*looks heartbroken* If that's what you want...");
        return 1;
    }

    private static int introduce(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();

        List<Villager> villagers = getNearbyVillagers(player, 10);
        // introduce and matchmake pick their pair the same way as marry: the first two entries of
        // the 10-block list, with no check on any friendship they already have.
        if (villagers.size() < 2) {
            ctx.getSource().m_81352_(Component.m_237113_("Need at least 2 villagers nearby to introduce them!"));
            return 0;
        }

        Villager v1 = villagers.get(0);
        Villager v2 = villagers.get(1);

        VillagerData d1 = VillagerData.load(v1);
        VillagerData d2 = VillagerData.load(v2);

        // Friendship goes up by 10 in each direction, keyed by the other villager's UUID string,
        // so each side keeps its own score.
        d1.addFriendship(v2.m_20148_().toString(), 10);
        d2.addFriendship(v1.m_20148_().toString(), 10);

        d1.save(v1);
        d2.save(v2);

        String name1 = d1.getName().isEmpty() ? "Villager" : d1.getName();
        String name2 = d2.getName().isEmpty() ? "Villager" : d2.getName();

        // The exchange is sent straight to the player in the same <Name> form that
        // sendVillagerMessage builds, because two speakers are involved.
        player.m_213846_(Component.m_237113_("<" + name1 + "> Nice to meet you, " + name2 + "!"));
        player.m_213846_(Component.m_237113_("<" + name2 + "> Pleasure to meet you too!"));
        return 1;
    }

    private static int matchmake(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();

        List<Villager> villagers = getNearbyVillagers(player, 10);
        if (villagers.size() < 2) {
            ctx.getSource().m_81352_(Component.m_237113_("Need at least 2 villagers nearby!"));
            return 0;
        }

        Villager v1 = villagers.get(0);
        Villager v2 = villagers.get(1);

        VillagerData d1 = VillagerData.load(v1);
        VillagerData d2 = VillagerData.load(v2);

        // Matchmake is a stronger introduce: 30 friendship each way, and both moods set to happy.
        d1.addFriendship(v2.m_20148_().toString(), 30);
        d2.addFriendship(v1.m_20148_().toString(), 30);
        d1.setMood("happy");
        d2.setMood("happy");
        d1.save(v1);
        d2.save(v2);

        String name1 = d1.getName().isEmpty() ? "Villager" : d1.getName();
        String name2 = d2.getName().isEmpty() ? "Villager" : d2.getName();

        ctx.getSource().m_288197_(() -> Component.m_237113_("You've encouraged " + name1 + " and " + name2 + " to get to know each other!"), false);
        return 1;
    }

    // ===== DEFENSE COMMANDS =====

    private static int alert(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // There is no empty check: with no villagers in 30 blocks the command still succeeds and
        // reports Alerted 0 villagers!.
        List<Villager> villagers = getNearbyVillagers(player, 30);

        for (Villager villager : villagers) {
            VillagerData data = VillagerData.load(villager);
            data.setMood("scared");
            data.setCurrentTask("alert");
            data.save(villager);
        }

        ctx.getSource().m_288197_(() -> Component.m_237113_("Alerted " + villagers.size() + " villagers!"), false);
        return 1;
    }

    private static int callGuards(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        List<Villager> villagers = getNearbyVillagers(player, 40);

        int guards = 0;
        for (Villager villager : villagers) {
            // Profession ids are lowercase, so compare case-insensitively
            String profession = villager.m_7141_().m_35571_().f_35600_().toUpperCase();
            // Because the text was upper-cased, these substring tests match the profession text in
            // any letter case. Only weaponsmiths and armorers are counted, and they are set to
            // defend and to follow this player.
            if (profession.contains("WEAPONSMITH") || profession.contains("ARMORER")) {
                VillagerData data = VillagerData.load(villager);
                data.setCurrentTask("defending");
                data.setFollowingPlayer(true);
                data.setFollowTargetUuid(player.m_20148_().toString());
                data.save(villager);
                guards++;
            }
        }

        if (guards > 0) {
            // The counter is copied into an effectively final local so the feedback lambda can
            // capture it.
            int guardCount = guards;
            ctx.getSource().m_288197_(() -> Component.m_237113_(guardCount + " guards are coming to help!"), false);
        } else {
            ctx.getSource().m_81352_(Component.m_237113_("No guards (weaponsmiths/armorers) found nearby!"));
        }
        // Returns 1 in both branches, so finding no guards shows an error message but still counts
        // as success.
        return 1;
    }

    private static int defend(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Defend sets the defending task for each villager within 20 blocks, children included,
        // and succeeds even when there are none.
        List<Villager> villagers = getNearbyVillagers(player, 20);

        for (Villager villager : villagers) {
            VillagerData data = VillagerData.load(villager);
            data.setCurrentTask("defending");
            data.save(villager);
        }

        ctx.getSource().m_288197_(() -> Component.m_237113_("Villagers are now defending the area!"), false);
        return 1;
    }

    private static int attack(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // The result of m_81375_() is not kept. The handler refuses each time with a failure
        // message and returns 0.
        ctx.getSource().m_81375_();
        ctx.getSource().m_81352_(Component.m_237113_("Villagers are peaceful and cannot attack!"));
        return 0;
    }

    private static int retreat(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // retreat delegates to scatter.
        return scatter(ctx);
    }

    private static int ringBell(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Ringing the bell reaches 50 blocks and sets the gathering task like gather does, but
        // with no target position or movement call. The mood alert has no case in mood, so it
        // reads as the default line.
        List<Villager> villagers = getNearbyVillagers(player, 50);

        for (Villager villager : villagers) {
            VillagerData data = VillagerData.load(villager);
            data.setCurrentTask("gathering");
            data.setMood("alert");
            data.save(villager);
        }

        ctx.getSource().m_288197_(() -> Component.m_237113_("The bell has been rung! " + villagers.size() + " villagers are responding!"), false);
        return 1;
    }

    private static int lockdown(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Lockdown applies hide to everyone within 50 blocks; allClear below resets them to idle
        // and relaxed.
        List<Villager> villagers = getNearbyVillagers(player, 50);

        for (Villager villager : villagers) {
            VillagerData data = VillagerData.load(villager);
            data.setCurrentTask("hiding");
            data.setMood("scared");
            data.save(villager);
        }

        ctx.getSource().m_288197_(() -> Component.m_237113_("Lockdown initiated! Villagers are seeking shelter!"), false);
        return 1;
    }

    private static int allClear(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // All clear resets each villager in 50 blocks to idle and relaxed, whatever task or mood
        // it had.
        List<Villager> villagers = getNearbyVillagers(player, 50);

        for (Villager villager : villagers) {
            VillagerData data = VillagerData.load(villager);
            data.setCurrentTask("idle");
            data.setMood("relaxed");
            data.save(villager);
        }

        ctx.getSource().m_288197_(() -> Component.m_237113_("All clear! Villagers are returning to normal."), false);
        return 1;
    }

    // ===== MAYOR COMMANDS =====

    private static int mayorClaim(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Claiming needs at least one villager within 50 blocks; an empty box returns 0.
        List<Villager> villagers = getNearbyVillagers(player, 50);

        if (villagers.isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237113_("No villagers nearby to become mayor of!"));
            return 0;
        }

        String playerUuid = player.m_20148_().toString();
        int count = 0;

        for (Villager villager : villagers) {
            VillagerData data = VillagerData.load(villager);
            // Only villagers with no mayor at all are claimed, so an existing mayor, including the
            // caller, is kept. Each newly claimed villager also gives the player 20 reputation:
            // with 6 of 8 unclaimed, the message reports 6 and the other 2 are left untouched.
            if (!data.hasMayor()) {
                data.setVillageMayorUuid(playerUuid);
                data.addPlayerReputation(playerUuid, 20);
                data.save(villager);
                count++;
            }
        }

        if (count > 0) {
            // count is copied into a final local so the lambda can capture it.
            int finalCount = count;
            ctx.getSource().m_288197_(() -> Component.m_237113_("You are now the Mayor of " + finalCount + " villagers! They will treat you with respect."), false);
        } else {
            ctx.getSource().m_81352_(Component.m_237113_("These villagers already have a mayor!"));
        }
        // When every villager already had a mayor, the error is shown but the command still
        // returns 1.
        return 1;
    }

    private static int mayorResign(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        List<Villager> villagers = getNearbyVillagers(player, 50);

        String playerUuid = player.m_20148_().toString();
        int count = 0;

        for (Villager villager : villagers) {
            VillagerData data = VillagerData.load(villager);
            // Resign clears the mayor field only where this player is mayor; the reputation gained
            // from claiming is kept.
            if (data.isMayor(playerUuid)) {
                data.setVillageMayorUuid("");
                data.save(villager);
                count++;
            }
        }

        if (count > 0) {
            int finalCount = count;
            ctx.getSource().m_288197_(() -> Component.m_237113_("You have resigned as mayor of " + finalCount + " villagers."), false);
        } else {
            ctx.getSource().m_81352_(Component.m_237113_("You are not the mayor of any nearby villagers!"));
        }
        return 1;
    }

    private static int mayorStatus(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Status scans 100 blocks, twice the box used by claim and resign, so it can count
        // villagers those commands would not reach.
        List<Villager> villagers = getNearbyVillagers(player, 100);

        String playerUuid = player.m_20148_().toString();
        int count = 0;

        for (Villager villager : villagers) {
            VillagerData data = VillagerData.load(villager);
            if (data.isMayor(playerUuid)) {
                count++;
            }
        }

        if (count > 0) {
            int finalCount = count;
            ctx.getSource().m_288197_(() -> Component.m_237113_("You are the mayor of " + finalCount + " villagers in this area!"), false);
        } else {
            ctx.getSource().m_288197_(() -> Component.m_237113_("You are not a mayor in this area."), false);
        }
        return 1;
    }

    private static int mayorDecree(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // The decree text is the greedy remainder of the line. The only check is that the player
        // is mayor of at least one villager within 50 blocks, and count is used solely for that
        // test.
        String message = StringArgumentType.getString(ctx, "message");
        List<Villager> villagers = getNearbyVillagers(player, 50);

        String playerUuid = player.m_20148_().toString();
        int count = 0;

        for (Villager villager : villagers) {
            VillagerData data = VillagerData.load(villager);
            if (data.isMayor(playerUuid)) {
                count++;
            }
        }

        if (count > 0) {
            // The decree line is the only feedback call here with true as its second argument; the
            // confirmation uses false and the error uses m_81352_.
            ctx.getSource().m_288197_(() -> Component.m_237113_("[MAYOR DECREE] " + message), true);
            ctx.getSource().m_288197_(() -> Component.m_237113_("Your decree has been heard by the villagers!"), false);
        } else {
            ctx.getSource().m_81352_(Component.m_237113_("You are not a mayor here!"));
        }
        return 1;
    }

    private static int mayorTax(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ctx.getSource().m_81375_();
        // Tax only sends a notice and returns 1; the player lookup above is not used.
        ctx.getSource().m_288197_(() -> Component.m_237113_("Tax collection feature coming soon!"), false);
        return 1;
    }

    private static int mayorFestival(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Festival, curfew and holiday apply to each villager within 50 blocks without calling
        // isMayor, unlike bonus, decree and resign.
        List<Villager> villagers = getNearbyVillagers(player, 50);

        for (Villager villager : villagers) {
            VillagerData data = VillagerData.load(villager);
            data.setMood("excited");
            data.setCurrentTask("celebrating");
            data.save(villager);
        }

        ctx.getSource().m_288197_(() -> Component.m_237113_("Festival declared! Villagers are celebrating!"), false);
        return 1;
    }

    private static int mayorCurfew(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Curfew sets the going_home task like gohome, but leaves the follow flag alone.
        List<Villager> villagers = getNearbyVillagers(player, 50);

        for (Villager villager : villagers) {
            VillagerData data = VillagerData.load(villager);
            data.setCurrentTask("going_home");
            data.save(villager);
        }

        ctx.getSource().m_288197_(() -> Component.m_237113_("Curfew declared! Villagers are heading home!"), false);
        return 1;
    }

    private static int mayorHoliday(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Holiday sets happy and resting; unlike rest, it does not reduce tiredness.
        List<Villager> villagers = getNearbyVillagers(player, 50);

        for (Villager villager : villagers) {
            VillagerData data = VillagerData.load(villager);
            data.setMood("happy");
            data.setCurrentTask("resting");
            data.save(villager);
        }

        ctx.getSource().m_288197_(() -> Component.m_237113_("Holiday declared! Villagers are taking the day off!"), false);
        return 1;
    }

    private static int mayorBonus(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        List<Villager> villagers = getNearbyVillagers(player, 50);
        String playerUuid = player.m_20148_().toString();

        for (Villager villager : villagers) {
            VillagerData data = VillagerData.load(villager);
            // Bonus changes only villagers whose mayor is this player, adding 5 reputation and a
            // happy mood to each; the message is sent even when none matched.
            if (data.isMayor(playerUuid)) {
                data.addPlayerReputation(playerUuid, 5);
                data.setMood("happy");
                data.save(villager);
            }
        }

        ctx.getSource().m_288197_(() -> Component.m_237113_("Bonuses given! Villagers are grateful!"), false);
        return 1;
    }

    private static int mayorPardon(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Pardon sets this player's reputation with the nearest villager to exactly 0, which
        // lowers it if it was positive; isMayor is not called.
        data.setPlayerReputation(player.m_20148_().toString(), 0);
        data.setMood("neutral");
        data.save(villager);

        sendVillagerMessage(player, villager, "Thank you for your mercy, Mayor!");
        return 1;
    }

    // ===== ACTIVITY COMMANDS =====

    private static int dance(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        // Dance sets happy and the dancing task for the nearest adult within 15 blocks.
        VillagerData data = VillagerData.load(villager);
        data.setMood("happy");
        data.setCurrentTask("dancing");
        data.save(villager);
        sendVillagerMessage(player, villager, "*starts dancing* La la la!");
        return 1;
    }

    private static int sing(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        data.setMood("happy");
        data.save(villager);

        // Singing sets the mood before picking one of four songs by the same random-index pattern.
        String[] songs = {
            "*sings* Tra la la la la...",
            "*hums a tune* Hmm hmm hmm...",
            "*sings* Mine diamonds, mine diamonds tonight...",
            "*sings a happy melody*"
        };
        sendVillagerMessage(player, villager, songs[villager.m_217043_().m_188503_(songs.length)]);
        return 1;
    }

    private static int celebrate(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Celebrate is the 20-block version of festival, with the same mood and task.
        List<Villager> villagers = getNearbyVillagers(player, 20);

        for (Villager villager : villagers) {
            VillagerData data = VillagerData.load(villager);
            data.setMood("excited");
            data.setCurrentTask("celebrating");
            data.save(villager);
        }

        ctx.getSource().m_288197_(() -> Component.m_237113_("Villagers are celebrating!"), false);
        return 1;
    }

    private static int mourn(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Mourn changes the mood alone, leaving each villager's task as it was.
        List<Villager> villagers = getNearbyVillagers(player, 20);

        for (Villager villager : villagers) {
            VillagerData data = VillagerData.load(villager);
            data.setMood("sad");
            data.save(villager);
        }

        ctx.getSource().m_288197_(() -> Component.m_237113_("Villagers are mourning..."), false);
        return 1;
    }

    private static int pray(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }
        // Pray only replies; no data is loaded or saved.
        sendVillagerMessage(player, villager, "*bows head in prayer*");
        return 1;
    }

    private static int meditate(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        data.setMood("relaxed");
        // Meditation lowers tiredness by 30, clamped at 0: 50 becomes 20 and 25 becomes 0. The
        // task is not changed.
        data.setTiredness(Math.max(0, data.getTiredness() - 30));
        data.save(villager);

        sendVillagerMessage(player, villager, "*sits peacefully* Ommmm...");
        return 1;
    }

    private static int exercise(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Exercise sets the task only; tiredness is not raised.
        data.setCurrentTask("exercising");
        data.save(villager);
        sendVillagerMessage(player, villager, "*starts exercising* One, two, three, four!");
        return 1;
    }

    private static int relax(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Relax sets both the relaxed mood and the relaxing task, while rest also lowers
        // tiredness.
        data.setMood("relaxed");
        data.setCurrentTask("relaxing");
        data.save(villager);
        sendVillagerMessage(player, villager, "*stretches and relaxes* Ahhhh...");
        return 1;
    }

    private static int socialize(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 15);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Socialize sets the task only and adds no friendship; introduce and matchmake are the
        // commands that write friendship scores.
        data.setCurrentTask("socializing");
        data.save(villager);
        sendVillagerMessage(player, villager, "I'll go chat with some friends!");
        return 1;
    }

    private static int gossip(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        // Gossip picks one of five fixed lines at random and writes nothing.
        String[] gossips = {
            "*whispers* Did you hear about the farmer down the road?",
            "Between you and me... I think the librarian has a crush on someone!",
            "I heard there's buried treasure near the village well!",
            "*looks around* The blacksmith has been acting strange lately...",
            "Word is, a wandering trader is coming soon!"
        };
        sendVillagerMessage(player, villager, gossips[villager.m_217043_().m_188503_(gossips.length)]);
        return 1;
    }

    private static int story(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        // Story works like gossip, over five fixed openings.
        String[] stories = {
            "Let me tell you about the time I met a traveling merchant from far away lands...",
            "Long ago, a hero saved our village from a terrible zombie siege...",
            "My grandmother used to say that diamonds bring good fortune...",
            "There's an old legend about an enderman who fell in love with a flower...",
            "Once upon a time, there was a villager who dreamed of exploring the Nether..."
        };
        sendVillagerMessage(player, villager, stories[villager.m_217043_().m_188503_(stories.length)]);
        return 1;
    }

    private static int teach(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        data.setCurrentTask("teaching");
        data.save(villager);
        // The profession text from m_7141_().m_35571_() is lower-cased and placed in the sentence
        // as it stands.
        String profession = villager.m_7141_().m_35571_().f_35600_().toLowerCase();
        sendVillagerMessage(player, villager, "Let me teach you about being a " + profession + "!");
        return 1;
    }

    private static int learn(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Villager villager = getNearestVillager(player, 10);
        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        // Learn sets the learning task and replies; nothing else is recorded.
        data.setCurrentTask("learning");
        data.save(villager);
        sendVillagerMessage(player, villager, "I'm eager to learn! What can you teach me?");
        return 1;
    }

    // ===== UTILITY COMMANDS =====

    private static int listAll(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Lists each villager within 100 blocks, children included, in query order, with the count
        // in the header.
        List<Villager> villagers = getNearbyVillagers(player, 100);

        player.m_213846_(Component.m_237113_("=== Villagers in Area (" + villagers.size() + ") ==="));

        for (Villager villager : villagers) {
            VillagerData data = VillagerData.load(villager);
            String name = data.getName().isEmpty() ? "Unnamed" : data.getName();
            String profession = villager.m_7141_().m_35571_().f_35600_();
            // Since m_20280_ is taken as a squared distance, its square root is the distance in
            // blocks, shown with one decimal place.
            double distance = Math.sqrt(villager.m_20280_(player));
            player.m_213846_(Component.m_237113_("- " + name + " (" + profession + ") - " + String.format("%.1f", distance) + " blocks away"));
        }
        return 1;
    }

    private static int nearby(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        return listAll(ctx);
    }

    private static int count(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        List<Villager> villagers = getNearbyVillagers(player, 100);

        int total = villagers.size();
        // Adults are those for which m_6162_() is false and children are the remainder, so total
        // equals adults plus children.
        int adults = (int) villagers.stream().filter(v -> !v.m_6162_()).count();
        int children = total - adults;

        player.m_213846_(Component.m_237113_("=== Villager Count ==="));
        player.m_213846_(Component.m_237113_("Total: " + total));
        player.m_213846_(Component.m_237113_("Adults: " + adults));
        player.m_213846_(Component.m_237113_("Children: " + children));
        return 1;
    }

    private static int locate(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Both the search text and each name are lower-cased, so the match ignores case: bob finds
        // Bobby.
        String searchName = StringArgumentType.getString(ctx, "name").toLowerCase();

        List<Villager> villagers = getNearbyVillagers(player, 200);
        for (Villager villager : villagers) {
            VillagerData data = VillagerData.load(villager);
            // Stops at the first name containing the text, in query order within 200 blocks, not
            // at the nearest match. Unnamed villagers have an empty name and cannot match a
            // non-empty search.
            if (data.getName().toLowerCase().contains(searchName)) {
                double distance = Math.sqrt(villager.m_20280_(player));
                String direction = getDirection(player, villager);
                // data, distance and direction are effectively final within each iteration, so the
                // lambda can capture them.
                ctx.getSource().m_288197_(() -> Component.m_237113_("Found " + data.getName() + " " +
                    String.format("%.1f", distance) + " blocks " + direction), false);
                return 1;
            }
        }

        // The error echoes the lower-cased form of the search text.
        ctx.getSource().m_81352_(Component.m_237113_("Could not find villager named '" + searchName + "'"));
        return 0;
    }

    /**
     * Names a compass direction from the horizontal offsets alone, with height ignored. Positive x
     * reads as East and positive z as South.
     */
    private static String getDirection(ServerPlayer player, Villager villager) {
        double dx = villager.m_20185_() - player.m_20185_();
        double dz = villager.m_20189_() - player.m_20189_();

        // The larger offset picks the axis: dx 5 and dz -3 gives East, while dx 2 and dz -7 gives
        // North. Equal offsets fall to the north-south test, and a zero offset there reads as
        // North.
        if (Math.abs(dx) > Math.abs(dz)) {
            return dx > 0 ? "to the East" : "to the West";
        } else {
            return dz > 0 ? "to the South" : "to the North";
        }
    }

    private static int summonNearest(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Summon reaches 50 blocks and has no reputation gate, unlike follow.
        Villager villager = getNearestVillager(player, 50);

        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        VillagerData data = VillagerData.load(villager);
        data.setFollowingPlayer(true);
        data.setFollowTargetUuid(player.m_20148_().toString());
        data.save(villager);

        // The villager gets the player's current coordinates through m_26519_ with 0.7, after the
        // follow fields are saved; the current task is left unchanged.
        villager.m_21573_().m_26519_(player.m_20185_(), player.m_20186_(), player.m_20189_(), 0.7);

        // An unnamed villager is announced as A villager.
        String name = data.getName().isEmpty() ? "A villager" : data.getName();
        ctx.getSource().m_288197_(() -> Component.m_237113_(name + " is coming to you!"), false);
        return 1;
    }

    private static int dismiss(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        List<Villager> villagers = getNearbyVillagers(player, 20);

        for (Villager villager : villagers) {
            VillagerData data = VillagerData.load(villager);
            // Only villagers within 20 blocks that are following this player are released. Those
            // following someone else, or farther away, are left alone.
            if (data.isFollowingPlayer() && data.getFollowTargetUuid().equals(player.m_20148_().toString())) {
                data.setFollowingPlayer(false);
                data.setFollowTargetUuid("");
                data.setCurrentTask("idle");
                data.save(villager);
            }
        }

        // The message is the same whether or not any villager was released.
        ctx.getSource().m_288197_(() -> Component.m_237113_("All following villagers have been dismissed."), false);
        return 1;
    }

    private static int teleportTo(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Teleport targets the nearest adult within 100 blocks.
        Villager villager = getNearestVillager(player, 100);

        if (villager == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No villager nearby!"));
            return 0;
        }

        // The player's m_6021_ receives the villager's three coordinates before the name is read,
        // and no villager data is written.
        player.m_6021_(villager.m_20185_(), villager.m_20186_(), villager.m_20189_());
        VillagerData data = VillagerData.load(villager);
        String name = data.getName().isEmpty() ? "the villager" : data.getName();
        ctx.getSource().m_288197_(() -> Component.m_237113_("Teleported to " + name), false);
        return 1;
    }

    private static int help(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Help is fixed text; each category line must be edited by hand to match the tree built in
        // register.
        player.m_213846_(Component.m_237113_("=== VillageLife+ Commands ==="));
        player.m_213846_(Component.m_237113_("Use /v <command> to interact with villagers."));
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("Categories:"));
        player.m_213846_(Component.m_237113_("- Social: greet, wave, bow, thank, joke, compliment, flirt, insult, apologize, cheer, comfort, encourage"));
        player.m_213846_(Component.m_237113_("- Movement: follow, stop, stay, come, gohome, patrol, guard, escort, scatter, gather, flee, hide"));
        player.m_213846_(Component.m_237113_("- Work: work, rest, sleep, wakeup, eat, drink, farm, harvest, plant, fish, mine, build, craft, cook, brew, repair, clean, organize"));
        player.m_213846_(Component.m_237113_("- Items: give, fetch, deliver, store, drop"));
        player.m_213846_(Component.m_237113_("- Trade: trade, barter, discount, haggle, tip, pay, hire, fire, promote, demote"));
        player.m_213846_(Component.m_237113_("- Info: info, status, stats, mood, hunger, health, reputation, relationships, family, friends, schedule, inventory"));
        player.m_213846_(Component.m_237113_("- Social: rename, befriend, marry, divorce, adopt, disown, introduce, matchmake"));
        player.m_213846_(Component.m_237113_("- Defense: alert, callguards, defend, attack, retreat, ringbell, lockdown, allclear"));
        player.m_213846_(Component.m_237113_("- Mayor: mayor claim/resign/status/decree/tax/festival/curfew/holiday/bonus/pardon"));
        player.m_213846_(Component.m_237113_("- Activities: dance, sing, celebrate, mourn, pray, meditate, exercise, relax, socialize, gossip, story, teach, learn"));
        player.m_213846_(Component.m_237113_("- Utility: listall, nearby, count, locate, summon, dismiss, teleport"));
        return 1;
    }

    private static int listCommands(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // commands delegates to help.
        return help(ctx);
    }

    // ===== ITEM LOOKUP HELPER =====

    private static Item findItem(String itemName) {
        // Normalisation lower-cases the text and turns spaces into underscores, so Diamond Sword
        // becomes diamond_sword.
        String normalizedName = itemName.toLowerCase().replace(" ", "_");

        // A name without a colon is placed in the minecraft namespace, giving
        // minecraft:diamond_sword; a name that already carries a namespace is kept as typed.
        if (!normalizedName.contains(":")) {
            normalizedName = "minecraft:" + normalizedName;
        }

        try {
            // new ResourceLocation throws for text containing characters it does not allow, and
            // the catch below turns that into null.
            ResourceLocation resourceLocation = new ResourceLocation(normalizedName);
            // A registry miss returns null before m_7745_ is called, so callers get null rather
            // than whatever that lookup gives for an unknown key.
            if (!BuiltInRegistries.f_257033_.m_7804_(resourceLocation)) {
                return null;
            }
            return BuiltInRegistries.f_257033_.m_7745_(resourceLocation);
        } catch (Exception e) {
            return null;
        }
    }
}
