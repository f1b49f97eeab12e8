package app.stats;

import app.model.RoomEntry;
import app.model.RoomGroup;
import app.model.StatValue;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The same entries are exposed as RoomGroup lists and as flat primary and secondary lists. Values
 * are keyed by string and held as doubles.
 */
public abstract class RoomStats {
    public abstract ArrayList<RoomGroup> getEntries();

    public abstract int getCount();

    public abstract HashMap<String, StatValue> getEntryMap();

    public abstract double getValue(String key);

    public abstract ArrayList<RoomEntry> getPrimaryItems();

    public abstract ArrayList<RoomEntry> getSecondaryItems();

    public abstract void updateEntry(String key, double value, int level);

    public abstract void setLevel(int level);

    public abstract void setScore(double score);

    public abstract void setEntryValue(String key, double value);

    public abstract void setEnabled(boolean enabled);
}
