package com.qq.reader.testing;

import com.qq.reader.stubserver.StubServer;

import java.io.IOException;

/** Starts the stand-in server once per JVM and points the app's hosts (UrlConstants) at it. */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    public static synchronized String baseUrl() throws IOException {
        if (server == null) {
            server = StubServer.start();
            System.setProperty("reader.server", server.baseUrl());
        }
        return server.baseUrl();
    }
}
