// Stand-in for the Bukkit API: only what RandomDrops and the stand-in server call.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
