package unnamed;

import com.prilavia.meet.utils.DesUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The saved password's encryption (the app's DesUtils), and a URL's MD5 as a local file name.
 */
public final class CipherUtils {
    private CipherUtils() {
    }

    public static String encrypt(String plain) {
        return DesUtils.encrypt(plain);
    }

    /** "" when there is nothing to decrypt. */
    public static String decrypt(String encrypted) {
        return DesUtils.decrypt(encrypted);
    }

    /** The hex MD5 of a URL, the file name of its download. */
    public static String toFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hash(String url) {
        return toFileName(url);
    }
}
