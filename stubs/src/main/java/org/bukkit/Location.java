// Stand-in for the Bukkit API: only what RandomDrops and the stand-in server call.
package org.bukkit;

public record Location(double x, double y, double z) {
}
