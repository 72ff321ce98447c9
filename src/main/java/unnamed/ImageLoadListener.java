/*
 * Adapts UIL's ImageLoadingListener to four abstract methods that subclasses implement. Each UIL
 * callback passes its arguments straight to its counterpart, so subclasses never implement UIL's
 * own method names.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * UIL's loading listener under the meet screens' method names.
 */
public abstract class ImageLoadListener implements ImageLoadingListener {
    public abstract void onLoadStarted(String imageUri, View view);

    public abstract void onLoadFailed(String imageUri, View view, ImageLoadFailure failure);

    public abstract void onLoadComplete(String imageUri, View view, Bitmap loadedImage);

    public abstract void onLoadCancelled(String imageUri, View view);

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        onLoadStarted(imageUri, view);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Wraps the reason in a new ImageLoadFailure on each failure; subclasses read UIL's
        // FailReason through its reason field.
        onLoadFailed(imageUri, view, new ImageLoadFailure(failReason));
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        onLoadComplete(imageUri, view, loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        onLoadCancelled(imageUri, view);
    }
}
