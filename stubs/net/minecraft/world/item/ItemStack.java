// Stand-in for Minecraft 1.21.1 (net.minecraft): an item with a count.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item != null ? item : Items.AIR;
        this.count = count;
    }

    /** The item, or AIR when the stack is empty. */
    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    /** Sets the count; zero or less makes the stack empty. The shared EMPTY stack never changes. */
    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    /** Whether both stacks hold the same item (stacks have no components here). */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
