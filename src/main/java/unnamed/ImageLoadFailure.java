package unnamed;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Why an image did not load (UIL's FailReason, as ImageLoadListener hands it on).
 */
public class ImageLoadFailure {
    public final FailReason reason;

    public ImageLoadFailure(FailReason reason) {
        this.reason = reason;
    }
}
