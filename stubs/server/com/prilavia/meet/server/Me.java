package com.prilavia.meet.server;

/**
 * Me: profiles, other users, notices, photo album, blacklist, reports, feedback, update check (jobs A6–A8, A12, A22–A25).
 */
public class Me {
    private final BackendServer server;

    Me(BackendServer server) {
        this.server = server;
    }

    void routes() {
    }
}
