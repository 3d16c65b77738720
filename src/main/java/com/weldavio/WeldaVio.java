/*
 * Entry point of the mod "weldavio": the constructor runs once at load and wires everything else
 * through two event buses. The mod bus gets commonSetup, which only logs a line. The Forge bus
 * gets this instance, so its @SubscribeEvent method adds the VGiveCommand and VillagerCommands
 * trees whenever commands are registered. A VillagerEventHandler is registered on every side,
 * while VillagerNametagRenderer is registered only when the running distribution is the client.
 */
package com.weldavio;

import com.weldavio.client.VillagerNametagRenderer;
import com.weldavio.commands.VGiveCommand;
import com.weldavio.commands.VillagerCommands;
import com.weldavio.events.VillagerEventHandler;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("weldavio")
public class WeldaVio {
    public static final String MOD_ID = "weldavio";
    public static final Logger LOGGER = LogManager.getLogger();

    public WeldaVio() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        modEventBus.addListener(this::commonSetup);

        // Uses the fully qualified com.weldavio.config.ModConfig.SPEC, not Forge's ModConfig
        // imported under the same simple name, and registers it as a COMMON config.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, com.weldavio.config.ModConfig.SPEC);

        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(new VillagerEventHandler());
        // The Dist check keeps the renderer off dedicated servers, where client-only rendering
        // classes are not present.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            MinecraftForge.EVENT_BUS.register(new VillagerNametagRenderer());
        }
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("VillageLife+ initialized!");
    }

    /**
     * Only called because the constructor registers this instance on MinecraftForge.EVENT_BUS;
     * both command classes receive the same dispatcher.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        VGiveCommand.register(event.getDispatcher());
        VillagerCommands.register(event.getDispatcher());
    }
}
