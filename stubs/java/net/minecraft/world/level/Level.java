// Stand-in for Minecraft's Level: the entities and placed blocks of a world, and its clock.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class Level {
    private final boolean clientSide;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, Block> blocks = new HashMap<>();
    private long gameTime;
    private long dayTime;

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean m_5776_() {
        return clientSide;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.m_6084_() && entity.m_20191_().intersects(box)) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    /** Adds a new entity unless a handler of Forge's EntityJoinLevelEvent cancels it. */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    public List<Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    public BlockState m_8055_(BlockPos pos) {
        // An unset position gives a state holding null, unlike Minecraft, which gives air's state.
        return new BlockState(blocks.get(pos));
    }

    public void setBlock(BlockPos pos, Block block) {
        blocks.put(pos, block);
    }

    public List<Entity> getEntities() {
        return entities;
    }

    /** One game tick: the clocks advance and every mob acts. */
    public void tick() {
        gameTime++;
        dayTime++;
        // Only mobs are ticked, unlike Minecraft, which ticks every entity, so items and players
        // here do nothing on their own.
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity instanceof Mob mob && mob.m_6084_()) {
                mob.tick();
            }
        }
    }
}
