package com.example.randomdrops.managers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * The drop list. It is keyed by UUID, so a name change does not drop a player from it.
 */
public class PlayerManager {

    private final Set<UUID> dropPlayers = new LinkedHashSet<>();

    // Returns false when the player is already on the list.
    public boolean addPlayer(UUID uuid) {
        return dropPlayers.add(uuid);
    }

    // Returns false when the player is not on the list.
    public boolean removePlayer(UUID uuid) {
        return dropPlayers.remove(uuid);
    }

    /**
     * Names every listed player, online or not.
     */
    public List<String> getPlayerNames() {
        List<String> names = new ArrayList<>();
        for (UUID uuid : dropPlayers) {
            names.add(Bukkit.getOfflinePlayer(uuid).getName());
        }
        return names;
    }

    /**
     * Only listed players who are online now get drops.
     */
    public List<Player> getOnlineDropPlayers() {
        List<Player> players = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (dropPlayers.contains(player.getUniqueId())) {
                players.add(player);
            }
        }
        return players;
    }
}
