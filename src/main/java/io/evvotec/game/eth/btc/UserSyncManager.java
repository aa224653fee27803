/*
 * Lazily created singleton that refreshes the user's cached data in AppState. syncUser() issues
 * four independent requests on the shared ApiClient, each tagged with the fragment's request id:
 * authentication, trade credit, user profile and capital. Each listener stores its data only when
 * the result is ok and the data is non-null, so a failed or empty response leaves the previous
 * AppState value in place. This code imposes no order on the responses and needs
 * postInitApplication() to have created the client first.
 */
package io.evvotec.game.eth.btc;

import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.BaseRequest;
import io.evvotec.game.eth.btc.model.AuthInfo;
import io.evvotec.game.eth.btc.model.CapitalInfo;
import io.evvotec.game.eth.btc.model.CreditInfo;
import io.evvotec.game.eth.btc.model.UserInfo;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;

public class UserSyncManager {

    private static volatile UserSyncManager instance = null;

    public static UserSyncManager getInstance() {
        UserSyncManager localInstance = instance;
        if (localInstance == null) {
            synchronized (UserSyncManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new UserSyncManager();
                }
            }
        }
        return localInstance;
    }

    public void sync(BaseFragment fragment){
        syncUser(fragment);
    }


    public void syncUser(BaseFragment fragment) {

        // Each apiClient() call re-stamps the same shared client with fragment.requestId just
        // before its request is made.
        ApplicationLoader.apiClient(fragment.requestId).getAuthenticationInfo(new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                if (result.isOk()) {
                    // The cast assumes the result data is an AuthInfo, and any other type throws
                    // ClassCastException; the three listeners below rely on the same kind of cast.
                    AuthInfo data = (AuthInfo) result.getData();
                    if (data != null) {
                                AppState.setAuthInfo(data);
                    }
                }
            }
        });

        // A default BaseRequest is passed as the request argument, as for the capital request
        // below.
        ApplicationLoader.apiClient(fragment.requestId).getTradeCreditworthinessByUserId(new BaseRequest(), new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                if (result.isOk()) {
                    CreditInfo data = (CreditInfo)result.getData();
                    if (data != null) {
                        AppState.setCreditInfo(data);
                    }
                }
            }
        });

        ApplicationLoader.apiClient(fragment.requestId).getUserInfo(new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                if(result.isOk()){
                    UserInfo data = (UserInfo) result.getData();
                    if(data != null){
                        AppState.setUserInfo(data);
                    }
                }
            }
        });

        ApplicationLoader.apiClient(fragment.requestId).getUserCapitalInfo(new BaseRequest(),new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                if(result.isOk()){
                    CapitalInfo data = (CapitalInfo) result.getData();
                    if(data != null) {
                        AppState.setCapital(data);
                    }
                }
            }
        });
    }

}
