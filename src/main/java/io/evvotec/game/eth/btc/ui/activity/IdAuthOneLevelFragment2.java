/*
 * Shows the user's stored identity-verification details as read-only rows: country name, dialing
 * code with mobile number, surname, an optional given name, ID type and ID number. createView
 * builds the rows inside a scroll view and then calls loadAuthInfo right away, so the fields start
 * empty and are filled when getAuthenticationInfo answers. A successful response is also saved
 * with AppState.setAuthInfo, which is where IdAuthThreeLevelFragment reads it from. The loading
 * dialog is shown before the request and dismissed first thing in the callback.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.model.AuthInfo;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.ObservableScrollView;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;

public class IdAuthOneLevelFragment2 extends BaseFragment {
    public static String TAG = "IdAuthOneLevelActivity";
    private Context context;

    /**
     * Filled only inside the getUseAuthInfo callback, so they must exist before loadAuthInfo runs
     * at the end of createView.
     */
    private TextView countryNameView, countryCodeView, mobileView; // 国家以及手机区号
    private TextView firstNameView, lastNameView, identityTypeView, identityNoView; // 用户姓名、身份证

    /**
     * Passes straight through to getUseAuthInfo; createView calls it after every view field is
     * assigned, because the response handler writes into those fields.
     */
    private void loadAuthInfo() {
        getUseAuthInfo();
    }

    @Override
    public String Tag() {
        return TAG;
    }

    @Override
    protected View createView(Context context) {
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 is handled, and it closes this fragment; any other id is
                // ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        setTitle(AppResources.getString(R.string.id_auth_one_level));

        // The scroll view holds one vertical LinearLayout, so the whole column of rows can scroll
        // on short screens.
        ObservableScrollView linearLayout = new ObservableScrollView(context);
        linearLayout.setVerticalScrollBarEnabled(false);

        // 展示层
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(12), 0);
        linearLayout.addView(content, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 国家名称
        RelativeLayout layoutName = new RelativeLayout(context);
        layoutName.setBackgroundResource(R.drawable.bg_edittext);
        // Height is passed as 48 rather than a pixel value, so LayoutHelper is relied on to scale
        // it the way the padding uses AndroidUtilities.dp.
        content.addView(layoutName, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 48));
        countryNameView = new TextView(context);
        countryNameView.setTextSize(14);
        countryNameView.setTypeface(AppFonts.regular);
        countryNameView.setTextColor(0xFF0A2846);
        layoutName.addView(countryNameView, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 12, 0, 0, 0, RelativeLayout.CENTER_VERTICAL));


        LinearLayout layoutPhone = new LinearLayout(context);
        layoutPhone.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(layoutPhone, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 48,
                0, 30, 0, 0));
        // 手机区号
        countryCodeView = new TextView(context);
        countryCodeView.setPadding(AndroidUtilities.dp(12), 0, 0, 0);
        countryCodeView.setBackgroundResource(R.drawable.bg_edittext);
        countryCodeView.setTextSize(14);
        countryCodeView.setTypeface(AppFonts.regular);
        countryCodeView.setTextColor(0xFF0B2947);
        countryCodeView.setGravity(Gravity.CENTER_VERTICAL);
        // The code box has a fixed width of 80 and the mobile view takes the rest of the row,
        // after a left margin of 12.
        layoutPhone.addView(countryCodeView, LayoutHelper.createLinear(80, ViewGroup.LayoutParams.MATCH_PARENT));

        // 手机号码
        mobileView = new TextView(context);
        mobileView.setBackgroundResource(R.drawable.bg_edittext);
        mobileView.setTextSize(14);
        mobileView.setTypeface(AppFonts.regular);
        mobileView.setGravity(Gravity.CENTER_VERTICAL);
        mobileView.setTextColor(0xFF0B2947);
        mobileView.setPadding(AndroidUtilities.dp(12), 0, 0, 0);
        layoutPhone.addView(mobileView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                12, 0, 0, 0));

        // 用户姓氏
        lastNameView = new TextView(context);
        lastNameView.setBackgroundResource(R.drawable.bg_edittext);
        lastNameView.setTextSize(14);
        lastNameView.setTypeface(AppFonts.regular);
        lastNameView.setTextColor(0xFF0B2947);
        lastNameView.setGravity(Gravity.CENTER_VERTICAL);
        lastNameView.setPadding(AndroidUtilities.dp(12), 0, 0, 0);
        content.addView(lastNameView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 48,
                0, 30, 0, 0));

        // 用户名称
        firstNameView = new TextView(context);
        // Stays hidden unless the returned name holds a comma; only then does the callback show it
        // and fill it.
        firstNameView.setVisibility(View.GONE);
        firstNameView.setBackgroundResource(R.drawable.bg_edittext);
        firstNameView.setTextSize(14);
        firstNameView.setTypeface(AppFonts.regular);
        firstNameView.setTextColor(0xFF0B2947);
        firstNameView.setGravity(Gravity.CENTER_VERTICAL);
        firstNameView.setPadding(AndroidUtilities.dp(12), 0, 0, 0);
        content.addView(firstNameView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 48,
                0, 30, 0, 0));

        // 身份证类型
        identityTypeView = new TextView(context);
        identityTypeView.setBackgroundResource(R.drawable.bg_edittext);
        identityTypeView.setTextSize(14);
        identityTypeView.setTypeface(AppFonts.regular);
        identityTypeView.setTextColor(0xFF0B2947);
        identityTypeView.setGravity(Gravity.CENTER_VERTICAL);
        identityTypeView.setPadding(AndroidUtilities.dp(12), 0, 0, 0);
        content.addView(identityTypeView, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, 48,
                0, 30, 0, 0));

        // 身份证ID
        identityNoView = new TextView(context);
        identityNoView.setBackgroundResource(R.drawable.bg_edittext);
        identityNoView.setTextSize(14);
        identityNoView.setTypeface(AppFonts.regular);
        identityNoView.setTextColor(0xFF0B2947);
        identityNoView.setGravity(Gravity.CENTER_VERTICAL);
        identityNoView.setPadding(AndroidUtilities.dp(12), 0, 0, 0);
        content.addView(identityNoView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 48,
                0, 30, 0, 0));

        // 加载数据
        loadAuthInfo();

        return linearLayout;
    }

    // 获取用户认证信息
    public void getUseAuthInfo() {
        // The dialog stays up until onResponse calls dismissDialog, on both the success and the
        // error path.
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).getAuthenticationInfo(new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if (result.isOk()) {

                    AuthInfo authInfo = (AuthInfo) result.getData();
                    // A successful result with null data changes no view and leaves AppState
                    // untouched.
                    if (authInfo != null) {
                        AppState.setAuthInfo(authInfo);
                        // 姓和名称（以逗号拼接）
                        String names = authInfo.getName();
                        // An empty or null name leaves both name rows unchanged, so the surname
                        // row stays blank.
                        if (!TextUtils.isEmpty(names)) {
                            if (names.contains(",")) {
                                // Limit -1 keeps trailing empty parts, so any name that contains a
                                // comma gives at least two elements and index 1 always exists. For
                                // example, "Li,Wei" shows "Li" in firstNameView and "Wei" in
                                // lastNameView, and "Li," leaves the surname row empty. Parts
                                // after the second comma are not shown.
                                String[] nameArr = names.split(",", -1);
                                // 展示名称
                                firstNameView.setVisibility(View.VISIBLE);
                                firstNameView.setText(nameArr[0]);
                                lastNameView.setText(nameArr[1]);
                            } else {
                                lastNameView.setText(names);
                            }
                        }
                        identityNoView.setText(authInfo.getIdentity_no());
                        // Type 1 shows id_auth_type_1, type 2 shows id_auth_type_3 and type 3
                        // shows id_auth_type_2.
                        if (authInfo.getIdentity_type() == 1) {
                            identityTypeView.setText(AppResources.getString(R.string.id_auth_type_1));
                        } else if (authInfo.getIdentity_type() == 2) {
                            identityTypeView.setText(AppResources.getString(R.string.id_auth_type_3));
                        } else if (authInfo.getIdentity_type() == 3) {
                            identityTypeView.setText(AppResources.getString(R.string.id_auth_type_2));
                        } else { // 其他
                            // Any other type code hides the ID-type row completely, not just its
                            // text.
                            identityTypeView.setVisibility(View.GONE);
                        }
                        // 国家信息
                        countryNameView.setText(authInfo.getCountryName());
                        countryCodeView.setText(authInfo.getCountryCode());
                        mobileView.setText(authInfo.getMobile());
                    }

                } else {

                    // handlerError gets the error number first; only when it returns false is the
                    // server message toasted, and an empty message shows nothing.
                    if (!handlerError(result.getErrno())) {
                        String err = result.getMessage();
                        if (!TextUtils.isEmpty(err)) {
                            ToastUtil.show(err);
                        }
                    }

                }
            }
        });
    }

}
