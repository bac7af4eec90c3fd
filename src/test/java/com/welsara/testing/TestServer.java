package com.welsara.testing;

import stubs.server.CrmServer;

/**
 * One replacement server (stubs/server) for the whole test run, on a free loopback port. The app
 * reads its host from the system property welsara.host when its classes load, so the property is set
 * before any test touches the app.
 */
public final class TestServer {
    private static CrmServer server;

    private TestServer() {
    }

    public static synchronized CrmServer get() {
        if (server == null) {
            server = CrmServer.start(0, null);
            System.setProperty("welsara.host", server.baseUrl());
        }
        return server;
    }
}
