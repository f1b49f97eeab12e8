package app.stats;

import app.model.ItemRecord;

import java.util.ArrayList;

/**
 * The count is set separately from the items added through addItem.
 */
public abstract class ItemStats {
    public abstract void setCount(int count);

    public abstract int getCount();


    public abstract ArrayList<ItemRecord> getItems();

    public abstract void addItem(ItemRecord recent);
}
