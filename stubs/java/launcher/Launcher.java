// Stand-in for the game and Forge as a single-player host: it loads the mod as Forge does, makes a
// small village around one player, then takes that player's lines from standard input.
package launcher;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.weldavio.WeldaVio;
import com.weldavio.data.VillagerData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class Launcher {
    /** A food block the eating goal knows, 7 blocks from the hungry villager. */
    public static final BlockPos FOOD = new BlockPos(-8, 64, 9);

    public final ServerLevel level = new ServerLevel(new MinecraftServer());
    public final ServerPlayer player = new ServerPlayer(level);
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public final List<Villager> villagers = new ArrayList<>();
    public Villager hungry;
    public Villager baby;
    public Wolf wolf;

    public static void main(String[] args) throws Exception {
        Launcher game = start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            game.run(line);
        }
    }

    /** Loads the mod, makes the level with its player and village, and registers the commands. */
    public static Launcher start() throws Exception {
        MinecraftForge.EVENT_BUS.clear();
        EventBus modBus = new EventBus();
        FMLJavaModLoadingContext.get().setModEventBus(modBus);
        ModLoadingContext.get().setActiveMod(WeldaVio.class.getAnnotation(Mod.class).value());
        new WeldaVio();
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            config.getSpec().load(config.getFullPath());
        }
        modBus.post(new FMLCommonSetupEvent());

        Launcher game = new Launcher();
        MinecraftForge.EVENT_BUS.register(game);
        game.player.setPos(0, 64, 0);
        game.level.m_7967_(game.player);
        LocalPlayer local = new LocalPlayer(new Level(true));
        local.setUuid(game.player.m_20148_());
        Minecraft.m_91087_().f_91074_ = local;
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(game.dispatcher));
        game.spawnVillage();
        return game;
    }

    private void spawnVillage() {
        spawnVillager(VillagerProfession.f_35590_, 3, 0);
        spawnVillager(VillagerProfession.f_35599_, -4, 3);
        spawnVillager(VillagerProfession.f_35586_, 2, -5);
        spawnVillager(VillagerProfession.f_35594_, 6, 5);
        spawnVillager(VillagerProfession.f_35585_, -3, -6);
        baby = new Villager(level, VillagerProfession.f_35585_);
        baby.setBaby(true);
        spawn(baby, 1, 4);
        // As if loaded from a save: the mod's record already says hunger 4.
        hungry = new Villager(level, VillagerProfession.f_35589_);
        CompoundTag record = new CompoundTag();
        record.m_128405_("hunger", 4);
        hungry.getPersistentData().m_128365_(VillagerData.DATA_KEY, record);
        spawn(hungry, -7, 2);
        level.setBlock(FOOD, Blocks.f_50186_);
        wolf = new Wolf(level, true);
        wolf.setPos(-1, 64, -2);
        level.m_7967_(wolf);
    }

    private void spawnVillager(VillagerProfession profession, double x, double z) {
        spawn(new Villager(level, profession), x, z);
    }

    private void spawn(Villager villager, double x, double z) {
        villager.setPos(x, 64, z);
        if (level.m_7967_(villager)) {
            villagers.add(villager);
        }
    }

    /** Runs one line typed by the player. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (line.startsWith("/")) {
                dispatcher.execute(line.substring(1), new CommandSourceStack(player));
            } else if (words[0].equals("tick")) {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    level.tick();
                }
            } else if (words[0].equals("goto")) {
                player.setPos(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
            } else if (words[0].equals("breed")) {
                breed();
            } else if (words[0].equals("target")) {
                target();
            } else if (words[0].equals("render")) {
                render();
            } else if (!line.isBlank()) {
                System.out.println("Unknown line; use /command, tick N, goto X Y Z, breed, target or render");
            }
        } catch (CommandSyntaxException e) {
            System.out.println(e.getMessage());
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            System.out.println("Bad numbers in: " + line);
        }
    }

    /** Two adult villagers make a baby, which then joins the level beside the first. */
    public Villager breed() {
        List<Villager> adults = villagers.stream().filter(v -> !v.m_6162_()).toList();
        Villager child = new Villager(level, VillagerProfession.f_35585_);
        child.setBaby(true);
        MinecraftForge.EVENT_BUS.post(new BabyEntitySpawnEvent(adults.get(0), adults.get(1), child));
        spawn(child, adults.get(0).m_20185_(), adults.get(0).m_20189_() + 1);
        return child;
    }

    /** The wolf picks the nearest villager as its target, unless the change is canceled. */
    public boolean target() {
        Villager nearest = villagers.stream().min(Comparator.comparingDouble(v -> v.m_20280_(wolf))).orElseThrow();
        boolean canceled = MinecraftForge.EVENT_BUS.post(new LivingChangeTargetEvent(wolf, nearest));
        System.out.println("Wolf targets " + VillagerData.load(nearest).getName() + ": " + (canceled ? "canceled" : "allowed"));
        return canceled;
    }

    /** The client draws the name tag of each villager in view, from where the player stands. */
    public void render() {
        // Here the client copy gets the player's position only when render runs; in the game the
        // server sends it updates.
        Minecraft.m_91087_().f_91074_.setPos(player.m_20185_(), player.m_20186_(), player.m_20189_());
        MultiBufferSource buffer = new MultiBufferSource() { };
        for (Villager villager : villagers) {
            MinecraftForge.EVENT_BUS.post(new RenderNameTagEvent(villager, new PoseStack(), buffer, 0xF000F0));
        }
    }

    @SubscribeEvent
    public void onItemDropped(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof ItemEntity item) {
            Vec3 at = item.m_20182_();
            System.out.printf("Dropped %d %s at %.1f, %.1f, %.1f%n", item.getItem().getCount(),
                item.getItem().m_41786_().getString(), at.f_82479_, at.f_82480_, at.f_82481_);
        }
    }
}
