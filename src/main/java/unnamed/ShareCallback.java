package unnamed;

/**
 * The result of a share (ShareManager): 1 is shared, anything else failed.
 */
public interface ShareCallback {
    void onResult(int resultCode);
}
