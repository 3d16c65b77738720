/*
 * A client-side handler that replaces a named villager's nametag with stacked lines: the name, a
 * profession title, a coloured mood label, and a ten-slot hunger bar when hungry. onRenderNametag
 * applies the config switch, the range check and the name check, then denies the default result
 * and draws through renderCustomNametag. The helper methods map mood strings to labels and colours
 * and hunger values to bar text.
 */
package com.weldavio.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.weldavio.config.ModConfig;
import com.weldavio.data.VillagerData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
public class VillagerNametagRenderer {

    @SubscribeEvent
    public void onRenderNametag(RenderNameTagEvent event) {
        if (!(event.getEntity() instanceof Villager villager)) return;

        if (!ModConfig.INSTANCE.enableNametags.get()) return;

        Minecraft mc = Minecraft.m_91087_();
        // Without a local player there is nothing to measure distance from, and
        // renderCustomNametag also reads this player's UUID.
        if (mc.f_91074_ == null) return;

        double distanceSq = mc.f_91074_.m_20280_(villager);
        double maxRange = ModConfig.INSTANCE.nametagRange.get();
        // The distance is squared, so it is compared to the squared configured range.
        if (distanceSq > maxRange * maxRange) return;

        VillagerData data = VillagerData.load(villager);
        String name = data.getName();
        // Villagers without a saved name keep the default nametag handling.
        if (name.isEmpty()) return;

        event.setResult(Event.Result.DENY);

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource buffer = event.getMultiBufferSource();
        int packedLight = event.getPackedLight();

        renderCustomNametag(villager, data, name, poseStack, buffer, packedLight);
    }

    private void renderCustomNametag(Villager villager, VillagerData data, String name,
                                      PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;

        String profession = villager.m_7141_().m_35571_().f_35600_();
        // The profession key "none" shows as "Unemployed"; any other key is lowercased and
        // capitalised, so "FARMER" becomes "Farmer".
        if (profession.equals("none")) profession = "Unemployed";
        else profession = capitalizeFirst(profession.toLowerCase());

        String titleLine = profession;

        // The mayor prefix appears only when the mayor UUID stored on the villager matches the
        // viewing player's UUID.
        if (data.hasMayor() && data.isMayor(mc.f_91074_.m_20148_().toString())) {
            titleLine = "[Serving Mayor] " + profession;
        }

        if (data.isHungry()) titleLine += " (Hungry)";

        String moodIndicator = getMoodIndicator(data.getMood());

        // This push must stay paired with the pop at the end of the method, or the caller's pose
        // is left transformed.
        poseStack.m_85836_();

        float height = villager.m_20206_() + 0.5f;
        poseStack.m_85837_(0, height, 0);
        poseStack.m_252781_(mc.m_91290_().m_253208_());
        // The negative x and y scales flip the text so it reads upright, and 0.025 shrinks font
        // units to world size.
        poseStack.m_85841_(-0.025f, -0.025f, 0.025f);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        float bgOpacity = mc.f_91066_.m_92141_(0.25f);
        // The opacity becomes the alpha byte of the background colour: 0.25 gives 63, which is
        // 0x3F000000.
        int bgColor = (int)(bgOpacity * 255) << 24;

        float nameWidth = font.m_92895_(name);
        float titleWidth = font.m_92895_(titleLine);
        float moodWidth = font.m_92895_(moodIndicator);

        // The lines sit 10 font units apart, from -20 for the name down to 10 for the hunger bar,
        // each centred by subtracting half its width.
        font.m_271703_(name, -nameWidth / 2, -20, 0xFFFFFF, false, matrix, buffer,
            Font.DisplayMode.NORMAL, bgColor, packedLight);

        font.m_271703_(titleLine, -titleWidth / 2, -10, 0xAAAAAA, false, matrix, buffer,
            Font.DisplayMode.NORMAL, bgColor, packedLight);

        int moodColor = getMoodColor(data.getMood());
        font.m_271703_(moodIndicator, -moodWidth / 2, 0, moodColor, false, matrix, buffer,
            Font.DisplayMode.NORMAL, bgColor, packedLight);

        if (data.isHungry()) {
            String hungerBar = getHungerBar(data.getHunger(), data.getMaxHunger());
            float hungerWidth = font.m_92895_(hungerBar);
            // Starving villagers get a red bar and merely hungry ones an orange bar.
            int hungerColor = data.isStarving() ? 0xFF5555 : 0xFFAA00;
            font.m_271703_(hungerBar, -hungerWidth / 2, 10, hungerColor, false, matrix, buffer,
                Font.DisplayMode.NORMAL, bgColor, packedLight);
        }

        poseStack.m_85849_();
    }

    private String capitalizeFirst(String str) {
        // Null and empty strings are returned unchanged.
        if (str == null || str.isEmpty()) return str;
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    private String getMoodIndicator(String mood) {
        return switch (mood) {
            case "happy" -> "~Happy~";
            case "sad" -> "~Sad~";
            case "angry" -> "~Angry~";
            case "scared" -> "~Scared~";
            case "excited" -> "~Excited~";
            case "tired" -> "~Tired~";
            case "hungry" -> "~Hungry~";
            case "working" -> "~Working~";
            case "relaxed" -> "~Relaxed~";
            // Any mood not listed shows as Neutral; getMoodColor uses the same keys and falls back
            // to grey.
            default -> "~Neutral~";
        };
    }

    private int getMoodColor(String mood) {
        return switch (mood) {
            case "happy" -> 0x55FF55;
            case "sad" -> 0x5555FF;
            case "angry" -> 0xFF5555;
            case "scared" -> 0xFFFF55;
            case "excited" -> 0xFF55FF;
            case "tired" -> 0x888888;
            case "hungry" -> 0xFFAA00;
            case "working" -> 0x55FFFF;
            case "relaxed" -> 0xAAFFAA;
            default -> 0xAAAAAA;
        };
    }

    private String getHungerBar(int hunger, int maxHunger) {
        // Integer division rounds down, so hunger 7 of 20 gives 70 / 20 = 3 filled slots, "[|||
        // ]". Values above the maximum simply fill all ten slots.
        int bars = (hunger * 10) / maxHunger;
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < 10; i++) {
            sb.append(i < bars ? "|" : " ");
        }
        sb.append("]");
        return sb.toString();
    }
}
