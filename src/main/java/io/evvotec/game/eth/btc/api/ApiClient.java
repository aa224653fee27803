/*
 * Wraps an OkHttp client that sends JSON POST and query-string GET requests to the app's game and
 * trading backend, and hands each parsed reply to a ResultListener. Each public endpoint method
 * builds an ApiCallback tagged with a method name. doGet or doPost then checks connectivity, and
 * execute adds the device, platform, language and token headers, records the call in the static
 * pendingCalls map under the instance's requestId, and enqueues it. The callback removes the call
 * from that map, turns the body into an ApiResult with the parser chosen by the tag, and posts the
 * result to the listener through AndroidUtilities.runOnUIThread. The base URL comes from
 * setRouterIndex, which reads and writes shared preferences, and pendingCalls is shared by every
 * instance, so cancelRequest can stop calls started by any of them.
 */
package io.evvotec.game.eth.btc.api;

import android.content.Context;
import android.text.TextUtils;

import io.evvotec.game.eth.btc.AppConfig;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.model.DeviceInfo;
import io.evvotec.game.eth.btc.request.AccountCredentialRequest;
import io.evvotec.game.eth.btc.request.AccountLoginRequest;
import io.evvotec.game.eth.btc.request.AccountNameRequest;
import io.evvotec.game.eth.btc.request.AccountRegisterRequest;
import io.evvotec.game.eth.btc.request.AccountVerifyRequest;
import io.evvotec.game.eth.btc.request.AdvertiseIdRequest;
import io.evvotec.game.eth.btc.request.AdvertiseOrderRequest;
import io.evvotec.game.eth.btc.request.AirdropRequest;
import io.evvotec.game.eth.btc.request.ApiSecretRequest;
import io.evvotec.game.eth.btc.request.AssetTransferRequest;
import io.evvotec.game.eth.btc.request.AuthCodeRequest;
import io.evvotec.game.eth.btc.request.BaseRequest;
import io.evvotec.game.eth.btc.request.BindContactRequest;
import io.evvotec.game.eth.btc.request.ChangePasswordRequest;
import io.evvotec.game.eth.btc.request.ChannelSwitchRequest;
import io.evvotec.game.eth.btc.request.CheckDoubleVerificationRequest;
import io.evvotec.game.eth.btc.request.CoinAmountRequest;
import io.evvotec.game.eth.btc.request.CoinPageRequest;
import io.evvotec.game.eth.btc.request.CtHistoryRequest;
import io.evvotec.game.eth.btc.request.CtOrderChangeRequest;
import io.evvotec.game.eth.btc.request.CtOrderImageRequest;
import io.evvotec.game.eth.btc.request.DeleteWithdrawAddressRequest;
import io.evvotec.game.eth.btc.request.EmailVerifyRequest;
import io.evvotec.game.eth.btc.request.FindPassWordRequest;
import io.evvotec.game.eth.btc.request.GenerateAddressRequest;
import io.evvotec.game.eth.btc.request.GoogleBindRequest;
import io.evvotec.game.eth.btc.request.IdAuthLevelRequest;
import io.evvotec.game.eth.btc.request.IdVerifyRequest;
import io.evvotec.game.eth.btc.request.KycRequest;
import io.evvotec.game.eth.btc.request.NewPassRequest;
import io.evvotec.game.eth.btc.request.NickNameRequest;
import io.evvotec.game.eth.btc.request.OperateLogRequest;
import io.evvotec.game.eth.btc.request.OperationRequest;
import io.evvotec.game.eth.btc.request.OrderInfoRequest;
import io.evvotec.game.eth.btc.request.OtcOrderActionRequest;
import io.evvotec.game.eth.btc.request.OtcTransferDetailsRequest;
import io.evvotec.game.eth.btc.request.PasswordChangeRequest;
import io.evvotec.game.eth.btc.request.PaymentMethodRequest;
import io.evvotec.game.eth.btc.request.RegisterRequest;
import io.evvotec.game.eth.btc.request.SafeWarnRequest;
import io.evvotec.game.eth.btc.request.SecretVerifyRequest;
import io.evvotec.game.eth.btc.request.TradePassRequest;
import io.evvotec.game.eth.btc.request.TransferRequest;
import io.evvotec.game.eth.btc.request.VerifyChannelRequest;
import io.evvotec.game.eth.btc.request.VerifyCodeRequest;
import io.evvotec.game.eth.btc.request.WalletAddressRequest;
import io.evvotec.game.eth.btc.request.WithdrawRequest;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.LogUtil;
import io.evvotec.game.eth.btc.util.NetworkUtil;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Every instance() call makes a new object, so baseUrl, requestId, device and the OkHttpClient
 * belong to one instance, while pendingCalls is static and shared.
 */
public class ApiClient {

    /**
     * Network failures reach the listener as errno 1 and non-2xx HTTP replies as their status
     * code. Upload failures arrive as -1 or -2, or as the status code for a non-2xx upload reply.
     */
    public interface ResultListener<T> {
        void onResponse(ApiResult<T> result);
    }

    /**
     * execute uses this type for every POST body, so whatever buildParams returns is sent labelled
     * as UTF-8 JSON.
     */
    final MediaType jsonType = MediaType.parse("application/json;charset=utf-8");
    private final OkHttpClient httpClient;
    private final Context context;
    /**
     * Every endpoint string is appended directly to this value, so it needs a trailing slash like
     * the entries in baseUrls. setRouterIndex sets it in the constructor, and resetBaseUrl or a
     * route check can replace it later.
     */
    private String baseUrl;
    /**
     * Key under which this instance's calls are grouped in pendingCalls. Instances that never call
     * setRequestId all use "0", so cancelRequest("0") stops every one of their calls at once.
     */
    private String requestId = "0";
    /**
     * Optional; when set, its toString() goes out as the version-info header on each request, and
     * when null that header is left out.
     */
    private DeviceInfo device;

    /**
     * Candidate routes, picked by index in setRouterIndex and mapped back by getRouterIndex; with
     * the single entry shown, 0 is the only valid index.
     */
    private static final String[] baseUrls = {
            "http://203.0.113.10:81/",
    };
    // calls in flight, grouped by request id so they can be cancelled together
    private static final HashMap<String, List<Call>> pendingCalls = new HashMap<>();

