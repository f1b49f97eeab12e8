/*
 * Defines the two checks a list diff uses on an old and a current ListElement: whether they are
 * the same item, and whether their contents match.
 */
package diff;

import ui.ListElement;
import ui.SelectableItem;

public interface ElementComparator {
    ElementComparator DEFAULT = ElementComparators.Default.create();

    boolean areItemsTheSame(@androidx.annotation.NonNull ListElement old, @androidx.annotation.NonNull ListElement current);

    boolean areContentsTheSame(@androidx.annotation.NonNull ListElement old, @androidx.annotation.NonNull ListElement current);

    public interface SelectionMatcher {
        boolean matches(@androidx.annotation.NonNull SelectableItem old, @androidx.annotation.NonNull SelectableItem current);
    }
}
