package unnamed;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.StatusInfo;
import com.prilavia.meet.request.Request;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;

/**
 * The avatar upload: the picture as a multipart part with the crop rectangle the server cuts it
 * to. Its answer's result[0].avatar is the address of the stored avatar.
 */
public class AvatarUpload extends Request {

    public AvatarUpload(Activity activity, long userId, File image, File original, int x, int y, int width, int height) {
        super(activity);
        params.put("userId", String.valueOf(userId));
        params.put("x", String.valueOf(x));
        params.put("y", String.valueOf(y));
        params.put("width", String.valueOf(width));
        params.put("height", String.valueOf(height));
        File file = image != null && image.isFile() ? image : original;
        try {
            if (file != null) {
                params.put("avatar", new FileInputStream(file), file.getName());
            }
        } catch (FileNotFoundException e) {
            // Sent without the picture: the server answers that it is missing.
        }
    }

    @Override
    public String getUrl() {
        return MeetHttp.url("/b/user/avatar");
    }

    @Override
    public Type getType() {
        return TypeToken.getParameterized(Response.class, StatusInfo.class).getType();
    }
}
