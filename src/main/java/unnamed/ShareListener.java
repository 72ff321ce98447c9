package unnamed;

/**
 * ShareCallback under the name the invite screen uses.
 */
public interface ShareListener extends ShareCallback {
}
