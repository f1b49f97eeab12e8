package diff;

import ui.e0_2;
import ui.z0_2;

public interface ElementComparator {
    ElementComparator DEFAULT = l_2.b.a();

    /**
     * Both checks take the old element first, then the current one.
     */
    boolean areItemsTheSame(@androidx.annotation.NonNull e0_2 old, @androidx.annotation.NonNull e0_2 current);

    boolean areContentsTheSame(@androidx.annotation.NonNull e0_2 old, @androidx.annotation.NonNull e0_2 current);

    public interface SelectionMatcher {
        boolean matches(@androidx.annotation.NonNull z0_2 old, @androidx.annotation.NonNull z0_2 current);
    }
}
