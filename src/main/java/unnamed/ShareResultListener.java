package unnamed;

/**
 * The end of a share: 1 shared, anything else not.
 */
public interface ShareResultListener extends ShareCallback {
    void onResult(int result);
}
