package unnamed;

/**
 * A tap on a feed's thumbnail strip (view.DynamicScrollView): the thumbnail's index, or -1 for the
 * strip itself.
 */
public interface ImageClickListener {
    void onImageClick(int index);
}
