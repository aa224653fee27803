/*
 * Runs the real ApiClient against an ApiServer started in-process for each test and sends the
 * requests that the register and login screens send. setUp points the app's debug base URL at that
 * server and empties the stored token, then initializes the application and takes the client, so
 * each test starts logged out against a new server instance. Every request goes through await,
 * which keeps idling the main looper on the test thread until the listener is called. The tests
 * then check success flags, error numbers, messages and returned data.
 */
package io.evvotec.game.eth.btc.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import apiserver.ApiServer;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.model.LoginVerifyInfo;
import io.evvotec.game.eth.btc.model.UserInfo;
import io.evvotec.game.eth.btc.request.AccountCredentialRequest;
import io.evvotec.game.eth.btc.request.AccountNameRequest;
import io.evvotec.game.eth.btc.request.AccountRegisterRequest;
import io.evvotec.game.eth.btc.request.OperationRequest;
import io.evvotec.game.eth.btc.request.RegisterRequest;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;
import io.evvotec.game.eth.btc.util.AesUtil;
import io.evvotec.game.eth.btc.util.Md5Util;
import io.evvotec.game.eth.btc.util.SecurityUtil;

/** ApiClient against the stand-in API server, following the register and login screens' sequence. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientServerTest {

    /**
     * Used as the account name, the mobile and the email alike, and the user info returned after
     * login must echo it.
     */
    private static final String ACCOUNT = "alice@example.com";

    /**
     * Lets a request be passed as a lambda that only needs the listener, so await can drive any
     * ApiClient method the same way.
     */
    interface Call {
        void send(ApiClient.ResultListener listener);
    }

    private ApiServer server;
    private ApiClient client;

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed, so the address is only known afterwards and is read back through
        // baseUrl().
        server = ApiServer.start(0);
        // Both preferences are written before the application is initialized and the client is
        // taken, so both steps see this server's URL and an empty token.
        SharedPrefs.setString("API_BASE_URL_DEBUG", server.baseUrl());
        SharedPrefs.setString("token", "");
        ApplicationLoader.postInitApplication(null);
        client = ApiClient.instance(ApplicationLoader.applicationContext);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerThenLoginGivesTokenForThatUser() {
        assertTrue(register("secret1", null).isOk());
        ApiResult result = loginVerify("secret1");
        String token = ((LoginVerifyInfo) result.getData()).getToken();
        assertFalse(token == null || token.isEmpty());
        // getUserInfo takes only a listener, so the user it asks about can come only from the
        // token stored here.
        SharedPrefs.setString("token", token);
        ApiResult info = await(client::getUserInfo);
        assertTrue(info.isOk());
        assertEquals(ACCOUNT, ((UserInfo) info.getData()).getAccoundName());
    }

    @Test
    public void wrongPasswordIsRefusedWithServerMessage() {
        assertTrue(register("secret1", null).isOk());
        ApiResult result = loginVerify("secret2");
        // The error number and text are exactly what the server answered for a wrong password,
        // passed through ApiResult unchanged.
        assertEquals(50011, result.getErrno());
        assertEquals("Wrong password", result.getMessage());
    }

    @Test
    public void registerWithOtherCodeIsRefused() {
        // A fixed code that differs from the one the server issued is sent, so the first three
        // steps inside register still succeed and only the final register call is refused.
        ApiResult result = register("secret1", "000000x");
        assertFalse(result.isOk());
        assertEquals("Verification code error", result.getMessage());
    }

    /** checkAccount, registerPwd, sendCode and register as RegisterActivity sends them; code null uses the one issued. */
    private ApiResult register(String pwd, String code) {
        final AccountNameRequest check = new AccountNameRequest();
        // accessSecret is the MD5 of SecurityUtil's value for the same ciphertext that is sent as
        // the account name, so both must come from this one encAccount string.
        String encAccount = AesUtil.encrypt(ACCOUNT);
        check.setAccountName(encAccount);
        check.setAccessSecret(Md5Util.getMD5(SecurityUtil.getSecurityValue(encAccount)));
        assertTrue(await(l -> client.checkAccount(check, l)).isOk());

        final AccountRegisterRequest pass = new AccountRegisterRequest();
        String encPwd = AesUtil.encrypt(pwd);
        pass.setCountrycode("86");
        pass.setMobile(ACCOUNT);
        pass.setEmail(ACCOUNT);
        pass.setLoginpass(encPwd);
        pass.setReccode("");
        pass.setTag("EMAIL");
        // Same pairing as for checkAccount: the signature is computed over the encrypted password,
        // not the plain one.
        pass.setAccessSecret(Md5Util.getMD5(SecurityUtil.getSecurityValue(encPwd)));
        assertTrue(await(l -> client.registerPwd(pass, l)).isOk());

        final OperationRequest send = new OperationRequest();
        send.setType(2);
        send.setCountryCode("");
        send.setMobile("");
        send.setEmail(ACCOUNT);
        send.setOperationType("REGISTER");
        send.setAccountName(ACCOUNT);
        // Must succeed before register, because the code that register sends is the one this call
        // made the server issue.
        assertTrue(await(l -> client.sendCode(send, l)).isOk());

        final RegisterRequest reg = new RegisterRequest();
        reg.setCountrycode("86");
        reg.setMobile("");
        reg.setEmail(ACCOUNT);
        // With code null, the code the server recorded for ACCOUNT is read back and sent, as a
        // user would type it in.
        reg.setValiCode(code != null ? code : server.lastCode(ACCOUNT));
        reg.setReccode("");
        return await(l -> client.register(reg, l));
    }

    /** loginVerify as LoginFragment sends it. */
    private ApiResult loginVerify(String pwd) {
        final AccountCredentialRequest request = new AccountCredentialRequest();
        String encPwd = AesUtil.encrypt(pwd);
        request.setAccountName(ACCOUNT);
        request.setLoginPass(encPwd);
        request.setAccessSecret(Md5Util.getMD5(SecurityUtil.getSecurityValue(encPwd)));
        return await(l -> client.loginVerify(request, l));
    }

    /** Sends the call and runs the main looper until its listener is told. */
    private ApiResult await(Call call) {
        // A one-element array lets the lambda store the result, because a local variable captured
        // by a lambda must be effectively final.
        final ApiResult[] out = new ApiResult[1];
        call.send(result -> out[0] = result);
        // Robolectric's main looper runs posted tasks only when idled, so each round idles it and
        // then sleeps 5 ms to give other threads time, until out[0] is set or 10 s have passed.
        long end = System.currentTimeMillis() + 10000;
        while (out[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // After a timeout out[0] is still null, so the test fails here with "no response" instead
        // of throwing a NullPointerException later.
        assertNotNull("no response", out[0]);
        return out[0];
    }
}
