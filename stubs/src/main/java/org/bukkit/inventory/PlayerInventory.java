// Stand-in for the Bukkit API: only what RandomDrops and the stand-in server call.
package org.bukkit.inventory;

public class PlayerInventory {

    private final ItemStack[] contents = new ItemStack[36];

    // The first empty slot, or -1 when all are taken.
    public int firstEmpty() {
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Tops up stacks of the same material to their maximum, then fills empty slots. What does not
     * fit is lost.
     */
    public void addItem(ItemStack item) {
        int left = item.getAmount();
        for (int i = 0; i < contents.length && left > 0; i++) {
            if (contents[i] != null && contents[i].getType() == item.getType()) {
                int added = Math.min(left, item.getMaxStackSize() - contents[i].getAmount());
                contents[i].setAmount(contents[i].getAmount() + added);
                left -= added;
            }
        }
        for (int i = 0; i < contents.length && left > 0; i++) {
            if (contents[i] == null) {
                contents[i] = new ItemStack(item.getType(), Math.min(left, item.getMaxStackSize()));
                left -= contents[i].getAmount();
            }
        }
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }
}
