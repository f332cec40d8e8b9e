/*
 * Wraps the plugin's FileConfiguration with typed getters and setters for the drop settings.
 * loadConfig must run before any other access: it copies the bundled default file if none exists,
 * fills each missing key with a default, and saves. Every setter writes its key and saves the file
 * right away. Getters fall back to the defaults when a key is missing or holds a value of the
 * wrong type.
 */
package com.example.randomdrops.managers;

import com.example.randomdrops.RandomDropsPlugin;
import com.example.randomdrops.enums.DropMode;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    private final RandomDropsPlugin plugin;
    private FileConfiguration config;

    // Default values
    private static final int DEFAULT_DROP_INTERVAL = 200; // ticks (10 seconds)
    private static final boolean DEFAULT_DROP_EGGS = false;
    private static final DropMode DEFAULT_DROP_MODE = DropMode.NORMAL;
    private static final int DEFAULT_DROPS_PER_INTERVAL = 1;

    public ConfigManager(RandomDropsPlugin plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Loads and fills in default values
     */
    public void loadConfig() {
        // saveDefaultConfig writes the bundled config.yml only when no file exists yet. The checks
        // below then add any keys an existing file lacks.
        plugin.saveDefaultConfig();
        this.config = plugin.getConfig();

        if (!config.contains("drop-interval")) {
            config.set("drop-interval", DEFAULT_DROP_INTERVAL);
        }
        if (!config.contains("drop-eggs")) {
            config.set("drop-eggs", DEFAULT_DROP_EGGS);
        }
        if (!config.contains("drop-mode")) {
            config.set("drop-mode", DEFAULT_DROP_MODE.name());
        }
        if (!config.contains("drops-per-interval")) {
            config.set("drops-per-interval", DEFAULT_DROPS_PER_INTERVAL);
        }
        if (!config.contains("send-item-feedback")) {
            config.set("send-item-feedback", true);
        }
        if (!config.contains("everyone-same")) {
            config.set("everyone-same", false);
        }
        
        // Saving here persists any defaults that were just filled in.
        saveConfig();
        plugin.getLogger().info("Configuration loaded");
    }

    public void saveConfig() {
        plugin.saveConfig();
    }

    private FileConfiguration getConfig() {
        // Every accessor that goes through this guard fails with a clear message if it is called
        // before loadConfig.
        if (config == null) {
            throw new IllegalStateException("Config has not been loaded. Call loadConfig() first.");
        }
        return config;
    }

    // Getters and Setters
    
    public int getDropInterval() {
        // The default covers a missing key. Range checks happen only in the command, not here, so
        // a hand-edited 0 is returned unchanged.
        return getConfig().getInt("drop-interval", DEFAULT_DROP_INTERVAL);
    }

    public void setDropInterval(int interval) {
        getConfig().set("drop-interval", interval);
        saveConfig();
    }

    public boolean isDropEggs() {
        return getConfig().getBoolean("drop-eggs", DEFAULT_DROP_EGGS);
    }

    public void setDropEggs(boolean dropEggs) {
        getConfig().set("drop-eggs", dropEggs);
        saveConfig();
    }

    public DropMode getDropMode() {
        try {
            // Modes are stored as enum names, and valueOf is case-sensitive. A hand-edited "line"
            // throws IllegalArgumentException and falls back to NORMAL.
            return DropMode.valueOf(getConfig().getString("drop-mode", DEFAULT_DROP_MODE.name()));
        } catch (IllegalArgumentException e) {
            return DEFAULT_DROP_MODE;
        }
    }

    public void setDropMode(DropMode mode) {
        getConfig().set("drop-mode", mode.name());
        saveConfig();
    }

    public int getDropsPerInterval() {
        return getConfig().getInt("drops-per-interval", DEFAULT_DROPS_PER_INTERVAL);
    }

    public void setDropsPerInterval(int drops) {
        // The command layer enforces a minimum of 1, and this setter stores any int it is given.
        getConfig().set("drops-per-interval", drops);
        saveConfig();
    }

    public boolean isSendItemFeedback() {
        return config.getBoolean("send-item-feedback", true);
    }
    
    public void setSendItemFeedback(boolean value) {
        config.set("send-item-feedback", value);
        saveConfig();
    }

    public boolean isEveryoneSame() {
        return getConfig().getBoolean("everyone-same", false);
    }
    
    public void setEveryoneSame(boolean value) {
        getConfig().set("everyone-same", value);
        saveConfig();
    }

}
