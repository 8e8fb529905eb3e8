/*
 * Implements the platform bridge for Forge 1.20.1 on top of vanilla Minecraft and JEI. It handles
 * item stack copies, translated text components and the UI click sound. Recipe button clicks,
 * button render checks and slot setup are posted as events on the Forge event bus, so listeners
 * elsewhere can react to them or, for rendering, override the result.
 */
package com.fendelin.millenairejeim.api;

import com.fendelin.millenairejeim.event.MillRecipeButtonClickEvent;
import com.fendelin.millenairejeim.event.MillRecipeButtonRenderEvent;
import com.fendelin.millenairejeim.event.MillRecipeSetSlotEvent;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.recipe.IFocusGroup;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;

/**
 * Forge 1.20.1 平台桥接实现。
 */
public class Forge1201PlatformBridge implements IPlatformBridge {

    @Override
    public ItemStack copyWithCount(ItemStack stack, int count) {
        // Null input, or an empty stack, returns the shared EMPTY constant
        // instead of a copy, so count is ignored.
        if (stack == null || stack.isEmpty()) return ItemStack.EMPTY;
        // Copying first leaves the caller's stack unchanged when the count is set on the result.
        ItemStack copy = stack.copy();
        copy.setCount(count);
        return copy;
    }

    @Override
    public Component translatable(String key, Object... args) {
        return Component.translatable(key, args);
    }

    @Override
    public Component translatableWithFallback(String key, String fallback, Object... args) {
        // The fallback string is shown when the key has no translation in the active language.
        return Component.translatableWithFallback(key, fallback, args);
    }

    @Override
    public <T> void postRecipeButtonClick(T recipe, String buttonId, double mouseX, double mouseY, int mouseButton) {
        // The value returned by post is ignored, so listeners cannot change anything the caller
        // sees here.
        MinecraftForge.EVENT_BUS.post(new MillRecipeButtonClickEvent<>(recipe, buttonId, mouseX, mouseY, mouseButton));
    }

    @Override
    public <T> boolean postRecipeButtonRender(T recipe, String buttonId, boolean defaultShouldRender) {
        MillRecipeButtonRenderEvent<T> event = new MillRecipeButtonRenderEvent<>(recipe, buttonId, defaultShouldRender);
        // The flag is set to the default before posting, so with no listener, a default of true
        // comes back as true.
        event.setShouldRender(defaultShouldRender);
        MinecraftForge.EVENT_BUS.post(event);
        // Returns whatever value the last listener to change the flag left behind.
        return event.isShouldRender();
    }

    @Override
    public <T> void postRecipeSetSlot(Object builder, T recipe, Object focuses) {
        // If either argument is not of the expected JEI type, nothing is posted and nothing is
        // reported.
        if (builder instanceof IRecipeLayoutBuilder layoutBuilder && focuses instanceof IFocusGroup focusGroup) {
            MinecraftForge.EVENT_BUS.post(new MillRecipeSetSlotEvent<>(layoutBuilder, recipe, focusGroup));
        }
    }

    /**
     * 通用按钮点击音效（界面音效，音调 1.0）。
     */
    @Override
    public void playButtonClickSound() {
        Minecraft mc = Minecraft.getInstance();
        // Plays no sound when either the instance or its sound manager is null.
        if (mc != null && mc.getSoundManager() != null) {
            mc.getSoundManager().play(
                    SimpleSoundInstance.forUI(
                            SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
    }
}
