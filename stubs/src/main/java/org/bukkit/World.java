// Stand-in for the Bukkit API: only what RandomDrops and the stand-in server call.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class World {

    private final List<ItemStack> droppedItems = new ArrayList<>();

    public void dropItemNaturally(Location location, ItemStack item) {
        droppedItems.add(item);
        System.out.println("Dropped " + item + " at " + location);
    }

    // What lies on the ground, for the tests.
    public List<ItemStack> getDroppedItems() {
        return droppedItems;
    }
}
