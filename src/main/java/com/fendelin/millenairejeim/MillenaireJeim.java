/*
 * Client-only entry point that wires two listeners when running on the client distribution. During
 * client setup it picks the log language from the game's language code, logs that choice with the
 * dedicated log file path, and then makes sure the MillJEI config is initialized. When the player
 * logs out of a world, it clears MillenaireAPIHelper's static cache so data is fetched again on
 * the next join.
 */
package com.fendelin.millenairejeim;

import com.fendelin.millenairejeim.config.MillJeiConfigManager;
import com.fendelin.millenairejeim.helper.MillenaireAPIHelper;
import com.fendelin.millenairejeim.util.MMLog;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Millénaire JEI 插件的 NeoForge 客户端入口。
 */
@Mod(MillenaireJeim.MODID)
public class MillenaireJeim {
    
    public static final String MODID = "millenairejeim";
    
    public MillenaireJeim(IEventBus modEventBus, ModContainer modContainer) {
        // 仅在客户端注册事件监听器
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // The method reference's parameter type selects FMLClientSetupEvent, so this listener
            // is registered on the mod bus, while logout is registered on the global NeoForge bus.
            modEventBus.addListener(this::onClientSetup);
            
            // 添加客户端生命周期监听器，用于在离开世界时清理静态缓存
            NeoForge.EVENT_BUS.addListener(this::onClientLoggingOut);
        }
    }
    
    private void onClientSetup(final FMLClientSetupEvent event) {
        // Queued work runs on the main thread after parallel setup, where it is safe to read the
        // client options.
        event.enqueueWork(() -> {
            // 根据客户端语言设置日志语言
            var clientLang = Minecraft.getInstance().options.languageCode;
            // The language is set before the info call below, so that message is already written
            // in the chosen language and reports the updated value.
            MMLog.setLanguageFromCode(clientLang);
            MMLog.info("[Millenaire-JEI] 已根据客户端语言设置日志语言为: {}（专属日志文件: {}）",
                "[Millenaire-JEI] Log language updated based on client settings: {} (dedicated log: {})",
                "[Millenaire-JEI] Langue des journaux mise à jour selon le client: {} (journal dédié: {})",
                MMLog.getCurrentLanguage(), MMLog.getLogFilePath());

            // 在客户端初始化阶段即确保 MillJEI 配置已初始化
            MillJeiConfigManager.ensureInitialized();
        });
    }
    
    /**
     * 处理玩家离开世界事件，清理静态缓存
     */
    private void onClientLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // 清理 MillenaireAPIHelper 的静态缓存，确保下次进入世界时重新获取数据
        MillenaireAPIHelper.clearCache();
        MMLog.info("[Millenaire-JEI] 已离开世界，成功清空 MillenaireAPIHelper 静态缓存。",
            "[Millenaire-JEI] Left world, cleared MillenaireAPIHelper static cache.",
            "[Millenaire-JEI] Monde quitté, cache statique MillenaireAPIHelper effacé.");
    }
}
