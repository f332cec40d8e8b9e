// Stand-in for the Bukkit API: only what RandomDrops and the stand-in server call.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
