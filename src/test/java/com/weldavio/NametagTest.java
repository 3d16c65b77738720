/*
 * Renders nametags through Font, whose drawn list holds each line as its text followed by its
 * colour in brackets. The tests check the labels by text, colour, distance and viewer.
 */
package com.weldavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldavio.config.ModConfig;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;

import org.junit.jupiter.api.Test;

class NametagTest extends WorldTest {
    private final Font font = Minecraft.m_91087_().f_91062_;

    private List<String> render() {
        // Clearing first limits the result to this render's lines, and the copy keeps later
        // renders from changing it.
        font.drawn.clear();
        game.run("render");
        return List.copyOf(font.drawn);
    }

    @Test
    void drawsNameTitleMoodAndHunger() {
        List<String> lines = render();
        assertTrue(lines.containsAll(List.of(name(villager("farmer")) + " [#FFFFFF]", "Farmer [#AAAAAA]", "~Neutral~ [#AAAAAA]")), lines.toString());
        assertTrue(lines.contains("Unemployed [#AAAAAA]"), lines.toString());
        assertTrue(lines.containsAll(List.of("Cleric (Hungry) [#AAAAAA]", "[||        ] [#FFAA00]")), lines.toString());
    }

    @Test
    void mayorLabelOnlyForTheMayorViewing() {
        say("/v mayor claim");
        assertTrue(render().contains("[Serving Mayor] Farmer [#AAAAAA]"));
        // A new UUID for the local player means the viewer is no longer the mayor, so the label is
        // dropped.
        Minecraft.m_91087_().f_91074_.setUuid(UUID.randomUUID());
        assertTrue(render().contains("Farmer [#AAAAAA]"));
    }

    @Test
    void nothingBeyondRangeOrWhenTurnedOff() {
        game.run("goto 0 64 40");
        // At 40 blocks away nothing is drawn at all.
        assertEquals(List.of(), render());
        game.run("goto 0 64 0");
        ModConfig.INSTANCE.enableNametags.set(false);
        assertEquals(List.of(), render());
    }
}
