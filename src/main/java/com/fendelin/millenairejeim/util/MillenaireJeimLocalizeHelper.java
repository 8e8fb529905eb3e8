/*
 * Builds translatable Components whose fallback text is the content's own name, or the id when
 * that name is blank. Only the id's path goes into a key, so ids differing only in namespace share
 * one translation key. The tooltip entry wraps a name inside a gray list-item format.
 */
package com.fendelin.millenairejeim.util;

import mezz.jei.api.gui.builder.ITooltipBuilder;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.millenaire.building.BuildingPlanSet;
import org.millenaire.culture.VillagerType;

/**
 * Names of villagers and buildings in the summary lines and list tooltips of the crafting
 * categories. The key is derived from the content id, and the fallback is the name Millénaire's
 * content gives, then the id itself.
 */
public final class MillenaireJeimLocalizeHelper {

    private MillenaireJeimLocalizeHelper() {
    }

    /**
     * Example: villager "millenaire:norman/farmer" uses key jei.millenaire.villager.norman.farmer.
     */
    public static Component getCraftingVillagerText(VillagerType villager) {
        return Component.translatableWithFallback(
                contentKey("jei.millenaire.villager.", villager.id()), fallbackName(villager.name(), villager.id()));
    }

    /**
     * Example: building "millenaire:norman/inn" uses key jei.millenaire.building.norman.inn.
     */
    public static Component getCraftingBuildingText(BuildingPlanSet building) {
        return Component.translatableWithFallback(
                contentKey("jei.millenaire.building.", building.id()), fallbackName(building.name(), building.id()));
    }

    /**
     * One entry of a villager or building list, indented under the header the category adds.
     */
    public static void addTooltipEntry(ITooltipBuilder tooltip, Component line) {
        // The fallback starts with the gray formatting code, so an untranslated entry still shows
        // as a gray "- " item.
        tooltip.add(Component.translatableWithFallback("jei.millenaire.crafting.tooltip.entry", "§7- %s", line));
    }

    // Translation keys use dots as separators, so the path's folders become key segments.
    private static String contentKey(String prefix, ResourceLocation id) {
        // The namespace is dropped: "millenaire:norman/inn" and "other:norman/inn" both give the
        // path-based key "norman.inn".
        return prefix + id.getPath().replace('/', '.');
    }

    private static String fallbackName(String name, ResourceLocation id) {
        // A null, empty or whitespace-only name falls back to the full id, such as
        // "millenaire:norman/farmer".
        return name != null && !name.isBlank() ? name : id.toString();
    }
}
