package unnamed;

/**
 * HttpCallback under the name its callers use.
 */
public interface MeetCallback extends HttpCallback {
}
