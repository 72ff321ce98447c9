package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prilavia.meet.server.Accounts;

import java.io.File;
import java.util.Map;

import org.junit.Test;

import unnamed.Analytics;
import unnamed.LogConfig;
import unnamed.StartupHelper;
import unnamed.UserPrefs;

/** Gen B's chat, voice call, push and usage-log jobs (B16, B17, B23) against the backend stand-in. */
public class ChatBTest extends AppTestBase {

    /** B23: the statistics the app collected are handed to the log archive at start and uploaded; the server keeps them. */
    @Test
    public void usageLogUpload() {
        Accounts.User user = loginAs("13800000001", "A");
        UserPrefs.getInstance(app).setUserId(user.userId);
        Analytics.track(1, "Chat_Detail_Send", "1");
        StartupHelper.getInstance(app).start();
        idleUntil(() -> server.bChat.logs.size() == 1);
        Map<String, String> log = server.bChat.logs.get(0);
        assertEquals(String.valueOf(user.userId), log.get("userId"));
        assertTrue(log.get("text").contains("Chat_Detail_Send"));
        // The uploaded file is gone, the collected statistics are emptied: nothing is sent twice.
        idleUntil(() -> new File(LogConfig.LOG_DATA_PATH).list().length == 0);
        assertEquals(0, new File(LogConfig.TMP_LOG_PATH, "statistics.txt").length());
    }
}
