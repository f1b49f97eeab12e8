package app.stats;

import app.model.StatValue;
import app.model.StatsEntry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Values are keyed by string and held as doubles.
 */
public abstract class PlayerStats {
    public abstract ArrayList<StatsEntry> getItems();

    public abstract HashMap<String, StatValue> getItemMap();

    public abstract double getValue(String key);

    public abstract void setValue(String key, double value);

    public abstract void setEnabled(boolean enabled);


}
