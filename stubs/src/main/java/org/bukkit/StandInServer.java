// Stand-in for a Bukkit server: it loads the plugin from its plugin.yml, keeps the players and the
// tick clock, and runs console lines. It plays only the host's part that RandomDrops reaches.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {

    // Keyed by lower-case name: every player that has joined, and those online now.
    final Map<String, Player> players = new LinkedHashMap<>();
    final Map<String, Player> online = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final World world = new World();
    private final JavaPlugin plugin;
    private long currentTick;

    // The console has every permission; its messages print plainly.
    private final List<String> consoleMessages = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            consoleMessages.add(message);
            System.out.println(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    /**
     * Makes the plugin that plugin.yml names, with plugins/<name>/ under root as its data folder
     * and the commands plugin.yml declares, and enables it.
     */
    @SuppressWarnings("unchecked")
    public StandInServer(File root) throws ReflectiveOperationException {
        Bukkit.server = this;
        Map<String, Object> description = new Yaml().load(
                getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        for (String command : ((Map<String, Object>) description.get("commands")).keySet()) {
            commands.put(command, new PluginCommand());
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(name, new File(root, "plugins/" + name), commands);
        plugin.onEnable();
    }

    public Player join(String name) {
        Player player = players.computeIfAbsent(name.toLowerCase(), key -> new Player(name, world));
        online.put(name.toLowerCase(), player);
        return player;
    }

    public void quit(String name) {
        online.remove(name.toLowerCase());
    }

    public void stop() {
        plugin.onDisable();
    }

    public BukkitTask schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, period, currentTick + Math.max(1, delay));
        tasks.add(task);
        return task;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            // A copy, as a task may schedule or cancel others while it runs.
            for (Task task : List.copyOf(tasks)) {
                if (!task.cancelled && task.nextTick <= currentTick) {
                    task.nextTick += task.period;
                    task.runnable.run();
                }
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }

    // Runs "rd <args>", with or without a leading slash; false when plugin.yml declares no such command.
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    // A trailing space stands for an empty last word.
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        return commands.get(words[0].toLowerCase())
                .tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // Runs one console line; false once the server stops.
    public boolean runConsoleLine(String line) {
        String[] words = line.stripLeading().split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "stop" -> {
                stop();
                return false;
            }
            case "as" -> {
                String[] parts = rest.trim().split(" +", 2);
                dispatch(Objects.requireNonNull(online.get(parts[0].toLowerCase()), "No such player online"),
                        parts.length > 1 ? parts[1] : "");
            }
            case "tab" -> System.out.println(tabComplete(console, rest));
            case "inv" -> System.out.println(Arrays.stream(online.get(rest.trim().toLowerCase())
                    .getInventory().getContents()).filter(Objects::nonNull).toList());
            case "quit" -> quit(rest.trim());
            default -> {
                if (!dispatch(console, line)) {
                    System.out.println("Unknown command: " + words[0]);
                }
            }
        }
        return true;
    }

    public World getWorld() {
        return world;
    }

    public CommandSender getConsole() {
        return console;
    }

    public List<String> getConsoleMessages() {
        return consoleMessages;
    }

    /**
     * Starts the server with the given player names online, runs 20 ticks a second, and runs
     * console lines on the same thread between ticks until "stop" or the end of input.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        StandInServer server = new StandInServer(new File("."));
        for (String name : args) {
            server.join(name);
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime();
        while (true) {
            String line = lines.poll(nextTick - System.nanoTime(), TimeUnit.NANOSECONDS);
            if (line == null) {
                server.tick(1);
                nextTick += 50_000_000;
                continue;
            }
            try {
                if (!server.runConsoleLine(line)) {
                    return;
                }
            } catch (RuntimeException e) {
                // A bad line or a failing command is reported, and the server goes on.
                e.printStackTrace();
            }
        }
    }

    private static class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long nextTick;
        private boolean cancelled;

        Task(Runnable runnable, long period, long nextTick) {
            this.runnable = runnable;
            this.period = period;
            this.nextTick = nextTick;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
