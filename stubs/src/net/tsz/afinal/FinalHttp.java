// Stand-in for the afinal fork's FinalHttp (net.tsz.afinal), which has no served artifact.
// Here it does real HTTP through httpclient 4.5.14's DefaultHttpClient on a background thread and
// calls the AjaxCallBack on the main looper: onStart, onLoading while the body is read, then
// onSuccess(200, body, cookie store) or onFailure. Each request uses the cookie store that was set
// on getHttpClient() when the request was made, and Set-Cookie answers are stored in it.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpInetSocketAddress;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

@SuppressWarnings("deprecation")
public class FinalHttp {

    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 30000;
    /** Least time between two onLoading calls while a body is read. */
    private static final long LOADING_INTERVAL_MS = 500;
    /** httpclient's context attribute for the cookie store (HttpClientContext.COOKIE_STORE). */
    private static final String COOKIE_STORE_ATTR = "http.cookie-store";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FinalHttp #" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private final DefaultHttpClient httpClient;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public FinalHttp() {
        // A pooled connection manager: requests of one FinalHttp run at the same time.
        // The schemes are set here because android-all's own org.apache.http.conn.ssl.SSLSocketFactory
        // comes first on the class path and does not fit httpclient 4.5 (https would fail).
        SchemeRegistry schemes = new SchemeRegistry();
        schemes.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        schemes.register(new Scheme("https", 443, new TlsSocketFactory()));
        PoolingClientConnectionManager connections = new PoolingClientConnectionManager(schemes);
        connections.setMaxTotal(20);
        connections.setDefaultMaxPerRoute(10);
        httpClient = new DefaultHttpClient(connections, null);
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT_MS);
        httpClient.setCookieStore(new BasicCookieStore());
    }

    /** The client whose cookie store the next requests use (setCookieStore). */
    public AbstractHttpClient getHttpClient() {
        return httpClient;
    }

    /** A header sent with every request made after this call. */
    public void addHeader(String name, String value) {
        synchronized (headers) {
            headers.put(name, value);
        }
    }

    /** GET url, with the params' text values appended as the query. */
    public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        String query = params == null ? "" : params.toString();
        String fullUrl = query.length() == 0 ? url : url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
        send(new Call<String>(callBack, fullUrl, null, null));
    }

    /**
     * POST url: the text values as an application/x-www-form-urlencoded form, or, when the params
     * hold streams, every value as a multipart/form-data part.
     */
    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        send(new Call<String>(callBack, url, params == null ? new AjaxParams() : params, null));
    }

    /** GET url and write the body to the file at target; onSuccess gets that File. */
    public void download(String url, String target, AjaxCallBack<File> callBack) {
        send(new Call<File>(callBack, url, null, new File(target)));
    }

    private void send(final Call<?> call) {
        // The cookie store and headers in force now are the ones this request uses.
        call.cookieStore = httpClient.getCookieStore();
        synchronized (headers) {
            call.headers = new LinkedHashMap<String, String>(headers);
        }
        if (call.params != null) {
            call.textParams = call.params.textEntries();
            call.fileParams = call.params.fileEntries();
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                call.callBack.onStart();
            }
        });
        EXECUTOR.execute(call);
    }

    /** Runs r at once when already on the main thread, otherwise posts it to the main looper. */
    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    private final class Call<T> implements Runnable {
        final AjaxCallBack<T> callBack;
        final String url;
        final AjaxParams params;
        final File target;
        CookieStore cookieStore;
        Map<String, String> headers;
        List<Map.Entry<String, String>> textParams;
        List<Map.Entry<String, AjaxParams.FilePart>> fileParams;
        private long lastLoading;
        private long lastReported = -1;

        Call(AjaxCallBack<T> callBack, String url, AjaxParams params, File target) {
            this.callBack = callBack;
            this.url = url;
            this.params = params;
            this.target = target;
        }

        @Override
        public void run() {
            HttpRequestBase request = null;
            try {
                request = params == null ? new HttpGet(url) : buildPost();
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    request.addHeader(h.getKey(), h.getValue());
                }
                HttpContext context = new BasicHttpContext();
                if (cookieStore != null) {
                    context.setAttribute(COOKIE_STORE_ATTR, cookieStore);
                }
                HttpResponse response = httpClient.execute(request, context);
                int status = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                if (status != 200) {
                    EntityUtils.consumeQuietly(entity);
                    String reason = response.getStatusLine().getReasonPhrase();
                    if (reason == null || reason.length() == 0) {
                        reason = "HTTP " + status;
                    }
                    failure(new HttpResponseException(status, reason), status, reason);
                    return;
                }
                final T result = readBody(entity);
                final int code = status;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(code, result, cookieStore);
                    }
                });
            } catch (Throwable t) {
                if (request != null) {
                    request.abort();
                }
                failure(t, 0, t.getMessage() != null ? t.getMessage() : t.toString());
            }
        }

        private HttpRequestBase buildPost() throws IOException {
            HttpPost post = new HttpPost(url);
            if (fileParams.isEmpty()) {
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                for (Map.Entry<String, String> e : textParams) {
                    pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
                }
                post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            } else {
                post.setEntity(multipart());
            }
            return post;
        }

        /** multipart/form-data: the text values, then each stream (read to its end and closed). */
        private HttpEntity multipart() throws IOException {
            String boundary = "----FinalHttp" + UUID.randomUUID().toString().replace("-", "");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<String, String> e : textParams) {
                write(out, "--" + boundary + "\r\n");
                write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n");
                write(out, "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
                write(out, e.getValue());
                write(out, "\r\n");
            }
            for (Map.Entry<String, AjaxParams.FilePart> e : fileParams) {
                AjaxParams.FilePart part = e.getValue();
                String fileName = part.fileName != null ? part.fileName : "nofilename";
                write(out, "--" + boundary + "\r\n");
                write(out, "Content-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + fileName + "\"\r\n");
                write(out, "Content-Type: application/octet-stream\r\n\r\n");
                InputStream in = part.stream;
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                write(out, "\r\n");
            }
            write(out, "--" + boundary + "--\r\n");
            return new ByteArrayEntity(out.toByteArray(),
                    ContentType.create("multipart/form-data").withParameters(
                            new BasicNameValuePair("boundary", boundary)));
        }

        private void write(OutputStream out, String s) throws IOException {
            out.write(s.getBytes(StandardCharsets.UTF_8));
        }

        /** The body as a String (charset from Content-Type, else UTF-8), or written to target. */
        @SuppressWarnings("unchecked")
        private T readBody(HttpEntity entity) throws IOException {
            long length = entity == null ? -1 : entity.getContentLength();
            OutputStream out;
            ByteArrayOutputStream bytes = null;
            if (target != null) {
                File parent = target.getAbsoluteFile().getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                out = new FileOutputStream(target);
            } else {
                bytes = new ByteArrayOutputStream();
                out = bytes;
            }
            long current = 0;
            try {
                if (entity != null) {
                    InputStream in = entity.getContent();
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            current += n;
                            if (length > 0 && System.currentTimeMillis() - lastLoading >= LOADING_INTERVAL_MS) {
                                lastLoading = System.currentTimeMillis();
                                lastReported = current;
                                loading(length, current);
                            }
                        }
                    } finally {
                        in.close();
                    }
                }
            } finally {
                out.close();
            }
            if (current != lastReported) {
                loading(length > 0 ? length : current, current);
            }
            if (target != null) {
                return (T) target;
            }
            Charset charset = null;
            try {
                ContentType type = entity == null ? null : ContentType.get(entity);
                if (type != null) {
                    charset = type.getCharset();
                }
            } catch (RuntimeException e) {
                // An unreadable or unknown charset falls back to UTF-8.
            }
            return (T) new String(bytes.toByteArray(), charset != null ? charset : StandardCharsets.UTF_8);
        }

        private void loading(final long count, final long current) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading(count, current);
                }
            });
        }

        private void failure(final Throwable t, final int errorNo, final String msg) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(t, errorNo, msg);
                }
            });
        }
    }

    /** https through the JDK's default TLS socket factory, with the JDK checking the host name. */
    private static final class TlsSocketFactory implements SchemeLayeredSocketFactory {

        @Override
        public Socket createSocket(HttpParams params) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(Socket sock, InetSocketAddress remoteAddress,
                InetSocketAddress localAddress, HttpParams params) throws IOException {
            Socket socket = sock != null ? sock : new Socket();
            if (localAddress != null) {
                socket.bind(localAddress);
            }
            int connectTimeout = HttpConnectionParams.getConnectionTimeout(params);
            int soTimeout = HttpConnectionParams.getSoTimeout(params);
            try {
                socket.setSoTimeout(soTimeout);
                socket.connect(remoteAddress, connectTimeout);
            } catch (SocketTimeoutException e) {
                throw new ConnectTimeoutException("Connect to " + remoteAddress + " timed out");
            }
            String host = remoteAddress instanceof HttpInetSocketAddress
                    ? ((HttpInetSocketAddress) remoteAddress).getHttpHost().getHostName()
                    : remoteAddress.getHostName();
            return layer(socket, host, remoteAddress.getPort());
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params)
                throws IOException {
            return layer(socket, target, port);
        }

        @Override
        public boolean isSecure(Socket sock) {
            return sock instanceof SSLSocket;
        }

        private Socket layer(Socket socket, String host, int port) throws IOException {
            if (socket instanceof SSLSocket) {
                return socket;
            }
            javax.net.ssl.SSLSocketFactory factory = (javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault();
            SSLSocket ssl = (SSLSocket) factory.createSocket(socket, host, port, true);
            SSLParameters sslParams = ssl.getSSLParameters();
            sslParams.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(sslParams);
            ssl.startHandshake();
            return ssl;
        }
    }
}
