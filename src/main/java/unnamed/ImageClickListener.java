package unnamed;

/** A tap on a picture of a view.DynamicScrollView: its index, or -1 for the strip itself. */
public interface ImageClickListener {
    void onImageClick(int index);
}
