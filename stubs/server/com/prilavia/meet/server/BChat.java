package com.prilavia.meet.server;

import com.prilavia.meet.server.BackendServer.Reply;
import com.prilavia.meet.server.BackendServer.Whole;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The other generation's chat calls over HTTP (paths under /b/, the B envelope as in BAccounts):
 * the usage-log upload, whose files the server keeps.
 */
public class BChat {
    private final BackendServer server;
    /** The uploaded logs: user id, file name and text, in order. */
    public final List<Map<String, String>> logs = new ArrayList<>();

    BChat(BackendServer server) {
        this.server = server;
    }

    private void route(String path, BackendServer.Handler handler) {
        server.route(path, c -> {
            Whole reply = new Whole();
            try {
                Object result = handler.handle(c);
                reply.put("code", 0);
                reply.put("ret", 0);
                reply.put("message", "成功");
                reply.put("result", result instanceof List ? result : result == null ? new ArrayList<>() : Collections.singletonList(result));
            } catch (Reply r) {
                reply.put("code", 1);
                reply.put("ret", r.code);
                reply.put("message", r.getMessage());
            }
            reply.put("stime", String.valueOf(System.currentTimeMillis()));
            return reply;
        });
    }

    void routes() {
        route("/b/log/upload", c -> {
            byte[] file = c.files.get("file");
            if (file == null || file.length == 0) {
                throw new Reply(BackendServer.FAILED, "缺少参数file");
            }
            synchronized (logs) {
                logs.add(Map.of("userId", c.require("userId"), "name", c.require("name"), "text", new String(file, StandardCharsets.UTF_8)));
            }
            return null;
        });
    }
}
