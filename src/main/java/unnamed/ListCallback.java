package unnamed;

/**
 * HttpCallback under the name its callers use.
 */
public interface ListCallback extends HttpCallback {
}
