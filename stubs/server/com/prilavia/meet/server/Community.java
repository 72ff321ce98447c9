package com.prilavia.meet.server;

/**
 * Community posts: talks, comments, likes, votes, reports (jobs A9–A11).
 */
public class Community {
    private final BackendServer server;

    Community(BackendServer server) {
        this.server = server;
    }

    void routes() {
    }
}
