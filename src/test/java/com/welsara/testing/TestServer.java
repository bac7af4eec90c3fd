package com.welsara.testing;

import stubs.server.CrmServer;

/**
 * One replacement server (stubs/server) for the whole test run, on the free loopback port that the
 * build reserves (system property crm.port). The app reads its host from the system property
 * welsara.host when its classes load; the build sets it for the test JVM from its start.
 */
public final class TestServer {
    private static CrmServer server;

    private TestServer() {
    }

    public static synchronized CrmServer get() {
        if (server == null) {
            server = CrmServer.start(Integer.parseInt(System.getProperty("crm.port", "0")), null);
            System.setProperty("welsara.host", server.baseUrl());
        }
        return server;
    }
}
