package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The meet screens' name for Universal Image Loader: every member shows a URL in an ImageView
 * through the one UIL loader that the application configures.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public static ImageLoader getInstance(Context context) {
        return instance;
    }

    public void displayImage(String url, ImageView view, DisplayImageOptions options) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view, options);
    }

    public void display(String url, ImageView view, DisplayImageOptions options) {
        displayImage(url, view, options);
    }

    public void loadImage(String url, ImageView view, DisplayImageOptions options) {
        displayImage(url, view, options);
    }

    public void load(ImageView view, String url) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view);
    }
}
