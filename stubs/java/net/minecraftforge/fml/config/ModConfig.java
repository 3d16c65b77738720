// Stand-in for Forge's ModConfig: a config spec registered by a mod, kept in
// config/<modid>-<type>.toml under the working folder.
package net.minecraftforge.fml.config;

import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public Path getFullPath() {
        return Path.of("config", modId + "-" + type.name().toLowerCase() + ".toml");
    }

    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
