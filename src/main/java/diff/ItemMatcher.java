/*
 * A single check of whether an old and a current SelectableItem match.
 */
package diff;

import ui.SelectableItem;

public interface ItemMatcher {
    boolean matches(@androidx.annotation.NonNull SelectableItem old, @androidx.annotation.NonNull SelectableItem current);
}
