package com.welsara.testing;

import java.net.URI;

import stubs.server.CrmServer;

/**
 * One replacement server (stubs/server) for the test JVM, on the loopback address and free port
 * that the build gives it in welsara.host, the setting the app reads when its classes load.
 */
public final class TestServer {
    private static CrmServer server;

    private TestServer() {
    }

    public static synchronized CrmServer get() {
        if (server == null) {
            URI host = URI.create(System.getProperty("welsara.host", "http://127.0.0.1:0/"));
            server = CrmServer.start(host.getHost(), host.getPort(), null);
            System.setProperty("welsara.host", server.baseUrl());
        }
        return server;
    }
}
