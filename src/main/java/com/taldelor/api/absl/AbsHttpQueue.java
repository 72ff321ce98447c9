/*
 * Gives one user a single worker thread for background work and a blocking form POST helper. call
 * encodes the form and sends it to the server address, resolved afresh on each call. It reads the
 * whole reply as UTF-8 JSON and turns any code other than SUCCESS into a Failure carrying the
 * server's code and message.
 */
package com.taldelor.api.absl;

import com.taldelor.api.net.b.LoginServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 一个用户到聊天服务器的 HTTP 通道：submit 的工作在本队列的线程上按顺序执行；call 同步发出一个表单请求，
 * 返回应答 {code, message, result}，code 不是成功时抛出 Failure。服务器地址为系统属性 meet.api，
 * 未设置时为 setLoginIP/setLoginPort 设置的地址。
 */
public class AbsHttpQueue {
    /**
     * This is the only code call accepts. A reply missing the code field reads as 0 and fails.
     */
    public static final int SUCCESS = 100000;

    /**
     * 服务器的失败应答，code 和 message 为服务器的
     */
    public static class Failure extends Exception {
        public final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final ExecutorService worker;

    public AbsHttpQueue(final String username) {
        // One daemon thread named after the user runs submitted tasks in order and does not keep
        // the JVM from exiting.
        worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "taldelor-http-" + username);
                t.setDaemon(true);
                return t;
            }
        });
    }

    public void submit(Runnable r) {
        worker.execute(r);
    }

    public static String serverUrl() {
        // The system property comes first, then the login server address, with the port appended
        // as given.
        String url = System.getProperty("meet.api");
        if (url == null && LoginServer.ip != null) url = "http://" + LoginServer.ip + ":" + LoginServer.port;
        return url != null ? url : "https://api.example";
    }

    public JSONObject call(String path, Map<String, String> form) throws IOException, JSONException, Failure {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            // Fields with null values are left out of the body entirely.
            if (e.getValue() == null) continue;
            // For entries a=1 then b="x y", the body is a=1&b=x+y. Only the later pairs get an
            // ampersand.
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(serverUrl() + path).openConnection();
        http.setConnectTimeout(5000);
        http.setReadTimeout(10000);
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = http.getOutputStream();
        try {
            out.write(body.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // HTTP error statuses make getInputStream throw IOException, so only successful replies
        // reach the JSON check.
        InputStream in = http.getInputStream();
        try {
            byte[] buf = new byte[8192];
            // Reads until read signals the end of the stream, buffering the whole reply before it
            // is parsed.
            for (int n; (n = in.read(buf)) > 0; ) {
                reply.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        JSONObject json = new JSONObject(reply.toString("UTF-8"));
        if (json.optInt("code") != SUCCESS) {
            throw new Failure(json.optInt("code"), json.optString("message"));
        }
        return json;
    }
}
