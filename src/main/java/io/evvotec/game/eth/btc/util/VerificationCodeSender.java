package io.evvotec.game.eth.btc.util;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.OperationRequest;

/**
 * Asks the server to send a verification code. type 1 is SMS, type 2 is email; operationType names
 * the action the code is for. The callbacks run on the main thread.
 */
public class VerificationCodeSender {

    public interface VerificationCallback {
        void onFailure(String message);

        // sent is the server's answer; when false, message says why
        void onSuccess(String message, Boolean sent);
    }

    // For a user who is not logged in yet: the account and its contact are sent along.
    public static void sendCode(int type, String countryCode, String mobile, String email, String operationType,
                                String accountName, VerificationCallback callback) {
        OperationRequest request = new OperationRequest();
        request.setType(type);
        request.setCountryCode(countryCode);
        request.setMobile(mobile);
        request.setEmail(email);
        request.setOperationType(operationType);
        request.setAccountName(accountName);
        ApplicationLoader.apiClient(0).sendCode(request, listener(callback));
    }

    // For the logged-in user: the server picks the contact bound to the account.
    public static void sendCodeNeedPermission(int type, String operationType, VerificationCallback callback) {
        OperationRequest request = new OperationRequest();
        request.setType(type);
        request.setOperationType(operationType);
        ApplicationLoader.apiClient(0).sendCodeNeedPermission(request, listener(callback));
    }

    public static void sendCodeToPhone(String phone, String countryCode, String smsType, VerificationCallback callback) {
        ApplicationLoader.apiClient(0).idAuthSendCode(phone, countryCode, smsType, listener(callback));
    }

    private static ApiClient.ResultListener listener(final VerificationCallback callback) {
        return new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                if (result.isOk()) {
                    // the phone-code reply carries no data: an ok reply means the code went out
                    Object data = result.getData();
                    callback.onSuccess(result.getMessage(), data instanceof Boolean ? (Boolean) data : Boolean.TRUE);
                } else {
                    callback.onFailure(result.getMessage());
                }
            }
        };
    }
}
