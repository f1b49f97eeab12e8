package diff;

import ui.z0_2;

/**
 * Takes the old item first and the current one second.
 */
public interface ItemMatcher {
    boolean matches(@androidx.annotation.NonNull z0_2 old, @androidx.annotation.NonNull z0_2 current);
}
