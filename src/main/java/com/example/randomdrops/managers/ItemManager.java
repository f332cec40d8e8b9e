package com.example.randomdrops.managers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Picks random items from the pool of droppable materials.
 */
public class ItemManager {

    private final ConfigManager configManager;
    private final Random random = new Random();
    private List<Material> itemPool;

    public ItemManager(ConfigManager configManager) {
        this.configManager = configManager;
        updateItemPool();
    }

    /**
     * Rebuilds the pool from every material: items only, never air, and spawn eggs only while
     * DropEggs is on. Called again when that setting changes.
     */
    public void updateItemPool() {
        boolean dropEggs = configManager.isDropEggs();
        itemPool = Arrays.stream(Material.values())
                .filter(material -> material.isItem() && !material.isAir())
                .filter(material -> dropEggs || !material.name().endsWith("_SPAWN_EGG"))
                .toList();
    }

    /**
     * Returns new stacks of one item each. DropScheduler changes them in place, so every call
     * makes fresh ones.
     */
    public List<ItemStack> getRandomItems(int count) {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(new ItemStack(itemPool.get(random.nextInt(itemPool.size())), 1));
        }
        return items;
    }
}
