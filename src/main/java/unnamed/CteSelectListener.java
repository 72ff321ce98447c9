package unnamed;

/**
 * Taps on the emoji ("cte") panel: a cell passes its label, the last cell of a page deletes. The
 * panel calls onLabelClick/onLastItemClick, its listeners implement onCteSelected/onCteDelete.
 */
public interface CteSelectListener {
    void onCteSelected(String cte);

    void onCteDelete();

    default void onLabelClick(String label) {
        onCteSelected(label);
    }

    default void onLastItemClick() {
        onCteDelete();
    }
}
