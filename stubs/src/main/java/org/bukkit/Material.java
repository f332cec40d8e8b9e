// Stand-in for the Bukkit API: only what RandomDrops and the stand-in server call.
package org.bukkit;

public enum Material {
    // AIR counts as an item, so a pool of items must leave it out by isAir.
    AIR(64, true),
    WATER(64, false),
    STONE(64, true),
    DIRT(64, true),
    OAK_LOG(64, true),
    ENDER_PEARL(16, true),
    SNOWBALL(16, true),
    EGG(16, true),
    DIAMOND_SWORD(1, true),
    PIG_SPAWN_EGG(64, true),
    COW_SPAWN_EGG(64, true),
    SHEEP_SPAWN_EGG(64, true);

    private final int maxStackSize;
    private final boolean item;

    Material(int maxStackSize, boolean item) {
        this.maxStackSize = maxStackSize;
        this.item = item;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public boolean isItem() {
        return item;
    }

    public boolean isAir() {
        return this == AIR;
    }
}
