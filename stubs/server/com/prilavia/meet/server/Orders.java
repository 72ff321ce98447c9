package com.prilavia.meet.server;

/**
 * Orders, payment, wallet and withdrawal (jobs A17–A19).
 */
public class Orders {
    private final BackendServer server;

    Orders(BackendServer server) {
        this.server = server;
    }

    void routes() {
    }
}
