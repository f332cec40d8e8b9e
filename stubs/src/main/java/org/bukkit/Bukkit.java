// Stand-in for the Bukkit API: only what RandomDrops and the stand-in server call.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Answers from the stand-in server that started last.
 */
public final class Bukkit {

    static StandInServer server;

    private Bukkit() {
    }

    public static StandInServer getServer() {
        return server;
    }

    // Online players only, by name in any case.
    public static Player getPlayer(String name) {
        return server.online.get(name.toLowerCase());
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.online.values();
    }

    // Every player that has joined, online or not.
    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        return server.players.values().stream()
                .filter(player -> player.getUniqueId().equals(uuid))
                .findFirst()
                .orElse(null);
    }
}
