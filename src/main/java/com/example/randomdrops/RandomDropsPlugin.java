/*
 * Wires the plugin together on enable. It loads the config, then builds the drop list, the item
 * pool and the drop scheduler on top of it. It hands all of them to one object that serves /rd as
 * both executor and tab completer. On disable it only stops the scheduler.
 */
package com.example.randomdrops;

import com.example.randomdrops.commands.RandomDropsCommand;
import com.example.randomdrops.managers.ConfigManager;
import com.example.randomdrops.managers.DropScheduler;
import com.example.randomdrops.managers.ItemManager;
import com.example.randomdrops.managers.PlayerManager;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public class RandomDropsPlugin extends JavaPlugin {

    /**
     * Kept as a field, unlike the other managers, because onDisable must reach it to stop the
     * drops.
     */
    private DropScheduler dropScheduler;

    @Override
    public void onEnable() {
        // The config is loaded first, because ItemManager reads DropEggs when it builds its pool.
        ConfigManager configManager = new ConfigManager(this);
        configManager.loadConfig();

        PlayerManager playerManager = new PlayerManager();
        ItemManager itemManager = new ItemManager(configManager);
        dropScheduler = new DropScheduler(this, playerManager, itemManager, configManager);

        RandomDropsCommand command = new RandomDropsCommand(
                this, playerManager, dropScheduler, configManager, itemManager);
        PluginCommand rd = getCommand("rd");
        rd.setExecutor(command);
        rd.setTabCompleter(command);
    }

    @Override
    public void onDisable() {
        dropScheduler.stop();
    }
}
