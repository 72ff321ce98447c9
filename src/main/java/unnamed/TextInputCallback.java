package unnamed;

/**
 * StringCallback under the name ViewUtils.showInputDialog's callers use.
 */
public interface TextInputCallback extends StringCallback {
}
