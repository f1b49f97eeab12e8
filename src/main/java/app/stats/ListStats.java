package app.stats;

import app.model.ListItem;

import java.util.ArrayList;

/**
 * Count and total are set separately from the items added through addItem.
 */
public abstract class ListStats {
    public abstract void setCount(int count);

    public abstract void setTotal(double total);

    public abstract int getCount();


    public abstract ArrayList<ListItem> getItems();

    public abstract void addItem(ListItem recent);
}
