/*
 * Handles the /rd command and its tab completion. It checks the permission, then sends the first
 * argument to one of several actions: start or stop the drop scheduler, add or remove an online
 * player by UUID through PlayerManager, list the drop players, or change a setting. Settings are
 * written through ConfigManager. A new interval also restarts the scheduler, and the spawn-egg
 * toggle rebuilds the item pool. Tab completion offers choices based on how many arguments are
 * typed, filtered by the prefix of the last one.
 */
package com.example.randomdrops.commands;

import com.example.randomdrops.RandomDropsPlugin;
import com.example.randomdrops.enums.DropMode;
import com.example.randomdrops.managers.ConfigManager;
import com.example.randomdrops.managers.DropScheduler;
import com.example.randomdrops.managers.ItemManager;
import com.example.randomdrops.managers.PlayerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class RandomDropsCommand implements CommandExecutor, TabCompleter {

    private final RandomDropsPlugin plugin;
    private final PlayerManager playerManager;
    private final DropScheduler dropScheduler;
    private final ConfigManager configManager;
    private final ItemManager itemManager;

    public RandomDropsCommand(
            RandomDropsPlugin plugin,
            PlayerManager playerManager,
            DropScheduler dropScheduler,
            ConfigManager configManager,
            ItemManager itemManager
    ) {
        this.plugin = plugin;
        this.playerManager = playerManager;
        this.dropScheduler = dropScheduler;
        this.configManager = configManager;
        this.itemManager = itemManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission is checked before anything else, so even help is hidden from senders
        // without it.
        if (!sender.hasPermission("randomdrops.use")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command!");
            // Every branch returns true, because in Bukkit returning false makes the server print
            // the command's usage text from plugin.yml on top of these messages.
            return true;
        }

        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lowercasing makes sub-commands case-insensitive, e.g. "START" matches the "start" case.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "start":
                // Checking isRunning here lets a repeated start answer with a warning.
                // DropScheduler.start would otherwise ignore the call silently.
                if (dropScheduler.isRunning()) {
                    sender.sendMessage(ChatColor.YELLOW + "Random drops are already running!");
                } else {
                    dropScheduler.start();
                    sender.sendMessage(ChatColor.GREEN + "Random drops started!");
                }
                break;
            case "stop":
                if (!dropScheduler.isRunning()) {
                    sender.sendMessage(ChatColor.YELLOW + "Random drops are not running!");
                } else {
                    dropScheduler.stop();
                    sender.sendMessage(ChatColor.RED + "Random drops stopped!");
                }
                break;
            case "add":
                // The length check guards the args[1] read below, which would throw
                // ArrayIndexOutOfBoundsException for a bare "/rd add".
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Usage: /rd add <player>");
                    return true;
                }
                handleAddPlayer(sender, args[1]);
                break;
            case "remove":
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Usage: /rd remove <player>");
                    return true;
                }
                handleRemovePlayer(sender, args[1]);
                break;
            case "playerlist":
                handlePlayerList(sender);
                break;
            case "setting":
                // A setting needs both a key and a value, so three arguments. Anything after
                // args[2] is ignored, which means a value cannot contain spaces.
                if (args.length < 3) {
                    sender.sendMessage(ChatColor.RED + "Usage: /rd setting <key> <value>");
                    return true;
                }
                handleSetting(sender, args[1], args[2]);
                break;
            case "help":
                sendHelp(sender);
                break;
            // An unknown sub-command falls back to the help text instead of an error message.
            default:
                sendHelp(sender);
                break;
        }

        return true;
    }

    /**
     * Bukkit.getPlayer resolves only players who are online, so an offline name gets "Player not
     * found!" even if that player was added earlier.
     */
    private void handleAddPlayer(CommandSender sender, String playerName) {
        // Try to find the player first
        Player targetPlayer = Bukkit.getPlayer(playerName);

        if (targetPlayer == null) {
            sender.sendMessage(ChatColor.RED + "Player not found!");
            return;
        }

        // Use the UUID to add the player
        if (playerManager.addPlayer(targetPlayer.getUniqueId())) {
            // PlayerManager.addPlayer returns false when the UUID is already stored, which selects
            // the yellow "already in" message below.
            sender.sendMessage(ChatColor.GREEN + "Added " + targetPlayer.getName() + " to the drop list!");
        } else {
            sender.sendMessage(ChatColor.YELLOW + targetPlayer.getName() + " is already in the drop list!");
        }
    }

    /**
     * Mirrors handleAddPlayer: the name must belong to an online player, and removePlayer's
     * boolean result chooses between the success and "not in the drop list" messages.
     */
    private void handleRemovePlayer(CommandSender sender, String playerName) {
        // Try to find the player first
        Player targetPlayer = Bukkit.getPlayer(playerName);

        if (targetPlayer == null) {
            sender.sendMessage(ChatColor.RED + "Player not found!");
            return;
        }

        // Use the UUID to remove the player
        if (playerManager.removePlayer(targetPlayer.getUniqueId())) {
            sender.sendMessage(ChatColor.GREEN + "Removed " + targetPlayer.getName() + " from the drop list!");
        } else {
            sender.sendMessage(ChatColor.YELLOW + targetPlayer.getName() + " is not in the drop list!");
        }
    }

    private void handlePlayerList(CommandSender sender) {
        // The names come from PlayerManager. An empty list gets its own message instead of an
        // empty joined string.
        List<String> playerNames = playerManager.getPlayerNames();

        if (playerNames.isEmpty()) {
            sender.sendMessage(ChatColor.YELLOW + "No players in the drop list!");
        } else {
            sender.sendMessage(ChatColor.GREEN + "Players in drop list: " + String.join(", ", playerNames));
        }
    }

    private void handleSetting(CommandSender sender, String key, String value) {
        // Keys are matched in lowercase, so the CamelCase spellings shown in help, such as
        // "DropInterval", are accepted.
        switch (key.toLowerCase()) {
            case "dropinterval":
                try {
                    // Non-numeric input such as "abc" throws NumberFormatException and gets
                    // "Invalid number.". Parsed values below 1, such as "0", are rejected before
                    // anything is saved.
                    int interval = Integer.parseInt(value);
                    if (interval < 1) {
                        sender.sendMessage(ChatColor.RED + "Drop interval must be at least 1 tick.");
                        return;
                    }
                    configManager.setDropInterval(interval);
                    // The scheduler reads the interval only when it schedules its timer, so it is
                    // restarted here to apply the new period to a timer that is already running.
                    dropScheduler.updateInterval();
                    sender.sendMessage(ChatColor.GREEN + "Drop interval set to " + interval + " ticks.");
                } catch (NumberFormatException e) {
                    sender.sendMessage(ChatColor.RED + "Invalid number.");
                }
                break;
            case "dropeggs":
                // Only "on" or "true", in any case, enable the setting, and every other value
                // disables it, e.g. "yes" gives false. The reply echoes the raw value, not the
                // parsed boolean.
                boolean dropEggs = value.equalsIgnoreCase("on") || value.equalsIgnoreCase("true");
                configManager.setDropEggs(dropEggs);
                // The item pool is rebuilt so that spawn eggs are added or removed before the next
                // drop.
                itemManager.updateItemPool();
                sender.sendMessage(ChatColor.GREEN + "DropEggs set to " + value);
                break;
            case "dropmode":
                try {
                    // Uppercasing lets "line" match LINE. A name that is not a constant makes
                    // valueOf throw IllegalArgumentException. No restart is needed, because the
                    // scheduler reads the mode on every drop.
                    DropMode mode = DropMode.valueOf(value.toUpperCase());
                    configManager.setDropMode(mode);
                    sender.sendMessage(ChatColor.GREEN + "DropMode set to " + mode.name().toLowerCase());
                } catch (IllegalArgumentException e) {
                    sender.sendMessage(ChatColor.RED + "Invalid DropMode. Use: normal, stacks, line.");
                }
                break;
            case "drops":
                try {
                    // This follows the same parse-and-minimum rules as dropinterval, but needs no
                    // restart because the count is read on each drop.
                    int drops = Integer.parseInt(value);
                    if (drops < 1) {
                        sender.sendMessage(ChatColor.RED + "Drops must be at least 1.");
                        return;
                    }
                    configManager.setDropsPerInterval(drops);
                    sender.sendMessage(ChatColor.GREEN + "Drops per interval set to " + drops);
                } catch (NumberFormatException e) {
                    sender.sendMessage(ChatColor.RED + "Invalid number.");
                }
                break;

            case "senditemfeedback":
                // This uses the same on/true parsing as dropeggs. The scheduler reads the flag at
                // each drop.
                boolean sendFeedback = value.equalsIgnoreCase("on") || value.equalsIgnoreCase("true");
                configManager.setSendItemFeedback(sendFeedback);
                sender.sendMessage(ChatColor.GREEN + "SendItemFeedback set to " + value);
                break;

            case "everyonesame":
                // This uses the same on/true parsing. When enabled, the scheduler generates one
                // item list per drop and gives every player a copy.
                boolean everyoneSame = value.equalsIgnoreCase("on") || value.equalsIgnoreCase("true");
                configManager.setEveryoneSame(everyoneSame);
                sender.sendMessage(ChatColor.GREEN + "EveryoneSame set to " + value);
                break;
            
            default:
                sender.sendMessage(ChatColor.RED + "Unknown setting: " + key);
                break;
        }
    }

    /**
     * The setting keys are shown in CamelCase here, and handleSetting accepts them in any case.
     */
    private void sendHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "=== Random Drops Help ===");
        sender.sendMessage(ChatColor.YELLOW + "/rd help" + ChatColor.WHITE + " - Show this help message");
        sender.sendMessage(ChatColor.YELLOW + "/rd start" + ChatColor.WHITE + " - Start random drops");
        sender.sendMessage(ChatColor.YELLOW + "/rd stop" + ChatColor.WHITE + " - Stop random drops");
        sender.sendMessage(ChatColor.YELLOW + "/rd add <player>" + ChatColor.WHITE + " - Add player to drop list");
        sender.sendMessage(ChatColor.YELLOW + "/rd remove <player>" + ChatColor.WHITE + " - Remove player from drop list");
        sender.sendMessage(ChatColor.YELLOW + "/rd playerlist" + ChatColor.WHITE + " - Show players in drop list");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting DropInterval <ticks>" + ChatColor.WHITE + " - Set drop interval");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting Drops <number>" + ChatColor.WHITE + " - Set how many items are dropped");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting DropEggs <on/off>" + ChatColor.WHITE + " - Toggle dropping spawn eggs");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting DropMode <normal/stacks/line>" + ChatColor.WHITE + " - Set drop mode");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting SendItemFeedback <on/off>" + ChatColor.WHITE + " - Toggle 'You received...' messages");
        sender.sendMessage(ChatColor.YELLOW + "/rd setting EveryoneSame <on/off>" + ChatColor.WHITE + " - Everyone receives the same item");        
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Completions are collected first and filtered by prefix only at the end, so each branch
        // can add its full list.
        List<String> completions = new ArrayList<>();

        if (args.length == 1) {
            // Sub-commands
            completions.addAll(Arrays.asList("help", "setting", "start", "stop", "add", "remove", "playerlist"));
        } else if (args.length == 2) {
            // The second argument is completed from the first one. Sub-commands without a case
            // here get no suggestions.
            String subCommand = args[0].toLowerCase();

            switch (subCommand) {
                case "add":
                case "remove":
                    // Suggest online player names (what the user is likely to type)
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        // Names of all online players are offered, which matches handleAddPlayer
                        // and handleRemovePlayer, since both resolve only online players.
                        completions.add(player.getName());
                    }
                    break;
                case "setting":
                    // These keys are the lowercase case labels of handleSetting, so any completion
                    // is accepted there as typed.
                    completions.addAll(Arrays.asList("dropinterval", "drops","dropeggs", "dropmode", "senditemfeedback", "everyonesame"));
                    break;
            }
        } else if (args.length == 3 && args[0].equalsIgnoreCase("setting")) {
            // Only the three boolean keys and dropmode have a fixed set of values to offer.
            // Numeric keys get no suggestions.
            String key = args[1].toLowerCase();
            switch (key) {
                case "dropeggs":
                case "senditemfeedback":
                case "everyonesame":
                    completions.addAll(Arrays.asList("on", "off"));
                    break;
                case "dropmode":
                    completions.addAll(Arrays.asList("normal", "stacks", "line"));
                    break;
            }
        }

        // The list keeps only the entries whose lowercase form starts with the last typed
        // argument, e.g. "se" keeps "setting" and "SE" does too. Stream.toList returns an
        // unmodifiable list.
        return completions.stream()
                .filter(s -> s.toLowerCase().startsWith(args[args.length - 1].toLowerCase()))
                .toList();
    }
}