    /**
     * setRouterIndex(-1) picks the base URL from preferences or defaults before any request can be
     * built. The timeouts are 15 s to connect, 30 s to write the body, and 15 s between reads.
     */
    private ApiClient(Context context) {
        this.context = context;
        setRouterIndex(-1);
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() { // interceptor for network connection failure
                    // One extra attempt is made only when the first proceed throws, the device
                    // still reports a connection, and AppConfig.debug is false. A response with an
                    // error status is not an exception, so it is returned without a retry. If the
                    // retry also throws, that exception goes on to ApiCallback.onFailure.
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response;
                        Request request = chain.request();
                        try {
                            response = chain.proceed(request);
                        } catch (Exception e) {
                            // retry once, unless offline or in debug mode
                            if (!NetworkUtil.isConnected(ApiClient.this.context)) {
                                // Offline failures are logged and rethrown right away, since a
                                // second attempt could not reach the server.
                                LogUtil.logError("CcApiClient", "error no connect");
                                throw e;
                            } else if (AppConfig.debug) {
                                throw e;
                            } else {
                                // The second attempt reuses the same Request, and its outcome,
                                // success or exception, is final.
                                response = chain.proceed(request);
                            }
                        }
                        return response;
                    }
                })
                .build();
    }

    /**
     * When offline, the listener gets errno 1 synchronously on the calling thread, and no Call is
     * created or tracked. params is passed on, but execute ignores it for GET, so query values
     * must already be inside endpoint.
     */
    private void doGet(String endpoint, String params, ApiCallback callback) {
        if (!NetworkUtil.isConnected(context)) {
            if (callback != null && callback.listener != null) {
                callback.listener.onResponse(new ApiResult(1, "Network connect failed"));
            }
            LogUtil.logDebug("CcApiClient", "error noconnect");
        } else {
            String url = baseUrl + endpoint;
            execute(url, params, callback, false);
        }
    }

    /**
     * Same connectivity gate as doGet; here params becomes the JSON body that execute builds.
     */
    private void doPost(String endpoint, String params, ApiCallback callback) {
        if (!NetworkUtil.isConnected(context)) {
            if (callback != null && callback.listener != null) {
                callback.listener.onResponse(new ApiResult(1, "Network connect failed"));
            }
            LogUtil.logDebug("CcApiClient", "error noconnect");
        } else {
            String url = baseUrl + endpoint;
            execute(url, params, callback, true);
        }
    }

    /**
     * Builds either a POST with a JSON body or a plain GET, then adds the headers and enqueues the
     * request. The Call is registered in pendingCalls before enqueue, because the callback may run
     * removePendingCall on another thread right after enqueue; registering later could leave a
     * finished call stranded in the map.
     */
    private void execute(String url, String params, ApiCallback callback, boolean doPost) {
        LogUtil.logDebug("CcApiClient", "Request API:" + url);
        Request.Builder requestBuilder;

        if (doPost) {
            // Null or empty params become an empty string, so every POST carries a body, even one
            // of zero length.
            if (!TextUtils.isEmpty(params)) {
            } else {
                params = "";
            }
            RequestBody body = RequestBody.create(jsonType, params);
            requestBuilder = new Request.Builder().url(url).post(body);
        } else {
            requestBuilder = new Request.Builder().url(url);
        }

        // device
        if (device != null) {
            // The shared DeviceInfo is changed in place with the current Wi-Fi state, "1" or "0",
            // before it is serialized, so each request reports the network at send time.
            device.setWifi(NetworkUtil.isConnectedWifi(context) ? "1" : "0");
            requestBuilder.addHeader("version-info", device.toString());
            LogUtil.logDebug("CcApiClient", "version-info " + device.toString());
        }
        // from
        requestBuilder.addHeader("from", "ANDROID");
        // lang
        requestBuilder.addHeader("lang", AppResources.getLocaleLanguage());
        // token
        String token = SharedPrefs.getString("token", "");
        // The saved token goes into the Authorization header exactly as stored, with no scheme
        // prefix. An empty or missing token leaves the header out, so logged-out requests still go
        // through.
        if (!TextUtils.isEmpty(token)) {
            requestBuilder.addHeader("Authorization", token);
        }

        Call call = httpClient.newCall(requestBuilder.build());
        // Creates the list for this requestId the first time it is needed; the map lock keeps this
        // from racing with removePendingCall and cancelRequest.
        synchronized (pendingCalls) {
            if (!pendingCalls.containsKey(requestId)) {
                pendingCalls.put(requestId, new ArrayList<>());
            }
            pendingCalls.get(requestId).add(call);
        }
        // The outcome is delivered later to ApiCallback on an OkHttp thread, never on the calling
        // thread.
        call.enqueue(callback);
    }


    /**
     * Returns a fresh client rather than a shared one; each call builds its own OkHttpClient and
     * re-runs setRouterIndex(-1).
     */
    public static ApiClient instance(Context context) {
        return new ApiClient(context);
    }

    /**
     * Only calls executed after this point use the new id; calls already registered stay under the
     * id they were added with.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Cancels every call registered under requestId and drops that group; an unknown id does
     * nothing. Cancelled calls still reach ApiCallback, which sees isCanceled and returns without
     * notifying the listener. uploadImage never registers its calls, so uploads cannot be stopped
     * here.
     */
    public void cancelRequest(String requestId) {
        synchronized (pendingCalls) {
            if (pendingCalls.containsKey(requestId)) {
                List<Call> calls = pendingCalls.get(requestId);
                for (int i = 0; i < calls.size(); i++) {
                    calls.get(i).cancel();
                }
                calls.clear();
                pendingCalls.remove(requestId);
            }
        }
    }

    /**
     * Scans every group because the callback does not know which requestId its call was filed
     * under. Removal goes through the iterator so the map is not changed mid-loop. Example: group
     * "0" holding calls A and B loses A and keeps B; removing B later deletes group "0".
     */
    private void removePendingCall(Call call) {
        synchronized (pendingCalls) {
            for (Iterator<List<Call>> it = pendingCalls.values().iterator(); it.hasNext(); ) {
                List<Call> calls = it.next();
                calls.remove(call);
                if (calls.isEmpty()) it.remove();
            }
        }
    }

    /**
     * Replaces the URL for this instance only and does not save it; a later setRouterIndex call or
     * route check overwrites it.
     */
    public void resetBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * One callback per request. methodName picks the parser in onResponse and need not match the
     * public method's name: getCoinAvailable uses "getAvailableCoin", for example. Tags with no
     * case in the switch fall through to fromDefaultResult.
     */
    private class ApiCallback implements Callback {

        public final ResultListener listener;
        public final String methodName;
        /**
         * When true, a reply from a URL that starts with one of baseUrls makes that entry the
         * selected route through setRouterIndex; it starts as false.
         */
        public boolean routeCheck = false;
        /**
         * Set on the first reply that gets past the body read. After that, a further response on
         * this callback is dropped as too slow and a further failure is ignored.
         */
        public boolean responded = false;

        public ApiCallback(ResultListener listener, String methodName) {
            this.methodName = methodName;
            this.listener = listener;
        }

        /**
         * The call is removed from pendingCalls first, so failed or cancelled calls never stay in
         * the map. Cancelled calls, and callbacks that have already answered, return silently.
         * Every other failure sends errno 1 to the listener. It is also logged as an exception
         * only when the device is online and the error is neither a timeout nor an unknown host.
         */
        @Override
        public void onFailure(Call call, final IOException e) {
            removePendingCall(call);
            if (call.isCanceled()) return;
            if (responded) return;
            if (NetworkUtil.isConnected(context)) {
                // Cuts the query string off before logging, e.g. ".../appGame/x?coinId=3" becomes
                // ".../appGame/x", so query values do not reach the exception log.
                String url = call.request().url().toString().split("[?]")[0];
                if (!(e instanceof SocketTimeoutException) &&
                        !(e instanceof UnknownHostException)) {
                    String what = "Exception " + url;
                    LogUtil.logException("CcApiClient", new Throwable(what, e));
                }
            }
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onResponse(new ApiResult(1, "Network connect failed"));
                    }
                }
            });
        }

        /**
         * Runs on an OkHttp thread. A 2xx body is read to a string, parsed according to methodName
         * and posted to the listener. Any other status is reported to the listener with its status
         * code. Every path that reaches the listener goes through AndroidUtilities.runOnUIThread.
         */
        @Override
        public void onResponse(Call call, Response response) {
            // Removal happens before the cancel check, so a call cancelled after it finished still
            // leaves the map.
            removePendingCall(call);
            if (call.isCanceled()) return;
            final String url = call.request().url().toString();
            // isSuccessful means a 2xx status; 3xx that OkHttp did not follow, 4xx and 5xx replies
            // go to the error branch.
            if (response != null && response.isSuccessful()) {
                final String result;
                try {
                    ResponseBody body = response.body();
                    // string() reads the whole body into memory and closes it. A timeout during
                    // this read is reported as errno 1 and returns before responded is set.
                    result = body.string();
                } catch (final SocketTimeoutException e) {
                    LogUtil.logDebug("CcApiClient", "read-timeout:" + url);
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onResponse(new ApiResult(1, "Network connect failed"));
                            }
                        }
                    });
                    return;
                } catch (final Exception e) {
                    LogUtil.logDebug("CcApiClient", "Exception:" + url);
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onResponse(new ApiResult(1, "Network connect failed"));
                            }
                        }
                    });
                    return;
                }
                // Checked only after the body has been read, so a late duplicate still consumes
                // its body before being dropped.
                if (responded) {
                    LogUtil.logDebug("CcApiClient", url + ": too slow");
                    return;
                }
                responded = true;
                // Example: if the request URL starts with baseUrls[0], setRouterIndex(0) makes it
                // baseUrl and saves it under API_BASE_URL, unless a debug URL takes precedence
                // there.
                if (routeCheck) {
                    for (int i = 0; i < baseUrls.length; i++) {
                        if (url.startsWith(baseUrls[i])) {
                            setRouterIndex(i);
                            break;
                        }
                    }
                }
                LogUtil.logDebug("CcApiClient", url + ": " + result);
                final ApiResult apiResult = new ApiResult();
                // Only bodies starting with '{' are parsed. Anything else, such as an HTML page or
                // a JSON array, is reported as errno 1 even though the status was 2xx, and
                // responded is already true by then.
                if (!result.startsWith("{")) {
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onResponse(new ApiResult(1, "Network connect failed"));
                            }
                        }
                    });
                } else {
                    // parse the body according to the API that was called
                    switch (methodName) {
                        // sendCodeNeedPermission reuses the "sendCode" tag, and isHaveBankCard
                        // uses "isBankCard", so both replies come through this boolean parser.
                        case "checkAccount":
                        case "registerPwd":
                        case "sendCode":
                        case "register":
                        case "findPass":
                        case "saveSecurityConfig":
                        case "checkDoubleVerificationCode":
                        case "saveDoublePolicy":
                        case "saveDoubleAuth":
                        case "updateGoogleSecret":
                        case "bindEmail":
                        case "bindPhone":
                        case "checkNickName":
                        case "setNickName":
                        case "checkPwdUpdate":
                        case "withdrawCoin":
                        case "addWithdrawAddress":
                        case "deleteWithDrawAddress":
                        case "idAuthOneLevel":
                        case "checkU2Valid":
                        case "checkU3Valid":
                        case "idAuthTwoLevel":
                        case "idAuthThreeLevel":
                        case "isTrading":
                        case "otcOrderCancel":
                        case "otcOrderArbitration":
                        case "deletePayMethod":
                        case "ctOrderChange":
                        case "saveCtOrderImage":
                        case "isBankCard":
                            apiResult.fromBooleanResult(result);
                            break;
                        // savePayMethod, assetTransfer and ctOrderOperation are the only public
                        // methods whose tags reach this integer parser.
                        case "savePayMethod":
                        case "assetTransfer":
                        case "ctOrderOperation":
                            apiResult.fromIntegerResult(result);
                            break;
                        // getCoinAvailable ("getAvailableCoin") and psGameLogin ("psLogin") share
                        // this string parser with login and the two password checks; uploadImage
                        // also calls fromStringResult directly.
                        case "login":
                        case "checkTradePwd":
                        case "checkNewPwdValid":
                        case "createRechargeAddress":
                        case "getAvailableCoin":
                        case "loginGame":
                        case "otcOrderTrade":
                        case "otcOrderRelease":
                        case "psLogin":
                        case "findPassCheck":
                            apiResult.fromStringResult(result);
                            break;
                        case "findPassWord":
                            apiResult.fromFindPassWordResult(result);
                            break;
                        case "loginVerify":
                            apiResult.fromLoginVerifyResult(result);
                            break;
                        case "getUserInfo":
                            apiResult.fromUserInfoResult(result);
                            break;
                        case "getOtcTitles":
                            apiResult.fromOtcTitlesResult(result);
                            break;
                        case "getOtcAdsListOrder":
                            apiResult.fromOTCAdsListOrderResult(result);
                            break;
                        // getAssets and getUserCapitalInfo post to the same endpoint, but their
                        // tags send the reply to different parsers.
                        case "getUserCapitalInfo":
                            apiResult.fromUserCapitalInfoResult(result);
                            break;
                        case "getAssets":
                            apiResult.fromAssetsResult(result);
                            break;
                        case "getOtcOrderList":
                            apiResult.fromOtcOrderListResult(result);
                            break;
                        case "getUserSecurityConfig":
                            apiResult.fromUserSecurityResult(result);
                            break;
                        case "getUserSecurityInfo":
                            apiResult.fromUserSecurityInfoResult(result);
                            break;
                        case "beforeBindGoogle":
                            apiResult.fromBeforeBindGoogleResult(result);
                            break;
                        case "getSecurityLogList":
                            apiResult.fromSecurityLogListResult(result);
                            break;
                        case "getTradeCreditworthinessByUserId":
                            apiResult.fromTradeCreditworthResult(result);
                            break;
                        case "getAuthenticationInfo":
                            apiResult.fromAuthenticationInfoResult(result);
                            break;
                        case "getRate":
                            apiResult.fromRateResult(result);
                            break;
                        // selectUserOtcWallet is the method that carries this tag.
                        case "getUserOtcWallet":
                            apiResult.fromUserOtcWalletResult(result);
                            break;
                        case "getRechargeCoinInfo":
                            apiResult.fromRechargeCoinInfoResult(result);
                            break;
                        case "getWithdrawCoinInfo":
                            apiResult.fromWithdrawCoinInfoResult(result);
                            break;
                        case "getWithdrawCoinAddressList":
                            apiResult.fromWithdrawCoinAddressListResult(result);
                            break;
                        case "getPayMethodList":
                            apiResult.fromPayMethodListResult(result);
                            break;
                        case "checkAdsStatue":
                            apiResult.fromCheckOtcOrderResult(result);
                            break;
                        // getCoinAmountFrozen carries this tag; it posts to the same endpoint as
                        // getOtcTitles but is parsed here.
                        case "getCoinAmount":
                            apiResult.fromCoinAmountResult(result);
                            break;
                        case "getTradeOrderInfoById":
                            apiResult.fromTradeOrderInfoResult(result);
                            break;
                        case "getCoinRechargeAndWithdrawInfo":
                            apiResult.fromCoinRechargeAndWithdrawInfoResult(result);
                            break;
                        case "getFinanceReceiveAirdropByUserId":
                            apiResult.fromFinanceReceiveAirdropResult(result);
                            break;
                        case "getUserABonusList":
                            apiResult.fromUserABonusListResult(result);
                            break;
                        case "getOrderInfoById":
                            apiResult.fromCtOrderDetailsResult(result);
                            break;
                        case "getCTHistory":
                            apiResult.fromCTHistoryResult(result);
                            break;
                        case "getUserCoinHistory":
                            apiResult.fromCoinHistoryResult(result);
                            break;
                        case "getOtcTransferHistory":
                            apiResult.fromOtcTransferHistoryResult(result);
                            break;
                        case "getOtcTransferDetailsById":
                            apiResult.fromOtcTransferDetailsResult(result);
                            break;
                        case "checkUpgrade":
                            apiResult.fromCheckUpgradeResult(result);
                            break;
                        // checkOtcOrder carries this tag, even though its endpoint lists trade
                        // orders.
                        case "checkOtcOrderExists":
                            apiResult.fromCheckOtcOrderExistsResult(result);
                            break;
                        case "getBonusInfo":
                            apiResult.fromBonusInfoResult(result);
                            break;
                        case "getUserBonus":
                            apiResult.fromUserBonusResult(result);
                            break;
                        // Tags without a case end here, among them idAuthSendCode,
                        // cancelOtcTransferOrder, otcOrderPayed, modifyLoginPwd, modifyTradePwd,
                        // getBonus, getCandy and getDividend.
                        default:
                            apiResult.fromDefaultResult(result);
                            break;
                    }
                    // A negative errno with no message gets the localized err_server text, so
                    // negative errors always carry something to show. Zero or positive codes keep
                    // whatever message the parser left, even an empty one.
                    if (apiResult.getErrno() < 0 && TextUtils.isEmpty(apiResult.getMessage())) {
                        apiResult.setMessage(AppResources.getString(R.string.err_server));
                    }
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onResponse(apiResult);
                            }
                        }
                    });
                }
            } else {
                // The body is closed unread. The status code and reason phrase belong to the
                // Response rather than its body, so they can still be read after close.
                response.close();
                final int code = response.code();
                final String message = response.message();
                // HTTP status codes start at 100, so this logs every non-2xx reply as an
                // exception.
                if (code>1) {
                    IOException ie = new IOException("Unexpected code " + response);
                    LogUtil.logException("CcApiClient", ie);
                }
                // Same duplicate guard and route check as the success path, so a route that
                // answers with an error status is still selected.
                if (responded) {
                    LogUtil.logDebug("CcApiClient", url + ": too slow");
                    return;
                }
                responded = true;
                if (routeCheck) {
                    for (int i = 0; i < baseUrls.length; i++) {
                        if (url.startsWith(baseUrls[i])) {
                            setRouterIndex(i);
                            break;
                        }
                    }
                }
                LogUtil.logDebug("CcApiClient", "Error Response Status code:" + String.valueOf(code) + ", Error message:" + message);
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // The HTTP status becomes errno; a 500 reply, for example, gives errno
                            // 500 with the server's reason phrase. The err_server fallback above
                            // does not apply here.
                            listener.onResponse(new ApiResult(code, message));
                        }
                    }
                });
            }
        }
    }

    /**
     * Order of precedence: a saved API_BASE_URL_DEBUG value, then the fixed debug URL when
     * AppConfig.debug is set, then baseUrls[i] for i >= 0 (which is also saved as API_BASE_URL),
     * then the saved API_BASE_URL, then baseUrls[0]. Example: on a release build with nothing
     * saved, i = -1 gives baseUrls[0], and i = 0 gives the same URL but also saves it. i must be
     * below baseUrls.length.
     */
    public void setRouterIndex(int i) {
        String apiUrl = SharedPrefs.getString("API_BASE_URL_DEBUG", "");
        if (!TextUtils.isEmpty(apiUrl)) {
            baseUrl = apiUrl;
        } else if (AppConfig.debug) {
            baseUrl = "http://203.0.113.20:81/";
        } else {
            if (i > -1) {
                baseUrl = baseUrls[i];
                SharedPrefs.setString("API_BASE_URL", baseUrl);
                LogUtil.logDebug("CcApiClient", "************** Select URL Router: " + i + " **************");
            } else {
                apiUrl = SharedPrefs.getString("API_BASE_URL", "");
                if (TextUtils.isEmpty(apiUrl)) {
                    baseUrl = baseUrls[0];
                } else {
                    baseUrl = apiUrl;
                }
            }
        }
    }

    /**
     * Compares the current baseUrl against baseUrls without regard to case. A debug or reset URL
     * that matches no entry also returns 0, so a 0 result cannot tell a match at index 0 from no
     * match at all.
     */
    public int getRouterIndex() {
        for (int i = 0; i < baseUrls.length; i++) {
            if (baseUrl.equalsIgnoreCase(baseUrls[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * null leaves any earlier device in place. Otherwise the object is stamped with client version
     * "1.0.0" and kept by reference, and execute later writes its Wi-Fi flag on each request.
     */
    public void setUserDevice(DeviceInfo dev) {
        if (dev == null) return;
        dev.setCcApiClient("1.0.0");
        this.device = dev;
    }

    /**
     * Posts to the getUserCapitalInfo endpoint, but with the getAssets tag, so fromAssetsResult
     * reads the reply.
     */
    public void getAssets(BaseRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getAssets");
        String endpoint = "appGame/userCapital/v3/getUserCapitalInfo";
        doPost(endpoint, param.buildParams(), callback);
    }

    /**
     * The reply goes through fromBeforeBindGoogleResult; updateGoogleSecret posts the binding
     * itself with a boolean parser.
     */
    public void beforeBindGoogle(VerifyCodeRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "beforeBindGoogle");
        String api = "appGame/userCenter/v2/beforeUpdateGoogle";
        String endpoint = api;
        doPost(endpoint, param.buildParams(), callback);
    }

    public void bindEmail(EmailVerifyRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "bindEmail");
        String endpoint = "appGame/userCenter/v2/updateEmail";
        doPost(endpoint, param.buildParams(), callback);
    }

    public void bindPhone(BindContactRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "bindPhone");
        String endpoint = "appGame/userCenter/v2/updateMobile";
        doPost(endpoint, param.buildParams(), callback);
    }

    /**
     * All three values are concatenated into the query without URL encoding, so callers must pass
     * values that are already query-safe. The tag has no parser case, so fromDefaultResult reads
     * the reply.
     */
    public void idAuthSendCode(String accountName, String countryCode, String smsType, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "idAuthSendCode");
        String endpoint = "appGame/code/v1/sendPhoneCode?phoneNumber=" + accountName + "&countryCode=" + countryCode + "&smsType=" + smsType;
        doGet(endpoint, null, callback);
    }

    /**
     * The boolean parser reads the reply, like the other account and nickname checks.
     */
    public void checkAccount(AccountNameRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "checkAccount");
        String api = "appGame/userCenter/v3/checkAccountName";
        String endpoint = api;
        doPost(endpoint, param.buildParams(), callback);
    }

    public void checkNickName(NickNameRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "checkNickName");
        doPost("appGame/tradeCreditworthiness/v4/checkNickName", param.buildParams(), callback);
    }

    /**
     * Posted with a boolean tag; the sibling checks checkU2Valid and checkU3Valid differ only by
     * endpoint.
     */
    public void checkDoubleVerificationCode(CheckDoubleVerificationRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "checkDoubleVerificationCode");
        doPost("appGame/userCenter/v4/checkPolicyCode", param.buildParams(), callback);
    }


    public void checkU2Valid(AuthCodeRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "checkU2Valid");
        doPost("appGame/userCenter/v4/validU2AuthCode", param.buildParams(), callback);
    }

    public void checkU3Valid(AuthCodeRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "checkU3Valid");
        doPost("appGame/userCenter/v4/validU3AuthCode", param.buildParams(), callback);
    }

    /**
     * Posts to sendCodeV2; sendCodeNeedPermission posts to sendCode under the same tag.
     */
    public void sendCode(OperationRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "sendCode");
        doPost("appGame/code/v3/sendCodeV2", param.buildParams(), callback);
    }

    /**
     * Reuses the "sendCode" tag instead of its own name, so its reply is parsed by
     * fromBooleanResult just like sendCode's.
     */
    public void sendCodeNeedPermission(OperationRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "sendCode");
        doPost("appGame/code/v3/sendCode", param.buildParams(), callback);
    }

    /**
     * Tagged for fromStringResult, unlike most check methods, which use the boolean parser;
     * checkNewPwdValid is the same.
     */
    public void checkTradePwd(TradePassRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "checkTradePwd");
        doPost("appGame/userCenter/v2/checkTradePass", param.buildParams(), callback);
    }

    public void checkNewPwdValid(PasswordChangeRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "checkNewPwdValid");
        doPost("appGame/userCenter/v2/checkNewLoginPass", param.buildParams(), callback);
    }

    public void idAuthOneLevel(KycRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "idAuthOneLevel");
        doPost("appGame/userCenter/v4/u1AuthCN", param.buildParams(), callback);
    }

    /**
     * idAuthTwoLevel and idAuthThreeLevel take the same request type and differ only by endpoint;
     * idAuthOneLevel takes a KycRequest.
     */
    public void idAuthTwoLevel(IdAuthLevelRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "idAuthTwoLevel");
        doPost("appGame/userCenter/v4/u2Auth", param.buildParams(), callback);
    }

    public void idAuthThreeLevel(IdAuthLevelRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "idAuthThreeLevel");
        doPost("appGame/userCenter/v4/u3Auth", param.buildParams(), callback);
    }

    /**
     * A GET with no parameters; the server can only tell whose data to return from the
     * Authorization header, which execute adds when a token is saved.
     */
    public void getAuthenticationInfo(ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getAuthenticationInfo");
        String endpoint = "appGame/userCenter/v1/identityAuthentication";
        doGet(endpoint, null, callback);
    }

    public void checkUpgrade(BaseRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "checkUpgrade");
        String endpoint = "appGame/version/v3/versionInfoOfAndroid";
        doPost(endpoint, param.buildParams(), callback);
    }

    /**
     * Shares its endpoint with getCoinAmountFrozen; the two differ only in the parser their tags
     * select.
     */
    public void getOtcTitles(BaseRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getOtcTitles");
        String endpoint = "appGame/otcCoin/v4/listCoinNameAndId";
        doPost(endpoint, param.buildParams(), callback);
    }

    /**
     * Arguments go into the query unencoded and unchecked; for example (2, "1", 1, 20) gives
     * ?coinId=2&status=1&pageNo=1&pageSize=20.
     */
    public void getOtcOrderList(int coinId, String status, int pageNo, int pageSize, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getOtcOrderList");
        String endpoint = "appGame/otcOrder/v4/listMyTradeOrderByStatus?coinId=" + coinId + "&status=" + status + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
        doGet(endpoint, null, callback);
    }

    /**
     * Unlike getOtcOrderList, status is an int here and tradeType is a string; both are appended
     * without encoding.
     */
    public void getOtcAdsListOrder(int coinId, String tradeType, int status, int pageNo, int pageSize, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getOtcAdsListOrder");
        String endpoint = "appGame/otcOrder/v4/listTradeAdvertiseOrder?" +
                "coinId=" + coinId + "&tradeType=" + tradeType +
                "&status=" + status + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
        doGet(endpoint, null, callback);
    }

    public void getUserCapitalInfo(BaseRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getUserCapitalInfo");
        String api = "appGame/userCapital/v3/getUserCapitalInfo";
        String endpoint = api;
        doPost(endpoint, param.buildParams(), callback);
    }

    /**
     * Posted like any other request; execute adds Authorization only if a token is already saved,
     * and the reply is read by fromStringResult.
     */
    public void login(AccountLoginRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "login");
        String endpoint = "appGame/userCenter/v2/loginFrom";
        doPost(endpoint, param.buildParams(), callback);
    }

    /**
     * The tag "getAvailableCoin" differs from the method name and selects fromStringResult; coinId
     * goes out as its decimal string.
     */
    public void getCoinAvailable(int coinId, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getAvailableCoin");
        String endpoint = "appGame/otcTransfer/v4/getCapitalByUserIdAndCoinId?coinId=" + String.valueOf(coinId);
        doGet(endpoint, null, callback);
    }

    /**
     * Its tag has no parser case, so fromDefaultResult reads the reply.
     */
    public void cancelOtcTransferOrder(AssetTransferRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "cancelOtcTransferOrder");
        String api = "appGame/otcTransfer/v4/cancelApplication";
        String endpoint = api;
        doPost(endpoint, param.buildParams(), callback);
    }

    public void getOtcTransferDetailsById(OtcTransferDetailsRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getOtcTransferDetailsById");
        String endpoint = "appGame/otcTransfer/v4/getTransferById";
        doPost(endpoint, param.buildParams(), callback);
    }

    public void getOtcTransferHistory(CoinPageRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getOtcTransferHistory");
        String endpoint = "appGame/otcTransfer/v4/listTransferByUserId";
        doPost(endpoint, param.buildParams(), callback);
    }

    /**
     * apiPath is inserted into the path unchecked, lg is fixed to zh-CN, and isTry goes out as its
     * decimal string; the "psLogin" tag selects fromStringResult.
     */
    public void psGameLogin(String gameId, String apiPath, int subGameId, int isTry, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "psLogin");
        String endpoint = "appGame/gameCenter/" + apiPath + "?gameId=" + gameId + "&lg=zh-CN&subGameId=" + subGameId + "&isTry=" + String.valueOf(isTry);
        doGet(endpoint, null, callback);
    }

    /**
     * model is fixed at 0 and client_id is a literal in the query; gameId and lg are appended
     * unencoded.
     */
    public void loginGame(String gameId, String lg, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "loginGame");
        String endpoint = "appGame/gameCenter/v4/gameLogin?gameId=" + gameId + "&model=0&lg=" + lg + "&client_id=YOUR_CLIENT_ID";
        doGet(endpoint, null, callback);
    }

    /**
     * findPass, findPassWord and findPassCheck post to three different endpoints, and their tags
     * select the boolean, findPassWord and string parsers respectively.
     */
    public void findPass(NewPassRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "findPass");
        String endpoint = "appGame/userCenter/v2/findPass";
        doPost(endpoint, param.buildParams(), callback);
    }

    public void findPassWord(FindPassWordRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "findPassWord");
        String api = "appGame/userCenter/v2/findPassWord";
        String endpoint = api;
        doPost(endpoint, param.buildParams(), callback);
    }

    public void loginVerify(AccountCredentialRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "loginVerify");
        String api = "appGame/userCenter/v2/beforeLoginOptions";
        String endpoint = api;
        doPost(endpoint, param.buildParams(), callback);
    }

    /**
     * Posts the step-two registration endpoint; registerPwd posts step one. Both tags use the
     * boolean parser.
     */
    public void register(RegisterRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "register");
        String endpoint = "appGame/userCenter/v2/registerUserStepTwo";
        doPost(endpoint, param.buildParams(), callback);
    }

    public void registerPwd(AccountRegisterRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "registerPwd");
        String endpoint = "appGame/userCenter/v2/registerUserStepOne";
        doPost(endpoint, param.buildParams(), callback);
    }

    /**
     * GETs getUserSecurityBindInfo, while getUserSecurityInfo posts to the V2 endpoint and is read
     * by a different parser.
     */
    public void getUserInfo(ResultListener listener) {
        String api = "appGame/userCenter/v2/getUserSecurityBindInfo";
        String endpoint = api;
        ApiCallback callback = new ApiCallback(listener, "getUserInfo");
        doGet(endpoint, null, callback);
    }

    /**
     * coinId goes into the query; fromCoinRechargeAndWithdrawInfoResult reads the reply.
     */
    public void getCoinRechargeAndWithdrawInfo(int coinId, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getCoinRechargeAndWithdrawInfo");
        String api = "appGame/tradeCenter/v4/getCoinRechargeWithdrawInfoByCoinId";
        String endpoint = api + "?coinId=" + coinId;
        doGet(endpoint, null, callback);
    }

    public void getCoinAmountFrozen(BaseRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getCoinAmount");
        String endpoint = "appGame/otcCoin/v4/listCoinNameAndId";
        doPost(endpoint, param.buildParams(), callback);
    }

    /**
     * id is a string appended unencoded after "?id=".
     */
    public void getTradeOrderInfoById(String id, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getTradeOrderInfoById");
        String api = "appGame/otcOrder/v4/getTradeOrderInfoById";
        String endpoint = api + "?id=" + id;
        doGet(endpoint, null, callback);
    }

    public void ctOrderChange(CtOrderChangeRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "ctOrderChange");
        doPost("appGame/tradeCenter/v4/updateCurrencyTransfer", param.buildParams(), callback);
    }

    public void saveCtOrderImage(CtOrderImageRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "saveCtOrderImage");
        doPost("appGame/tradeCenter/v4/saveCurrencyOrderImg", param.buildParams(), callback);
    }

    /**
     * The tag is "isBankCard", which falls in the boolean group.
     */
    public void isHaveBankCard(BaseRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "isBankCard");
        doPost("appGame/tradeCenter/v2/withdrewCurrencyCheckBankExist", param.buildParams(), callback);
    }

    /**
     * Uses the v5 transfer endpoint; the reply is read by fromIntegerResult.
     */
    public void assetTransfer(CoinAmountRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "assetTransfer");
        String api = "appGame/otcTransfer/v5/assetTransfer";
        String endpoint = api;
        doPost(endpoint, param.buildParams(), callback);
    }

    public void ctOrderOperation(TransferRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "ctOrderOperation");
        doPost("appGame/tradeCenter/v4/addCurrencyTransferRecord", param.buildParams(), callback);
    }

    public void createRechargeAddress(GenerateAddressRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "createRechargeAddress");
        doPost("appGame/userCapital/v1/generateInAddr", param.buildParams(), callback);
    }

    public void findPassCheck(AccountVerifyRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "findPassCheck");
        String api = "appGame/userCenter/v2/findPassCheck";
        String endpoint = api;
        doPost(endpoint, param.buildParams(), callback);
    }

    /**
     * The reply is parsed as a boolean; addWithdrawAddress and deleteWithDrawAddress use the same
     * parser.
     */
    public void withdrawCoin(WithdrawRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "withdrawCoin");
        doPost("appGame/userCapital/v2/withdrawCoinV2", param.buildParams(), callback);
    }

    public void setNickName(NickNameRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "setNickName");
        doPost("appGame/tradeCreditworthiness/v4/setNickName", param.buildParams(), callback);
    }

    public void checkPwdUpdate(BaseRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "checkPwdUpdate");
        doPost("appGame/userCenter/v1/isUpdate", param.buildParams(), callback);
    }

    public void deleteWithDrawAddress(DeleteWithdrawAddressRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "deleteWithDrawAddress");
        doPost("appGame/userCenter/v1/deleteFinanceCoinAddr", param.buildParams(), callback);
    }

    public void addWithdrawAddress(WalletAddressRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "addWithdrawAddress");
        String api = "appGame/userCenter/v2/saveFinanceCoinAddrV2";
        String endpoint = api;
        doPost(endpoint, param.buildParams(), callback);
    }

    public void getRate(ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getRate");
        String endpoint = "appGame/basic/v3/usdtRateV3";
        doGet(endpoint, null, callback);
    }

    /**
     * Tagged "checkOtcOrderExists", so fromCheckOtcOrderExistsResult reads the reply.
     */
    public void checkOtcOrder(ResultListener listener) {
        doGet("appGame/otcOrder/v4/listMyDisposeTradeOrder", null, new ApiCallback(listener, "checkOtcOrderExists"));
    }

    public void getRechargeCoinInfo(int coinId, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getRechargeCoinInfo");
        String api = "appGame/userCapital/v1/toRechargeCoinPage";
        String endpoint = api + "?coinId=" + coinId;
        doGet(endpoint, null, callback);
    }

    /**
     * Paging here uses start and limit, not pageNo; for example (1, 0, 10) gives
     * ?coinId=1&start=0&limit=10.
     */
    public void getWithdrawCoinInfo(int coinId, int start, int limit, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getWithdrawCoinInfo");
        String api = "appGame/userCapital/v1/toWithdrawCoinPage";
        String endpoint = api + "?coinId=" + coinId + "&start=" + start + "&limit=" + limit;
        doGet(endpoint, null, callback);
    }

    public void getWithdrawCoinAddressList(int coinId, int start, int limit, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getWithdrawCoinAddressList");
        String api = "appGame/userCapital/v1/toWithdrawCoinAddrPage";
        String endpoint = api + "?coinId=" + coinId + "&start=" + start + "&limit=" + limit;
        doGet(endpoint, null, callback);
    }

    /**
     * The reply goes through fromCheckOtcOrderResult, not a boolean parser.
     */
    public void checkAdsStatue(AdvertiseIdRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "checkAdsStatue");
        String api = "appGame/otcOrder/v4/isValidAdvertise";
        String endpoint = api;
        doPost(endpoint, param.buildParams(), callback);
    }

    public void otcOrderTrade(AdvertiseOrderRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "otcOrderTrade");
        String api = "appGame/otcOrder/v4/buyerSaveTradeOrderInfo";
        String endpoint = api;
        doPost(endpoint, param.buildParams(), callback);
    }

    /**
     * Posted with an ApiSecretRequest; fromStringResult reads the reply.
     */
    public void otcOrderRelease(ApiSecretRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "otcOrderRelease");
        String api = "appGame/otcOrder/v4/updateOrderIsAffirmOutCoin";
        String endpoint = api;
        doPost(endpoint, param.buildParams(), callback);
    }

    public void isTrading(BaseRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "isTrading");
        doPost("appGame/gatherway/v4/isTrading", param.buildParams(), callback);
    }

    public void otcOrderCancel(OtcOrderActionRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "otcOrderCancel");
        doPost("appGame/otcOrder/v4/updateCancelOrder", param.buildParams(), callback);
    }

    public void otcOrderArbitration(OtcOrderActionRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "otcOrderArbitration");
        doPost("appGame/otcOrder/v4/updateTradeOrderIsArbitration", param.buildParams(), callback);
    }

    /**
     * The "otcOrderPayed" tag has no parser case, so fromDefaultResult reads the reply, unlike its
     * cancel and arbitration siblings.
     */
    public void otcOrderPayed(OtcOrderActionRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "otcOrderPayed");
        doPost("appGame/otcOrder/v4/updateOrderIsAffirmPayment", param.buildParams(), callback);
    }

    public void savePayMethod(PaymentMethodRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "savePayMethod");
        doPost("appGame/gatherway/v4/SaveGatherWayInfo", param.buildParams(), callback);
    }

    /**
     * A GET with no parameters; fromPayMethodListResult reads the reply.
     */
    public void getPayMethodList(ResultListener listener) {
        doGet("appGame/gatherway/v4/selectGatherWayByUserId", null, new ApiCallback(listener, "getPayMethodList"));
    }

    public void deletePayMethod(IdVerifyRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "deletePayMethod");
        doPost("appGame/gatherway/v4/deleteGatherWayById", param.buildParams(), callback);
    }

    public void saveSecurityConfig(SafeWarnRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "saveSecurityConfig");
        String api = "appGame/userCenter/v4/saveCustomerSecurityConfig";
        String endpoint = api;
        doPost(endpoint, param.buildParams(), callback);
    }

    public void saveDoubleAuth(VerifyChannelRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "saveDoubleAuth");
        doPost("appGame/userCenter/v4/saveUserCheckCodePolicy", param.buildParams(), callback);
    }

    public void saveDoublePolicy(ChannelSwitchRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "saveDoublePolicy");
        doPost("appGame/userCenter/v4/saveUserCheckPolicy", param.buildParams(), callback);
    }

    public void updateGoogleSecret(GoogleBindRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "updateGoogleSecret");
        doPost("appGame/userCenter/v3/updateGoogleSecretByUserId", param.buildParams(), callback);
    }

    /**
     * modifyLoginPwd and modifyTradePwd both fall through to fromDefaultResult.
     */
    public void modifyLoginPwd(ChangePasswordRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "modifyLoginPwd");
        String endpoint = "appGame/userCenter/v1/updatePwd";
        doPost(endpoint, param.buildParams(), callback);
    }

    public void modifyTradePwd(SecretVerifyRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "modifyTradePwd");
        String api = "appGame/userCenter/v1/updateSecret";
        String endpoint = api;
        doPost(endpoint, param.buildParams(), callback);
    }

    public void getSecurityLogList(OperateLogRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getSecurityLogList");
        String api = "appGame/basic/v1/listSystemLog";
        String endpoint = api;
        doPost(endpoint, param.buildParams(), callback);
    }

    public void getUserSecurityConfig(ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getUserSecurityConfig");
        String api = "appGame/userCenter/v4/getCustomerSecurityConfigById";
        String endpoint = api;
        doGet(endpoint, null, callback);
    }

    public void getUserSecurityInfo(BaseRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getUserSecurityInfo");
        String api = "appGame/userCenter/v2/getUserSecurityBindInfoV2";
        String endpoint = api;
        doPost(endpoint, param.buildParams(), callback);
    }

    public void getTradeCreditworthinessByUserId(BaseRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getTradeCreditworthinessByUserId");
        String api = "appGame/tradeCreditworthiness/v4/selectTradeCreditworthinessByUserId";
        String endpoint = api;
        doPost(endpoint, param.buildParams(), callback);
    }

    /**
     * Its tag, "getUserOtcWallet", differs from the method name.
     */
    public void selectUserOtcWallet(ResultListener listener) {
        doGet("appGame/otcWallet/v4/listWalletByUserId", null, new ApiCallback(listener, "getUserOtcWallet"));
    }

    public void getOrderInfoById(OrderInfoRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getOrderInfoById");
        String api = "appGame/userCapital/v4/userCurrencyTransferById";
        String endpoint = api;
        doPost(endpoint, param.buildParams(), callback);
    }

    public void getCTHistory(CtHistoryRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getCTHistory");
        String api = "appGame/userCapital/v2/userCurrencyTransfers";
        String endpoint = api;
        doPost(endpoint, param.buildParams(), callback);
    }

    /**
     * The three string arguments are appended unencoded; for example ("BTC", "1", "0", 2, 1, 20)
     * gives ?coinEnName=BTC&coinId=1&status=0&type=2&pageNum=1&pageSize=20.
     */
    public void getUserCoinHistory(String coinEnName, String coinId, String status, int type, int pageNum, int pageSize, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getUserCoinHistory");
        String api = "appGame/userCapital/v2/listUserCoinTransferByPage";
        String endpoint = api + "?coinEnName=" + coinEnName + "&coinId=" + coinId + "&status=" + status + "&type=" + type + "&pageNum=" + pageNum + "&pageSize=" + pageSize;
        doGet(endpoint, null, callback);

    }

    /**
     * Paging uses pageNum and pageSize, filtered by status.
     */
    public void getFinanceReceiveAirdropByUserId(int status, int pageNum, int pageSize, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getFinanceReceiveAirdropByUserId");
        String api = "appGame/userCapital/v1/getFinanceReceiveAirdropByUserId4LN";
        String endpoint = api + "?status=" + status + "&pageNum=" + pageNum + "&pageSize=" + pageSize;
        doGet(endpoint, null, callback);

    }

    public void getUserABonusList(int status, int pageNum, int pageSize, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getUserABonusList");
        String api = "appGame/userCapital/v1/getUserExtralist4LN";
        String endpoint = api + "?status=" + status + "&pageNum=" + pageNum + "&pageSize=" + pageSize;
        doGet(endpoint, null, callback);

    }

    /**
     * A new BaseRequest supplies the body, since the caller passes no parameters.
     */
    public void getUserBonus(ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getUserBonus");
        String api = "appGame/userCapital/v3/getAirDroAndExtrasLN";
        String endpoint = api;
        doPost(endpoint, new BaseRequest().buildParams(), callback);
    }

    /**
     * The "getBonus" tag has no parser case, so fromDefaultResult reads the reply.
     */
    public void getBonus(AirdropRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getBonus");
        String api = "appGame/userCapital/v1/addExtra4LN";
        String endpoint = api;
        doPost(endpoint, param.buildParams(), callback);
    }

    public void getBonusInfo(ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getBonusInfo");
        String api = "appGame/userCapital/v3/getOrePool";
        String endpoint = api;
        doGet(endpoint, null, callback);
    }

    /**
     * getCandy and oneKetCollectionCandy share the "getCandy" tag, and both replies go to
     * fromDefaultResult.
     */
    public void getCandy(AirdropRequest param, ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getCandy");
        String api = "appGame/userCapital/v1/receiveAirdrop4LN";
        String endpoint = api;
        doPost(endpoint, param.buildParams(), callback);
    }

    public void oneKetCollectionCandy(ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getCandy");
        String api = "appGame/userCapital/v2/receiveAllAirdrop";
        String endpoint = api;
        doPost(endpoint, new BaseRequest().buildParams(), callback);
    }

    /**
     * Tagged "getDividend", which also falls to fromDefaultResult; the body comes from a new
     * BaseRequest.
     */
    public void oneKeyCollectionDividend(ResultListener listener) {
        ApiCallback callback = new ApiCallback(listener, "getDividend");
        String api = "appGame/userCapital/v2/receiveExtras";
        String endpoint = api;
        doPost(endpoint, new BaseRequest().buildParams(), callback);
    }

    /**
     * upload image
     */
    public void uploadImage(final File file, final String mFileName, final String apiUrl, final ResultListener listener) {
        // Builds and enqueues a multipart POST without going through execute. There is no
        // connectivity pre-check, no pendingCalls entry, no ApiCallback, and no responded guard.
        try {
            final String url = baseUrl + apiUrl;
            LogUtil.logDebug("CcApiClient", "Request API:" + url);
            // The form holds one part whose field name is mFileName and whose filename is
            // file.getName(), with the file contents typed multipart/form-data.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("multipart/form-data");
            RequestBody fileBody = RequestBody.create(MEDIA_TYPE_MARKDOWN, file);
            builder.addPart(MultipartBody.Part.createFormData(mFileName, file.getName(), fileBody));
            RequestBody body = builder.build();
            // header
            Request.Builder requestBuilder = new Request.Builder().url(url).post(body);

            // device
            if (device != null) {
                // Same header set as execute: Wi-Fi flag and version-info when a device is set,
                // then from, lang, and Authorization when a token is saved.
                device.setWifi(NetworkUtil.isConnectedWifi(context) ? "1" : "0");
                requestBuilder.addHeader("version-info", device.toString());
                LogUtil.logDebug("CcApiClient", "version-info " + device.toString());
            }
            // from
            requestBuilder.addHeader("from", "ANDROID");
            // lang
            requestBuilder.addHeader("lang", AppResources.getLocaleLanguage());
            // token
            String token = SharedPrefs.getString("token", "");
            if (!TextUtils.isEmpty(token)) {
                requestBuilder.addHeader("Authorization", token);
            }

            Request request = requestBuilder.build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    if (call.isCanceled()) return;
                    if (NetworkUtil.isConnected(context)) {
                        String url = call.request().url().toString().split("[?]")[0];
                        if (!(e instanceof SocketTimeoutException) &&
                                !(e instanceof UnknownHostException)) {
                            String what = "Exception " + url;
                            LogUtil.logException("CcApiClient", new Throwable(what, e));
                        }
                    }
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onResponse(new ApiResult(-1, "upload failure"));
                            }
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A 2xx body goes straight to fromStringResult, without the '{' check that
                    // ApiCallback applies.
                    if (response.isSuccessful()) {
                        // A read error here propagates out through the throws clause instead of
                        // reaching the listener.
                        final String res = response.body().string();
                        LogUtil.logDebug("CcApiClient", url + ": " + res);
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onResponse(new ApiResult().fromStringResult(res));
                                }
                            }
                        });
                    } else {
                        // A non-2xx reply closes the body and passes the HTTP status as errno,
                        // with a fixed message.
                        response.close();
                        final int code = response.code();
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onResponse(new ApiResult(code, "upload failure"));
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions while building the request, such as an invalid URL from baseUrl plus
            // apiUrl, are reported as errno -2 directly on the calling thread.
            listener.onResponse(new ApiResult(-2, "failure"));
        }
    }
}
