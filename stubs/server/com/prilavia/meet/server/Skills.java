package com.prilavia.meet.server;

/**
 * Skills, demands, categories and invitations (jobs A20, A21).
 */
public class Skills {
    private final BackendServer server;

    Skills(BackendServer server) {
        this.server = server;
    }

    void routes() {
    }
}
