package diff;

import ui.e0_2;
import ui.z0_2;

public interface ElementComparator {
    ElementComparator DEFAULT = l_2.b.a();

    /**
     * Both checks take the old element first, then the current one.
     */
    boolean areItemsTheSame(@el.l_2 e0_2 old, @el.l_2 e0_2 current);

    boolean areContentsTheSame(@el.l_2 e0_2 old, @el.l_2 e0_2 current);

    public interface SelectionMatcher {
        boolean matches(@el.l_2 z0_2 old, @el.l_2 z0_2 current);
    }
}
