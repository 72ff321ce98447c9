package unnamed;

/**
 * The end of a share: 1 shared, anything else not.
 */
public interface ShareResultListener {
    void onResult(int result);
}
