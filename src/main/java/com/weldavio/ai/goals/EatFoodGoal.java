/*
 * Villager AI goal that sends a hungry villager to a nearby food block and, after it stands there
 * a while, raises its hunger value and sets its mood. The start check is gated by a search
 * cooldown and by VillagerData showing hunger and a task of idle or eating, and then scans the
 * area with findNearbyFood. Starting marks the task as eating. Each update either walks to the
 * block or counts up eatTimer, and eatFood saves the result and clears the target, which ends the
 * goal. Stopping sets the task back to idle only if it still reads eating.
 */
package com.weldavio.ai.goals;

import com.weldavio.data.VillagerData;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class EatFoodGoal extends Goal {
    private final Villager villager;
    private BlockPos targetFoodPos;
    /**
     * Counts updates spent within reach of the block; it is reset only when the goal starts.
     */
    private int eatTimer;
    /**
     * While positive, the start check only decrements it; it is set to 100 after a failed search
     * or a give-up.
     */
    private int searchCooldown;
    /**
     * Counts every update that has a target, whether moving or eating.
     */
    private int giveUpTimer;

    private static final int EAT_TIME = 40;
    private static final int SEARCH_RANGE = 16;
    /**
     * 20 * 60 = 1200 updates.
     */
    private static final int GIVE_UP_TIME = 20 * 60;
    private static final List<Item> EDIBLE_ITEMS = List.of(
        Items.f_42406_,
        Items.f_42410_,
        Items.f_42436_,
        Items.f_42619_,
        Items.f_42620_,
        Items.f_42674_,
        Items.f_42732_,
        Items.f_42580_,
        Items.f_42582_,
        Items.f_42659_,
        Items.f_42486_,
        Items.f_42698_,
        Items.f_42531_,
        Items.f_42530_,
        Items.f_42687_,
        Items.f_42572_,
        Items.f_42575_,
        Items.f_42780_,
        Items.f_151079_,
        Items.f_42787_
    );

    public EatFoodGoal(Villager villager) {
        this.villager = villager;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // After a miss, the next 100 calls return false without scanning, so the 9801-position
        // scan runs at most once per 101 calls while no food is found.
        if (searchCooldown > 0) {
            searchCooldown--;
            return false;
        }

        VillagerData data = VillagerData.load(villager);

        if (!data.isHungry()) return false;
        // Any other task takes precedence; "eating" is let through because the task may still read
        // eating.
        if (!"idle".equals(data.getCurrentTask()) && !"eating".equals(data.getCurrentTask())) return false;

        targetFoodPos = findNearbyFood();
        if (targetFoodPos == null) {
            searchCooldown = 100;
            return false;
        }

        return true;
    }

    @Override
    public boolean m_8045_() {
        // A food block not eaten at within GIVE_UP_TIME ticks is taken as unreachable: the goal
        // stops and waits as after a failed search.
        if (giveUpTimer > GIVE_UP_TIME) {
            searchCooldown = 100;
            return false;
        }
        VillagerData data = VillagerData.load(villager);
        // eatFood nulls targetFoodPos, so the goal ends right after one meal even if the villager
        // is still hungry.
        return data.isHungry() && targetFoodPos != null;
    }

    @Override
    public void m_8056_() {
        eatTimer = 0;
        giveUpTimer = 0;
        VillagerData data = VillagerData.load(villager);
        // Stored in the villager's data so other code reading getCurrentTask sees it; the start
        // check also lets "eating" through.
        data.setCurrentTask("eating");
        data.save(villager);
    }

    @Override
    public void m_8041_() {
        targetFoodPos = null;
        VillagerData data = VillagerData.load(villager);
        // Checked first so that a task set elsewhere in the meantime is not overwritten.
        if ("eating".equals(data.getCurrentTask())) {
            data.setCurrentTask("idle");
            data.save(villager);
        }
    }

    @Override
    public void m_8037_() {
        if (targetFoodPos == null) return;
        // Counted before the distance check, so eating updates add to it too; the 40 eating
        // updates are well below 1200.
        giveUpTimer++;

        double distanceSq = villager.m_20275_(targetFoodPos.m_123341_() + 0.5, targetFoodPos.m_123342_(), targetFoodPos.m_123343_() + 0.5);

        // Beyond 4.0 a new move request is issued on every update, with no cooldown, and eatTimer
        // does not advance.
        if (distanceSq > 4.0) {
            villager.m_21573_().m_26519_(targetFoodPos.m_123341_() + 0.5, targetFoodPos.m_123342_(), targetFoodPos.m_123343_() + 0.5, 0.5);
            return;
        }

        villager.m_21573_().m_26573_();
        villager.m_21563_().m_24946_(targetFoodPos.m_123341_() + 0.5, targetFoodPos.m_123342_() + 0.5, targetFoodPos.m_123343_() + 0.5);
        eatTimer++;

        // eatTimer is not reset here; the goal ends because the target is cleared, and the start
        // method zeroes it next time.
        if (eatTimer >= EAT_TIME) {
            eatFood();
        }
    }

    private void eatFood() {
        VillagerData data = VillagerData.load(villager);

        // foodValue is 4 plus m_188503_(4) from the villager's m_217043_().
        int foodValue = 4 + villager.m_217043_().m_188503_(4);
        data.increaseHunger(foodValue);
        data.setLastAteTime(villager.m_9236_().m_46467_());
        data.setCurrentTask("idle");

        // Judged on the hunger after the increase: 16 or more gives happy, and 15 or less gives
        // neutral.
        if (data.getHunger() > 15) {
            data.setMood("happy");
        } else {
            data.setMood("neutral");
        }

        data.save(villager);

        targetFoodPos = null;
    }

    private BlockPos findNearbyFood() {
        BlockPos villagerPos = villager.m_20183_();

        // Scans x and z from -16 to 16 and y from -4 to 4, which is 33 * 9 * 33 = 9801 positions,
        // and returns the first match in x, y, z loop order, not the nearest; a block at x -16
        // wins over one at x +1.
        for (int x = -SEARCH_RANGE; x <= SEARCH_RANGE; x++) {
            for (int y = -4; y <= 4; y++) {
                for (int z = -SEARCH_RANGE; z <= SEARCH_RANGE; z++) {
                    BlockPos checkPos = villagerPos.m_7918_(x, y, z);
                    BlockState state = villager.m_9236_().m_8055_(checkPos);

                    if (state.m_60713_(Blocks.f_50335_) || state.m_60713_(Blocks.f_50186_) ||
                        state.m_60713_(Blocks.f_50133_) || state.m_60713_(Blocks.f_50145_)) {
                        return checkPos;
                    }

                    // A fifth block type is tested apart from the four above, and a match returns
                    // the same way.
                    if (state.m_60713_(Blocks.f_50715_)) {
                        return checkPos;
                    }
                }
            }
        }

        return null;
    }
}
