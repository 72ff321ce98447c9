// Stand-in for the afinal fork's AjaxParams (net.tsz.afinal), which has no served artifact.
// Here it holds request parameters in insertion order: text values (sent in the query for GET or
// as a form for POST) and streams (sent as multipart/form-data parts by FinalHttp.post).
// toString() is the URL-encoded query of the text values, stable for the same puts.
package net.tsz.afinal.http;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AjaxParams {

    /** A stream part: its stream and the file name sent with it. */
    public static final class FilePart {
        public final InputStream stream;
        public final String fileName;

        FilePart(InputStream stream, String fileName) {
            this.stream = stream;
            this.fileName = fileName;
        }
    }

    private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, FilePart> fileParams = new LinkedHashMap<String, FilePart>();

    public AjaxParams() {
    }

    /** A null key or value is ignored; putting a key again replaces its value in place. */
    public synchronized void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    /** A stream part; a null key or stream is ignored. */
    public synchronized void put(String key, InputStream stream, String fileName) {
        if (key != null && stream != null) {
            fileParams.put(key, new FilePart(stream, fileName));
        }
    }

    /** A copy of the text values, in insertion order. */
    public synchronized List<Map.Entry<String, String>> textEntries() {
        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>();
        for (Map.Entry<String, String> e : urlParams.entrySet()) {
            list.add(new java.util.AbstractMap.SimpleImmutableEntry<String, String>(e.getKey(), e.getValue()));
        }
        return list;
    }

    /** A copy of the stream parts, in insertion order. */
    public synchronized List<Map.Entry<String, FilePart>> fileEntries() {
        return new ArrayList<Map.Entry<String, FilePart>>(
                new LinkedHashMap<String, FilePart>(fileParams).entrySet());
    }

    /** key=value pairs of the text values joined by '&', URL-encoded as UTF-8. */
    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : urlParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
