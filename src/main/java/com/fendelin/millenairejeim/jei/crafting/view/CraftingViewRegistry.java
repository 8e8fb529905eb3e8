/*
 * Chooses the layout view for a recipe by asking the registered views in list order and returning
 * the first whose supports accepts it. A separate DefaultCraftingLayoutView instance is returned
 * for a null recipe or when no view matches, so list order decides which view wins when several
 * could match.
 */
package com.fendelin.millenairejeim.jei.crafting.view;

import com.fendelin.millenairejeim.jei.crafting.type.base.IMillCraftingRecipe;

import java.util.ArrayList;
import java.util.List;

/**
 * 配方视图注册表：根据配方类型选择对应的渲染方案。
 */
public final class CraftingViewRegistry {
    private static final List<ICraftingLayoutView> VIEWS = new ArrayList<>();
    private static final ICraftingLayoutView FALLBACK_VIEW = new DefaultCraftingLayoutView();

    static {
        VIEWS.add(new ConfigGoalLayoutView());
        VIEWS.add(new EntityInteractionLayoutView());
        VIEWS.add(new HarvestLootLayoutView());
        VIEWS.add(new DefaultCraftingLayoutView());
    }

    private CraftingViewRegistry() {
    }

    public static ICraftingLayoutView getView(IMillCraftingRecipe recipe) {
        // A null recipe is never passed to any view's supports method.
        if (recipe == null) {
            return FALLBACK_VIEW;
        }
        for (ICraftingLayoutView view : VIEWS) {
            if (view.supports(recipe)) {
                return view;
            }
        }
        return FALLBACK_VIEW;
    }

    /**
     * 允许外部模块按需插入更高优先级的视图实现。
     */
    public static void registerView(ICraftingLayoutView view) {
        if (view != null) {
            // Inserting at index 0 puts later registrations ahead of the built-in views and of any
            // earlier registration.
            VIEWS.add(0, view);
        }
    }
}
