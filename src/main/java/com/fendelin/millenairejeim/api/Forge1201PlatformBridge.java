package com.fendelin.millenairejeim.api;

import com.fendelin.millenairejeim.event.MillRecipeButtonClickEvent;
import com.fendelin.millenairejeim.event.MillRecipeButtonRenderEvent;
import com.fendelin.millenairejeim.event.MillRecipeSetSlotEvent;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.recipe.IFocusGroup;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;

/**
 * Forge 1.20.1 平台桥接实现。
 */
public class Forge1201PlatformBridge implements IPlatformBridge {

    @Override
    public ItemStack copyWithCount(ItemStack stack, int count) {
        // Null input, or a stack for which m_41619_ is true, returns the shared f_41583_ constant
        // instead of a copy, so count is ignored.
        if (stack == null || stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack copy = stack.m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    @Override
    public Component translatable(String key, Object... args) {
        return Component.m_237110_(key, args);
    }

    @Override
    public Component translatableWithFallback(String key, String fallback, Object... args) {
        return Component.m_264642_(key, fallback, args);
    }

    @Override
    public <T> void postRecipeButtonClick(T recipe, String buttonId, double mouseX, double mouseY, int mouseButton) {
        MinecraftForge.EVENT_BUS.post(new MillRecipeButtonClickEvent<>(recipe, buttonId, mouseX, mouseY, mouseButton));
    }

    @Override
    public <T> boolean postRecipeButtonRender(T recipe, String buttonId, boolean defaultShouldRender) {
        MillRecipeButtonRenderEvent<T> event = new MillRecipeButtonRenderEvent<>(recipe, buttonId, defaultShouldRender);
        // Sets the default again explicitly, so listeners always start from defaultShouldRender;
        // with no listener changing it, that value is returned.
        event.setShouldRender(defaultShouldRender);
        MinecraftForge.EVENT_BUS.post(event);
        return event.isShouldRender();
    }

    @Override
    public <T> void postRecipeSetSlot(Object builder, T recipe, Object focuses) {
        // Builder and focuses arrive as Object; unless they are a JEI IRecipeLayoutBuilder and
        // IFocusGroup, no event is posted and the call does nothing.
        if (builder instanceof IRecipeLayoutBuilder layoutBuilder && focuses instanceof IFocusGroup focusGroup) {
            MinecraftForge.EVENT_BUS.post(new MillRecipeSetSlotEvent<>(layoutBuilder, recipe, focusGroup));
        }
    }

    /**
     * 通用按钮点击音效（界面音效，音调 1.0）。
     */
    @Override
    public void playButtonClickSound() {
        Minecraft mc = Minecraft.m_91087_();
        // Plays no sound when either the instance or m_91106_ is null.
        if (mc != null && mc.m_91106_() != null) {
            mc.m_91106_().m_120367_(
                    net.minecraft.client.resources.sounds.SimpleSoundInstance.m_263171_(
                            net.minecraft.sounds.SoundEvents.f_12490_, 1.0F));
        }
    }
}
