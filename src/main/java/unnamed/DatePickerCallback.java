package unnamed;

/**
 * DatePickCallback under the name its callers use.
 */
public interface DatePickerCallback extends DatePickCallback {
}
