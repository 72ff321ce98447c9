package com.prilavia.meet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.server.Accounts;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the tests of the "me" screens share: a log-in as the app keeps it, other users' calls, pictures to pick. */
public abstract class MeTestBase extends AppTestBase {

    /** Logged in as Login1Activity leaves it: the session, the user id and the profile cached in the app's database. */
    protected Accounts.User login(String mobile, String nickname) {
        Accounts.User user = loginAs(mobile, nickname);
        UserInfo info = new UserInfo();
        info.userId = user.userId;
        info.nickname = nickname;
        DBAdapter.instance(app).insertUserInfo(info);
        return user;
    }

    /** Another user's call to the server over HTTP (form post, their session); returns the reply's code. */
    protected long call(Accounts.User user, String path, String... params) {
        return codeAs(server.accounts.openSession(user), path, params);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The activity's fragment of that class. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps a view of the dialog shown last. */
    protected static void tapInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    /** A picture file as the gallery would hand it over. */
    protected File picture(int width, int height) throws IOException {
        File file = new File(app.getCacheDir(), "gallery_" + width + "x" + height + ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Picks the picture in the album that the activity's photo dialog opened (request 10001). */
    protected void pickFromAlbum(Activity activity, File picture) {
        tapInDialog("从相册选择");
        Intent pick = nextStarted();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }
}
