package com.prilavia.meet.server;

/**
 * Confide, chat and voice call: listeners, bought time, chat bookkeeping and the IM relay (jobs A13–A16).
 */
public class Confide {
    private final BackendServer server;

    Confide(BackendServer server) {
        this.server = server;
    }

    void routes() {
    }
}
