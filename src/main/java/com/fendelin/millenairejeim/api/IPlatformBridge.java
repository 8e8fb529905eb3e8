package com.fendelin.millenairejeim.api;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * 跨平台基础设施适配接口，封装各版本在物品拷贝、本地化与事件分发上的差异。
 */
public interface IPlatformBridge {

    /**
     * 复制物品堆并设置数量。
     */
    ItemStack copyWithCount(ItemStack stack, int count);

    /**
     * 构造可翻译组件。
     */
    Component translatable(String key, Object... args);

    /**
     * 构造带回退文本的组件。
     */
    Component translatableWithFallback(String key, String fallback, Object... args);

    /**
     * 触发 MillJEI 自定义按钮点击事件。
     */
    <T> void postRecipeButtonClick(T recipe, String buttonId, double mouseX, double mouseY, int mouseButton);

    /**
     * 触发 MillJEI 自定义按钮渲染事件并返回最终渲染决策。
     */
    <T> boolean postRecipeButtonRender(T recipe, String buttonId, boolean defaultShouldRender);

    /**
     * 触发 MillJEI 自定义槽位布局事件。
     */
    <T> void postRecipeSetSlot(Object builder, T recipe, Object focuses);

    /**
     * 播放按钮点击音效。
     */
    void playButtonClickSound();
}
