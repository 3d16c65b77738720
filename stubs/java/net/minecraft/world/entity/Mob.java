// Stand-in for Minecraft's Mob: a living entity moved by its goals and its navigation.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl();

    public Mob(Level level, float width, float height, float maxHealth) {
        super(level, width, height, maxHealth);
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    public LookControl m_21563_() {
        return lookControl;
    }

    /** One game tick: the goals choose and act, then the navigation moves the mob. */
    public void tick() {
        f_21345_.tick();
        // Unlike the game, no gravity or motion applies here.
        navigation.tick();
    }
}
