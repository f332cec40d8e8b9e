/*
 * Runs a repeating Bukkit task that gives random items to the online players on the drop list.
 * start sets the running flag and schedules a timer using the configured interval as both delay
 * and period. stop clears the flag and cancels the task, and updateInterval restarts to pick up a
 * new interval. Each run reads the drop count, mode, feedback and everyone-same flags from
 * ConfigManager, so those settings take effect at the next drop without a restart.
 */
package com.example.randomdrops.managers;

import com.example.randomdrops.RandomDropsPlugin;
import com.example.randomdrops.enums.DropMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class DropScheduler {

    private final RandomDropsPlugin plugin;
    private final PlayerManager playerManager;
    private final ItemManager itemManager;
    private final ConfigManager configManager;
    private BukkitTask dropTask;
    /**
     * The task checks this flag as well as being cancelled, so a run that is already queued after
     * stop cancels itself instead of dropping items.
     */
    private boolean running = false;

    public DropScheduler(
        RandomDropsPlugin plugin,
        PlayerManager playerManager,
        ItemManager itemManager,
        ConfigManager configManager) {
        this.plugin = plugin;
        this.playerManager = playerManager;
        this.itemManager = itemManager;
        this.configManager = configManager;
    }
    public void start() {
        if (running) {
            return;
        }

        running = true;
        scheduleDropTask();
        plugin.getLogger().info("Drop scheduler started");
    }

    public void stop() {
        if (!running) {
            return;
        }

        running = false;
        // The reference is cleared after cancelling so that a later start always replaces it with
        // a fresh task.
        if (dropTask != null) {
            dropTask.cancel();
            dropTask = null;
        }
        plugin.getLogger().info("Drop scheduler stopped");
    }

    public void updateInterval() {
        // A stopped scheduler needs no action, because scheduleDropTask reads the interval again
        // on the next start.
        if (running) {
            stop();
            start();
        }
    }

    private void scheduleDropTask()
    {
        // The interval is both the initial delay and the period, e.g. 200 ticks means the first
        // drop comes 200 ticks after start and then every 200 ticks (10 seconds at 20 ticks per
        // second).
        int interval = configManager.getDropInterval();
        dropTask = new BukkitRunnable() {
            @Override
            public void run() {
                if (!running) {
                    cancel();
                    return;
                }
                performDrops();
            }
        }.runTaskTimer(plugin, interval, interval);
    }

    private void performDrops()
    {
        List<Player> onlinePlayers = playerManager.getOnlineDropPlayers();
        // With no online drop players, the run returns before any config is read or any item
        // generated.
        if (onlinePlayers.isEmpty()) {
            return;
        }
    
        int itemsPerInterval = configManager.getDropsPerInterval();
        DropMode mode = configManager.getDropMode();
        boolean sendFeedback = configManager.isSendItemFeedback();
        boolean everyoneSame = configManager.isEveryoneSame();
    
        // Pre-generate base items for EveryoneSame
        List<ItemStack> baseItems = everyoneSame
                ? itemManager.getRandomItems(itemsPerInterval)
                : null;
    
        // With everyoneSame, one list generated before the loop serves all players. Otherwise each
        // player gets an independent random draw.
        for (Player player : onlinePlayers) {
    
            List<ItemStack> items;
    
            // Each player gets copies because STACKS mode calls setAmount on the stacks it is
            // given, which would otherwise change the shared base list between players.
            if (everyoneSame && baseItems != null) {
                // Clone base items so we don't modify stacks directly
                items = cloneItems(baseItems);
            } else {
                items = itemManager.getRandomItems(itemsPerInterval);
            }
    
            giveItemsToPlayer(player, items, mode);
    
            // Send feedback if enabled
            if (sendFeedback) {
                // With one item, the amount shown is read after giveItemsToPlayer. LINE reports
                // nine full stacks, e.g. 9 × 64 = 576. STACKS shows the raised amount, because
                // setAmount changed the same object. With several items, only the count is
                // reported.
                if (itemsPerInterval == 1) {
                    player.sendMessage(ChatColor.GREEN + "You received: " + ChatColor.WHITE +
                        (mode == DropMode.LINE ? 9 * items.get(0).getMaxStackSize()
                            : items.get(0).getAmount()) + "x " +
                        formatMaterialName(items.get(0).getType()));
                } else {
                    player.sendMessage(ChatColor.GREEN + "You received " + ChatColor.WHITE + itemsPerInterval + ChatColor.GREEN + " random items!");
                }
            }
        }
    }

    private void giveItemsToPlayer(Player player, List<ItemStack> items, DropMode mode) {
        // LINE gives nine full stacks of the first item's material. Any further generated items
        // are discarded.
        if (mode == DropMode.LINE) {
            if (items.size() != 1) {
                items = Collections.singletonList(items.get(0));
            }

            ItemStack item = items.get(0);
            Material material = item.getType();
            int maxStack = material.getMaxStackSize();

            for (int i = 0; i < 9; i++) {
                ItemStack stack = new ItemStack(material, maxStack);
                addToInventoryOrDrop(player, stack);
            }

        } else if (mode == DropMode.STACKS) {
            for (ItemStack item : items) {
                // This sets the list's own stack to its maximum size before giving it, which is
                // why the caller passes clones when the list is shared.
                item.setAmount(item.getMaxStackSize());
                addToInventoryOrDrop(player, item);
            }
        } else {
            // Normal mode
            for (ItemStack item : items) {
                addToInventoryOrDrop(player, item);
            }
        }
    }

    private void addToInventoryOrDrop(Player player, ItemStack item) {
        // firstEmpty returns -1 only when no slot is empty, and in that case the whole stack is
        // dropped at the player's feet.
        if (player.getInventory().firstEmpty() != -1) {
            player.getInventory().addItem(item);
        } else {
            // Drop on ground if inventory is full
            player.getWorld().dropItemNaturally(player.getLocation(), item);
        }
    }
    
    /**
     * Each stack is cloned, so changes to the returned list's items do not reach the source list.
     */
    private List<ItemStack> cloneItems(List<ItemStack> items) {
        List<ItemStack> clones = new ArrayList<>();
        for (ItemStack item : items) {
            clones.add(item.clone());
        }
        return clones;
    }

    private String formatMaterialName(Material material) {
        // For example, DIAMOND_SWORD becomes "diamond sword" and then, word by word, "Diamond
        // Sword".
        String name = material.name().toLowerCase().replace("_", " ");
        String[] words = name.split(" ");
        StringBuilder formatted = new StringBuilder();
        for (String word : words) {
            if (formatted.length() > 0) {
                formatted.append(" ");
            }
            formatted.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return formatted.toString();
    }
    
    public boolean isRunning() {
        return running;
    }
}
