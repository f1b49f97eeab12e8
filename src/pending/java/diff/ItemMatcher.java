package diff;

import ui.z0_2;

/**
 * Takes the old item first and the current one second.
 */
public interface ItemMatcher {
    boolean matches(@el.l_2 z0_2 old, @el.l_2 z0_2 current);
}
