package io.evvotec.game.eth.btc;

import java.io.IOException;

import apiserver.ApiServer;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;

/** Points the app at one stand-in API server on this machine, started once per test sandbox. */
public class LocalServer {

    private static ApiServer server;

    public static String point() throws IOException {
        if (server == null) {
            server = ApiServer.start(0);
        }
        SharedPrefs.setString("API_BASE_URL_DEBUG", server.baseUrl());
        ApplicationLoader.postInitApplication(null);
        ApplicationLoader.apiClient(0).resetBaseUrl(server.baseUrl());
        return server.baseUrl();
    }

    /** The running server, for its public settings (settle and dividend intervals, version). */
    public static ApiServer server() {
        return server;
    }

    /** The last verification code the server issued for an account. */
    public static String lastCode(String account) {
        return server.lastCode(account);
    }
}
