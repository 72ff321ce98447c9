package unnamed;

/**
 * A picture uploaded by CommonUtil.uploadPicture: its type (1 the avatar, 2 a photo) and the server's answer.
 */
public interface UploadResultListener {
    void onUploaded(int uploadType, String result);
}
