package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prilavia.meet.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The invitation picture shared to a platform: the app's icon, written once to a file.
 */
public final class ShareImageHelper {
    private ShareImageHelper() {
    }

    /** The picture's file path, or null when it cannot be written. */
    public static String create(Activity activity, int channel) {
        File file = new File(activity.getCacheDir(), "invite_" + channel + ".png");
        if (!file.isFile()) {
            Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
            try (FileOutputStream out = new FileOutputStream(file)) {
                icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }
        return file.getPath();
    }
}
