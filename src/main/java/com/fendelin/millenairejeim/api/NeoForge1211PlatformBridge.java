/*
 * Implements the bridge on vanilla Minecraft and NeoForge. It copies item stacks, builds
 * translatable components and plays the UI click sound. The three recipe hooks are posted as
 * events on the global NeoForge bus, and the render hook returns whatever listeners leave in the
 * event.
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
import net.neoforged.neoforge.common.NeoForge;

/**
 * 默认平台桥接实现，基于 NeoForge。
 */
public class NeoForge1211PlatformBridge implements IPlatformBridge {

    @Override
    public ItemStack copyWithCount(ItemStack stack, int count) {
        // A null or empty stack yields EMPTY without applying the count, so copyWithCount(EMPTY,
        // 5) is still empty.
        if (stack == null || stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // The copy is resized, not the caller's stack, so the input is left unchanged.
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
        return Component.translatableWithFallback(key, fallback, args);
    }

    @Override
    public <T> void postRecipeButtonClick(T recipe, String buttonId, double mouseX, double mouseY, int mouseButton) {
        NeoForge.EVENT_BUS.post(new MillRecipeButtonClickEvent<>(recipe, buttonId, mouseX, mouseY, mouseButton));
    }

    @Override
    public <T> boolean postRecipeButtonRender(T recipe, String buttonId, boolean defaultShouldRender) {
        MillRecipeButtonRenderEvent<T> event = new MillRecipeButtonRenderEvent<>(recipe, buttonId, defaultShouldRender);
        // Listeners see the default first and may overwrite it, and the value after posting wins.
        // With a default of true, a listener setting false makes this return false.
        event.setShouldRender(defaultShouldRender);
        NeoForge.EVENT_BUS.post(event);
        return event.isShouldRender();
    }

    @Override
    public <T> void postRecipeSetSlot(Object builder, T recipe, Object focuses) {
        // If either argument is not the JEI type, no event is posted.
        if (!(builder instanceof IRecipeLayoutBuilder layoutBuilder)
                || !(focuses instanceof IFocusGroup focusGroup)) {
            return;
        }
        NeoForge.EVENT_BUS.post(new MillRecipeSetSlotEvent<>(layoutBuilder, recipe, focusGroup));
    }

    @Override
    public void playButtonClickSound() {
        Minecraft mc = Minecraft.getInstance();
        // Guards against calls made before the client or its sound manager exist.
        if (mc != null && mc.getSoundManager() != null) {
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
        }
    }
}
