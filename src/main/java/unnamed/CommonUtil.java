package unnamed;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.provider.MediaStore;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.prilavia.meet.common.AppConstants;
import com.prilavia.meet.im.utils.pic.PictureUtil;
import com.prilavia.meet.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the meet screens: toasts, the one loading dialog, checks, formatting, image options,
 * files, camera and gallery, keyboard, app facts and events. Where utils.Utils already does the
 * same, this calls it. Several names stand for one helper; they call the first.
 */
public final class CommonUtil {
    private static Context appContext;
    private static ProgressDialog progressDialog;
    private static long lastFileName;

    private CommonUtil() {
    }

    public static void init(Application application) {
        appContext = application;
    }

    // ---- toast ----

    /** A null context uses the application's. */
    public static void showToast(Context context, String msg) {
        Context ctx = context == null ? appContext : context;
        if (ctx != null && msg != null) {
            Toast.makeText(ctx.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId) {
        Context ctx = context == null ? appContext : context;
        if (ctx != null) {
            showToast(ctx, ctx.getString(resId));
        }
    }

    public static void showMessage(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastById(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastText(Context context, String msg) {
        showToast(context, msg);
    }

    // ---- loading: one modal dialog at a time ----

    public static void showProgress(Context context, String msg) {
        dismissProgress();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void showProgress(Context context) {
        showProgress(context, "加载中...");
    }

    public static void showLoading(Context context) {
        showProgress(context);
    }

    public static void showProgressDialog(Context context) {
        showProgress(context);
    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (RuntimeException e) {
                // The dialog's window is already gone with its activity.
            }
            progressDialog = null;
        }
    }

    public static void dismissLoading() {
        dismissProgress();
    }

    public static void hideLoading() {
        dismissProgress();
    }

    public static void dismissProgressDialog() {
        dismissProgress();
    }

    // ---- checks ----

    public static boolean isEmpty(String str) {
        return Utils.isEmpty(str);
    }

    public static boolean isEmptyText(String str) {
        return isEmpty(str);
    }

    public static boolean isNetworkAvailable(Context context) {
        return Utils.isNet(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** True when the storage card is there; otherwise says so. */
    public static boolean checkStorage(Context context) {
        if (Utils.getSDCardStatus()) {
            return true;
        }
        showToast(context, "请插入存储卡");
        return false;
    }

    // ---- formatting ----

    /** Epoch milliseconds as text: the time today, month and day this year, else the full date. */
    public static String formatTime(String millisText) {
        try {
            return formatTime(Long.parseLong(millisText.trim()));
        } catch (RuntimeException e) {
            return millisText == null ? "" : millisText;
        }
    }

    public static String formatTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** A distance in metres: "850m", "1.2km". */
    public static String formatDistance(double meters) {
        if (meters < 1000) {
            return (int) Math.max(0, meters) + "m";
        }
        return String.format(Locale.US, "%.1fkm", meters / 1000);
    }

    /** A picked date "y-M-d" as "yyyy-MM-dd"; other text is returned as it is. */
    public static String formatBirthday(String date) {
        if (date == null) {
            return "";
        }
        String[] parts = date.trim().split("-");
        if (parts.length != 3) {
            return date;
        }
        try {
            return String.format(Locale.US, "%04d-%02d-%02d", Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[2]));
        } catch (NumberFormatException e) {
            return date;
        }
    }

    public static String getCityName(int cityCode, Context context) {
        return Utils.getCity(cityCode, context);
    }

    /** Border colour of an avatar: blue for men (1), pink for women, grey when unknown. */
    public static int getGenderColor(Context context, Integer gender) {
        if (gender == null) {
            return Color.GRAY;
        }
        return gender == 1 ? Color.rgb(0x4a, 0x90, 0xe2) : Color.rgb(0xf0, 0x6e, 0x9c);
    }

    // ---- image options ----

    public static DisplayImageOptions getImageOptions(int placeholderRes) {
        return Utils.getImageOps(placeholderRes);
    }

    public static DisplayImageOptions getDisplayOptions(int placeholderRes) {
        return getImageOptions(placeholderRes);
    }

    public static DisplayImageOptions getDisplayOption(int placeholderRes) {
        return getImageOptions(placeholderRes);
    }

    public static DisplayImageOptions getDrawable(int placeholderRes) {
        return getImageOptions(placeholderRes);
    }

    public static DisplayImageOptions loadPlaceholder(int placeholderRes) {
        return getImageOptions(placeholderRes);
    }

    // ---- files ----

    /** The image loader's disk cache folder. */
    public static String getImageCachePath() {
        new File(AppConstants.APP_DIR_ROOT_PIC).mkdirs();
        return AppConstants.APP_DIR_ROOT_PIC;
    }

    /** Folder of the voice clips, ending with a separator. */
    public static String getVoiceDir() {
        String dir = AppConstants.APP_DIR_ROOT + "voice/";
        new File(dir).mkdirs();
        return dir;
    }

    /** A new file path, unique in this run, in the pictures folder. */
    public static synchronized String createPhotoPath() {
        new File(AppConstants.APP_DIR_ROOT_PIC).mkdirs();
        lastFileName = Math.max(System.currentTimeMillis(), lastFileName + 1);
        return AppConstants.APP_DIR_ROOT_PIC + lastFileName + ".jpg";
    }

    public static String createImagePath() {
        return createPhotoPath();
    }

    public static String newImagePath() {
        return createPhotoPath();
    }

    public static String newFilePath() {
        return createPhotoPath();
    }

    public static String toFileUrl(String path) {
        return "file://" + path;
    }

    public static void saveFile(byte[] data, String path) {
        FileOutputStream out = null;
        try {
            new File(path).getParentFile().mkdirs();
            out = new FileOutputStream(path);
            out.write(data);
        } catch (IOException e) {
            Analytics.error("CommonUtil", e, "saveFile " + path);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** A gallery URI as a file path, null when it has none. */
    public static String getImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        android.database.Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    public static String compressImage(Context context, String path, int maxSide, int quality) {
        return Utils.compressImage((Activity) context, path, maxSide, quality);
    }

    /** The EXIF rotation of a photo in degrees. */
    public static int getImageDegree(String path) {
        return PictureUtil.readPictureDegree(path);
    }

    /** Turns the picture at path by degree and writes it back in place. */
    public static void writeExifRotation(Context context, String path, int degree, int quality) {
        if (degree == 0) {
            return;
        }
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        writeJpeg(rotated, path, quality);
    }

    /** A size x size centre crop of src written to dst; returns dst, or null when src is unreadable. */
    public static String createThumbnail(Context context, String src, String dst, int size) {
        Bitmap bmp = BitmapFactory.decodeFile(src);
        if (bmp == null) {
            return null;
        }
        Bitmap thumb = ThumbnailUtils.extractThumbnail(bmp, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return writeJpeg(thumb, dst, 90) ? dst : null;
    }

    private static boolean writeJpeg(Bitmap bmp, String path, int quality) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    // ---- camera / gallery ----

    public static void openCamera(Activity activity, String outPath, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, AppConstants.FILE_PROVIDER, new File(outPath)));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startCamera(Activity activity, String outPath, int requestCode) {
        openCamera(activity, outPath, requestCode);
    }

    public static void takePhoto(Activity activity, String outPath, int requestCode) {
        openCamera(activity, outPath, requestCode);
    }

    public static void openGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openAlbum(Activity activity, int requestCode) {
        openGallery(activity, requestCode);
    }

    public static void startGallery(Activity activity, int requestCode) {
        openGallery(activity, requestCode);
    }

    public static void pickImage(Activity activity, int requestCode) {
        openGallery(activity, requestCode);
    }

    // ---- keyboard ----

    public static void showKeyboard(EditText editText) {
        Utils.showKeyBoard(editText);
    }

    public static void showSoftInput(EditText editText) {
        showKeyboard(editText);
    }

    public static void hideKeyboard(Activity activity) {
        android.view.View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // ---- app ----

    public static String getVersionName(Context context) {
        return Utils.getVersionName(context);
    }

    public static String getChannel(Context context) {
        return Utils.getChennelCode(context);
    }

    // ---- intents ----

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the SMS app with the body filled in. */
    public static void sendSms(Context context, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---- events: umeng's counter and the app's own statistics ----

    public static void recordEvent(Context context, String event, String value) {
        com.umeng.analytics.MobclickAgent.onEvent(context, event, value);
        Analytics.track(1, event, value);
    }

    public static void recordAction(Context context, String event, String value) {
        recordEvent(context, event, value);
    }

    public static void reportEvent(Context context, String event, String value) {
        recordEvent(context, event, value);
    }

    public static void onEvent(Context context, String event, String value) {
        recordEvent(context, event, value);
    }

    // ---- picked or taken pictures: cropped, then uploaded ----

    /** What the picture passed to the crop screen is for: 3 the avatar, 2 a photo. */
    private static int pendingUploadType;

    /**
     * A picture from the gallery (2000) or the camera (2001, written to photoPath): on RESULT_OK it
     * opens the crop screen, which answers request 1000 with image_path.
     */
    public static void handlePhotoResult(Activity activity, String photoPath, int requestCode, int resultCode, Intent data,
            boolean square, int uploadType) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String path = requestCode == 2001 ? photoPath : data == null ? null : getImagePath(activity, data.getData());
        if (path == null || !new File(path).isFile()) {
            showToast(activity, "图片不存在");
            return;
        }
        pendingUploadType = uploadType;
        Intent crop = new Intent(activity, com.prilavia.meet.activity.CropActivity.class);
        crop.putExtra("imagePath", path);
        activity.startActivityForResult(crop, 1000);
    }

    public static void handleResult(Activity activity, String photoPath, int requestCode, int resultCode, Intent data,
            boolean square, int uploadType) {
        handlePhotoResult(activity, photoPath, requestCode, resultCode, data, square, uploadType);
    }

    /**
     * Uploads the picture the crop screen answered (request 1000) for what it was picked for; the
     * avatar is stored on the user and the listener hears type 1 with the server's body, a photo
     * goes to the user's photos and the listener hears type 2 with the server's body.
     */
    public static void uploadPicture(Intent data, final Activity activity, final UploadResultListener listener) {
        if (data == null || data.getStringExtra("image_path") == null) {
            return;
        }
        final long userId = UserPrefs.getInstance(activity).getUserId();
        File image = new File(data.getStringExtra("image_path"));
        if (pendingUploadType != 3) {
            showLoading(activity);
            LoginManager.getInstance().uploadPhoto(activity, image, "", data.getIntExtra("x", 0), data.getIntExtra("y", 0),
                    data.getIntExtra("width", 0), data.getIntExtra("height", 0), new HttpCallback2() {
                @Override
                public void onSuccess(Object body) {
                    dismissLoading();
                    try {
                        org.json.JSONObject json = new org.json.JSONObject((String) body);
                        if (json.getInt("code") != 0) {
                            showToast(activity, json.getString("message"));
                            return;
                        }
                        listener.onUploaded(2, (String) body);
                    } catch (org.json.JSONException e) {
                        showToast(activity, "数据解析有问题");
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    dismissLoading();
                    showToast(activity, com.prilavia.meet.R.string.photo_send_failed_msg);
                }
            });
            return;
        }
        AvatarUpload upload = new AvatarUpload(activity, userId, image, image, data.getIntExtra("x", 0),
                data.getIntExtra("y", 0), data.getIntExtra("width", 0), data.getIntExtra("height", 0));
        showLoading(activity);
        new HttpClient().post(upload.getUrl(), upload.getParams(), new UploadCallback<String>() {
            @Override
            public void onSuccess(String body, org.apache.http.client.CookieStore cookieStore) {
                dismissLoading();
                try {
                    org.json.JSONObject json = new org.json.JSONObject(body);
                    if (json.getInt("code") != 0) {
                        showToast(activity, json.getString("message"));
                        return;
                    }
                    com.prilavia.meet.model.UserInfo user = com.prilavia.meet.db.DBAdapter.instance(activity).getUserInfo(userId);
                    if (user != null) {
                        user.avatar = json.getJSONArray("result").getJSONObject(0).getString("avatar");
                        user.avatarUrl = user.avatar;
                        com.prilavia.meet.db.DBAdapter.instance(activity).insertUserInfo(user);
                    }
                    listener.onUploaded(1, body);
                } catch (org.json.JSONException e) {
                    showToast(activity, "数据解析有问题");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                dismissLoading();
                showToast(activity, com.prilavia.meet.R.string.nregister_reupload_nonetwork);
            }
        });
    }

    /** The phone's address book: a name and a number each. */
    public static java.util.List<com.prilavia.meet.model.ContactInfo> loadContacts(Context context) {
        java.util.List<com.prilavia.meet.model.ContactInfo> contacts = new java.util.ArrayList<com.prilavia.meet.model.ContactInfo>();
        android.database.Cursor cursor = context.getContentResolver().query(
                android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                com.prilavia.meet.model.ContactInfo contact = new com.prilavia.meet.model.ContactInfo();
                contact.name = cursor.getString(0);
                contact.mobile = cursor.getString(1) == null ? null : cursor.getString(1).replaceAll("[^0-9+]", "");
                contacts.add(contact);
            }
            cursor.close();
        }
        return contacts;
    }

    /** The chat server logged the user out because the account logged in elsewhere: the user is told, and logs in again. */
    public static void showForceLogout(Context context, String msg) {
        showToast(context, msg);
        Context ctx = context == null ? appContext : context;
        if (ctx != null) {
            com.prilavia.meet.activity.LandingActivity.start(ctx);
        }
    }

    // ---- avoid and card settings: index 0 is "no limit", the others are numbers ----

    public static final String[] AGES = {"不限", "18", "20", "22", "25", "28", "30", "35", "40", "45", "50", "60"};
    /** The right wheel of an age range: the same ages as AGES, index for index. */
    public static final String[] END_AGES = AGES;
    public static final String[] DISTANCES = {"不限", "1km", "3km", "5km", "10km", "20km", "50km"};
    /** The km of each DISTANCES row, 0 for no limit. */
    public static final String[] DISTANCE_VALUES = {"0", "1", "3", "5", "10", "20", "50"};
    // the same tables under the card screens' names
    public static final String[] PRIOR_DISTANCES = DISTANCES;
    public static final String[] AGE_MIN_OPTIONS = AGES;
    public static final String[] AGE_MAX_OPTIONS = END_AGES;
    public static final String[] DISTANCE_OPTIONS = DISTANCE_VALUES;

    /** Ends the session on this phone: the cookie and the user id are cleared, and the screen closes. */
    public static void logout(Context context) {
        com.prilavia.meet.manager.PreManager.instance(context).setCookie("");
        com.prilavia.meet.manager.PreManager.instance(context).setUserId(0L);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** The cropped avatar (request 1000) is uploaded; the "update" broadcast then reloads the profile. */
    public static void handleGalleryResult(Intent data, final Activity activity) {
        uploadPicture(data, activity, new UploadResultListener() {
            @Override
            public void onUploaded(int type, String body) {
                activity.sendBroadcast(new Intent("update"));
            }
        });
    }

    /** The session the app keeps (its cookie), where a call names a token. */
    public static String getToken(Context context) {
        org.apache.http.client.CookieStore cookies = com.prilavia.meet.utils.NetHelper.getCookieStore(context);
        return cookies == null || cookies.getCookies().isEmpty() ? "" : cookies.getCookies().get(0).getValue();
    }
    /** Swiping needs an avatar: without one the user is sent to upload it first. */
    public static boolean canOperate(Activity activity) {
        com.prilavia.meet.model.UserInfo me = com.prilavia.meet.db.DBAdapter.instance(activity)
                .getUserInfo(UserPrefs.getInstance(activity).getUid());
        if (me != null && "1".equals(me.need_upload_avatar)) {
            com.prilavia.meet.activity.UserCompleteActivity.launch(activity, 0);
            return false;
        }
        return true;
    }

    /** True once a day: the first like of the day asks the user to complete the profile first. */
    public static boolean shouldPromptComplete(Activity activity) {
        return firstToday(activity, "complete_prompt_");
    }

    /** True once a day: when the cards run out, the user is asked to invite friends. */
    public static boolean shouldShowInvite(Context context) {
        return firstToday(context, "invite_prompt_");
    }

    private static boolean firstToday(Context context, String key) {
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        key += UserPrefs.getInstance(context).getUid();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        if (today.equals(prefs.getString(key, null))) {
            return false;
        }
        prefs.edit().putString(key, today).apply();
        return true;
    }

    /** The feed settings' range labels: the distances of the avoid and card settings. */
    public static final String[] rangeItems = DISTANCES;

    /**
     * The cropped picture (request 1000): the avatar (3) is uploaded as handleGalleryResult does; a
     * photo (2) goes to the upload screen, which sends it with its text through the photo upload route.
     */
    public static void handleImageResult(Intent data, Activity activity) {
        if (data == null || data.getStringExtra("image_path") == null) {
            return;
        }
        if (pendingUploadType == 3) {
            handleGalleryResult(data, activity);
            return;
        }
        activity.startActivity(new Intent(activity, com.prilavia.meet.activity.UploadActivity.class)
                .putExtra("file_path", data.getStringExtra("image_path")).putExtra("upload_type", 2));
    }
}
