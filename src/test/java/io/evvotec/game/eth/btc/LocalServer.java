package io.evvotec.game.eth.btc;

import java.io.IOException;

import apiserver.ApiServer;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.model.LoginVerifyInfo;
import io.evvotec.game.eth.btc.model.UserInfo;
import io.evvotec.game.eth.btc.request.AccountCredentialRequest;
import io.evvotec.game.eth.btc.request.AccountRegisterRequest;
import io.evvotec.game.eth.btc.request.OperationRequest;
import io.evvotec.game.eth.btc.request.RegisterRequest;
import io.evvotec.game.eth.btc.ui.Screens;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;
import io.evvotec.game.eth.btc.util.AesUtil;

import static org.junit.Assert.assertTrue;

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

    public interface Call {
        void send(ApiClient.ResultListener listener);
    }

    /** Sends the call and waits for its answer, which must be OK; returns the answer's data. */
    @SuppressWarnings("unchecked")
    public static <T> T api(Call call) {
        ApiResult[] out = new ApiResult[1];
        call.send(result -> out[0] = result);
        Screens.waitFor(() -> out[0] != null);
        assertTrue(out[0].getMessage(), out[0].isOk());
        return (T) out[0].getData();
    }

    /** Registers the account (an e-mail address or a mobile number) with the code the server sends; returns the code. */
    public static String register(String account, String pwd) {
        ApiClient client = ApplicationLoader.apiClient(0);
        boolean email = account.contains("@");
        AccountRegisterRequest pass = new AccountRegisterRequest();
        RegisterRequest reg = new RegisterRequest();
        if (email) {
            pass.setEmail(account);
            reg.setEmail(account);
        } else {
            pass.setMobile(account);
            reg.setMobile(account);
        }
        pass.setTag(email ? "EMAIL" : "MOBILE");
        pass.setCountrycode("86");
        pass.setLoginpass(AesUtil.encrypt(pwd));
        api(l -> client.registerPwd(pass, l));
        OperationRequest send = new OperationRequest();
        send.setAccountName(account);
        send.setOperationType("REGISTER");
        api(l -> client.sendCode(send, l));
        reg.setCountrycode("86");
        reg.setValiCode(lastCode(account));
        api(l -> client.register(reg, l));
        return lastCode(account);
    }

    /** Keeps the session token of a login without a second step, as LoginFragment does. */
    public static void logIn(String account, String pwd) {
        AccountCredentialRequest cred = new AccountCredentialRequest();
        cred.setAccountName(account);
        cred.setLoginPass(AesUtil.encrypt(pwd));
        SharedPrefs.setString("token", ((LoginVerifyInfo) api(l -> ApplicationLoader.apiClient(0).loginVerify(cred, l))).getToken());
    }

    /** Loads the logged-in user from the server and makes it the current one. */
    public static void refreshUser() {
        UserInfo info = api(l -> ApplicationLoader.apiClient(0).getUserInfo(l));
        AppState.setCurrentUser(new AppState.UserAccount(info.getUid(), info.getAccoundName()));
        AppState.setUserInfo(info);
    }
}
