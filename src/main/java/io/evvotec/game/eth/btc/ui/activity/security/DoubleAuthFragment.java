/*
 * Shows the two-step verification settings screen. It has email, phone and Google authenticator
 * rows, each with a bind/change button and an on/off switch, plus a description and a link to the
 * strategy screen. Security info is fetched when the view is built and each time
 * SECURITY_INFO_CHANGED is posted, and the cached securityInfo field drives both the row labels
 * and later routing. Each button tap, and each switch change that is not blocked, calls
 * showVerificationDialog with an authType from 1 to 6. That refetches the info and asks for a code
 * on one channel, then either starts Google binding or checks the code and opens a binding screen
 * or saves the channel choice. A saved choice logs the user out and closes this screen.
 */
package io.evvotec.game.eth.btc.ui.activity.security;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.BaseRequest;
import io.evvotec.game.eth.btc.request.CheckDoubleVerificationRequest;
import io.evvotec.game.eth.btc.request.VerifyChannelRequest;
import io.evvotec.game.eth.btc.request.VerifyCodeRequest;
import io.evvotec.game.eth.btc.model.BeforeBindGoogleInfo;
import io.evvotec.game.eth.btc.model.UserSecurityInfo;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.MyItem;
import io.evvotec.game.eth.btc.ui.components.SwitchView;
import io.evvotec.game.eth.btc.ui.components.VerifyCodeDialog;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.util.VerificationCodeSender;

/**
 * Registers as an observer in onFragmentCreate and removes itself in onFragmentDestroy, so
 * SECURITY_INFO_CHANGED only reloads the rows while the fragment is alive.
 */
public class DoubleAuthFragment extends BaseFragment implements NotificationCenter.NotificationObserver{

    public static String TAG = "DoubleAuthActivity";

    private Context context;

    /**
     * The three rows are built in createView before loadSecurityInfo is first called there,
     * because updateItems writes to all of them.
     */
    private DoubleAuthItemView emailItem;
    private DoubleAuthItemView phoneItem;
    private DoubleAuthItemView googleItem;

    /**
     * Created on the first call to showVerificationDialog and reused afterwards; only its listener
     * and shown channel change per call.
     */
    private VerifyCodeDialog verificationDialog;

    /**
     * Null until a fetch succeeds. The switch handlers ignore taps while it is null, and the
     * purpose test, onDone, checkVerificationCode and the binding titles all read it.
     */
    private UserSecurityInfo securityInfo;

    /**
     * authType codes: 1 email button, 2 email switch, 3 phone button, 4 phone switch, 5 Google
     * button, 6 Google switch. The info is fetched again before the dialog opens, so routing uses
     * the server's current state rather than what the rows last showed.
     */
    private void showVerificationDialog(final int authType) {
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).getUserSecurityInfo(new BaseRequest(), new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if(result.isOk()){
                    // This fresh copy decides which channel the dialog shows and is also stored in
                    // the field that the purpose and onDone tests read.
                    UserSecurityInfo securityInfo = (UserSecurityInfo) result.getData();
                    if(securityInfo != null){
                        DoubleAuthFragment.this.securityInfo = securityInfo;

                        // The dialog is built lazily once; the listener below is set again on
                        // every call so its callbacks capture the current authType.
                        if(verificationDialog == null){
                            verificationDialog = new VerifyCodeDialog(getParentActivity());
                        }
                        verificationDialog.setListener(new VerifyCodeDialog.VerifyListener() {
                            @Override
                            public void getEmailYzm(String alias) {
                                getLoadingDialog().show();
                                // Picks the code purpose. authType 5, or 6 while Google is not yet
                                // validated, asks for the Google-binding purpose, and every other
                                // case asks for the policy-change purpose. The first argument is 2
                                // here and 1 in getPhoneYzm. The same test decides bindGoogle
                                // versus checkVerificationCode in onDone, so the two must change
                                // together.
                                VerificationCodeSender.sendCodeNeedPermission(2, authType == 5 || (authType == 6 && !DoubleAuthFragment.this.securityInfo.isGoogleValidated())?"BIND_UNBUNDLING_GOOGLE":"MODIDY_POLICY", new VerificationCodeSender.VerificationCallback() {
                                    @Override
                                    public void onFailure(String err) {
                                        dismissDialog();
                                        // On a failed send resetEmailYzm is called so the user can
                                        // request again; getEmailYzming runs only when a code was
                                        // actually sent.
                                        verificationDialog.resetEmailYzm();
                                        ToastUtil.show(err);
                                    }

                                    @Override
                                    public void onSuccess(String message, Boolean sendCode) {
                                        dismissDialog();
                                        // A successful response can still report that no code was
                                        // sent; then the server message is shown and the email
                                        // request state is reset.
                                        if(sendCode){
                                            ToastUtil.show(AppResources.getString(R.string.register_email_code_success));
                                            verificationDialog.getEmailYzming();
                                        }else{
                                            verificationDialog.resetEmailYzm();
                                            ToastUtil.show(message);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void getPhoneYzm(String code, String alias) {
                                getLoadingDialog().show();
                                // Same as the email request, but on the phone channel with its own
                                // success text and the phone reset/ongoing calls.
                                VerificationCodeSender.sendCodeNeedPermission(1, authType == 5 || (authType == 6 && !DoubleAuthFragment.this.securityInfo.isGoogleValidated())?"BIND_UNBUNDLING_GOOGLE":"MODIDY_POLICY", new VerificationCodeSender.VerificationCallback() {
                                    @Override
                                    public void onFailure(String err) {
                                        dismissDialog();
                                        verificationDialog.resetPhoneYzm();
                                        ToastUtil.show(err);
                                    }

                                    @Override
                                    public void onSuccess(String message, Boolean sendCode) {
                                        dismissDialog();
                                        if(sendCode){
                                            ToastUtil.show(AppResources.getString(R.string.register_sms_cod_success));
                                            verificationDialog.getPhoneYzming();
                                        }else {
                                            verificationDialog.resetPhoneYzm();
                                            ToastUtil.show(message);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onDone(final String verifyCode) {
                                // Example: a Google switch tap (6) with Google not yet validated
                                // goes to bindGoogle like the button (5). With Google validated it
                                // goes to checkVerificationCode and then to saveDoubleAuth2.
                                if (authType == 5||(authType == 6 && !DoubleAuthFragment.this.securityInfo.isGoogleValidated())){
                                    bindGoogle(verifyCode);
                                }else {
                                    checkVerificationCode(authType,verifyCode);
                                }
                            }
                        });

                        // Only one channel is offered, in the order email, phone, Google. Example:
                        // email off, phone and Google on gives the phone channel. If none is on,
                        // the dialog is still shown with no channel chosen here.
                        if(securityInfo.isUseEmail()){
                            verificationDialog.showEmail(securityInfo.getEmail());
                        }else if(securityInfo.isUseMobile()){
                            verificationDialog.showPhone(securityInfo.getCountryCode(),securityInfo.getMobile());
                        }else if(securityInfo.isUseGoogle()){
                            verificationDialog.showGoogle();
                        }

                        verificationDialog.showDialog();
                    }
                }else if(!handlerError(result.getErrno())){
                    String message = result.getMessage();
                    if(!TextUtils.isEmpty(message)){
                        ToastUtil.show(message);
                    }
                }
            }
        });
    }

    /**
     * The response data is a boolean verdict. On true the action for authType follows; on false
     * the server message is toasted. authType 5 never reaches here because onDone sends it to
     * bindGoogle.
     */
    private void checkVerificationCode(final int authType,String code) {
        CheckDoubleVerificationRequest request = new CheckDoubleVerificationRequest();
        request.setCode(code);
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).checkDoubleVerificationCode(request, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if(result.isOk()){
                    boolean checkResult = (boolean) result.getData();
                    if(checkResult){
                        // The buttons (1 and 3) always open the binding screen, whose title says
                        // bind or change depending on whether the channel is already validated.
                        if(authType == 1){
                            //绑定邮箱
                            openEmailBinding();
                        }else if(authType == 2){
                            //设置邮箱验证
                            if(!securityInfo.isEmailValidated()){
                                // Email not yet validated: the switch leads to binding instead of
                                // saving the channel.
                                openEmailBinding();
                            } else{
                                saveDoubleAuth2(authType);
                            }
                        }else if(authType == 3){
                            //绑定手机
                            openPhoneBinding();
                        }else if(authType == 4){
                            //设置手机验证
                            if(!securityInfo.isMobileValidated()){
                                // Phone not yet validated: the switch leads to binding instead of
                                // saving the channel.
                                openPhoneBinding();
                            } else{
                                saveDoubleAuth2(authType);

                            }
                        }else if(authType==6){
                            //谷歌
                            saveDoubleAuth2(authType);
                        }
                    } else{
                        ToastUtil.show(result.getMessage());
                    }
                }else if(!handlerError(result.getErrno())){
                    String message = result.getMessage();
                    if(!TextUtils.isEmpty(message)){
                        ToastUtil.show(message);
                    }
                }
            }
        });
    }

    /**
     * Right text shows change for a validated channel and bind otherwise. Email and phone
     * subtitles are set only when validated, with the address or number formatted, while Google
     * always gets a bound or not-bound subtitle. Each switch shows the matching isUse flag.
     */
    private void updateItems(UserSecurityInfo securityInfo) {
        if (securityInfo.isEmailValidated()) {
            emailItem.setRightText(AppResources.getString(R.string.double_auth_change));
            String email = securityInfo.getEmail();
            emailItem.setSubTitle(AndroidUtilities.formatEmail(email));
        } else{
            emailItem.setRightText(AppResources.getString(R.string.double_auth_bind));
        }
        if (securityInfo.isMobileValidated()) {
            phoneItem.setRightText(AppResources.getString(R.string.double_auth_change));
            String mobile = securityInfo.getMobile();
            phoneItem.setSubTitle(AndroidUtilities.formatPhoneNumber(mobile));
        } else{
            phoneItem.setRightText(AppResources.getString(R.string.double_auth_bind));
        }
        if (securityInfo.isGoogleValidated()) {
            googleItem.setRightText(AppResources.getString(R.string.double_auth_change));
            googleItem.setSubTitle(AppResources.getString(R.string.double_auth_bind_done));
        } else{
            googleItem.setRightText(AppResources.getString(R.string.double_auth_bind));
            googleItem.setSubTitle(AppResources.getString(R.string.double_auth_no_bind));
        }
        emailItem.setStatus(securityInfo.isUseEmail());
        phoneItem.setStatus(securityInfo.isUseMobile());
        googleItem.setStatus(securityInfo.isUseGoogle());
    }

    /**
     * Only the flag for the switched channel is sent as true, and the other two as false. Example:
     * authType 4 sends useMobile true, useEmail false, useGoogle false. Any other authType leaves
     * all three false.
     */
    private void saveDoubleAuth2(int authType) {
        boolean useGoogle = false;
        boolean useMobile = false;
        boolean useEmail = false;
        if (authType == 2) {
            useEmail = true;
        } else if (authType == 4) {
            useMobile = true;
        }else if (authType == 6) {
            useGoogle = true;
        }

        VerifyChannelRequest request = new VerifyChannelRequest();
        request.setUseMobile(useMobile);
        request.setUseEmail(useEmail);
        request.setUseGoogle(useGoogle);
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).saveDoubleAuth(request, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if(result.isOk()){
                    boolean dataComplete = (boolean) result.getData();
                    // On true, the toast asks for a new login. closeFragments with
                    // SecurityCenterFragment.TAG is posted before logout, then this fragment
                    // finishes. On false only the server message is shown.
                    if (dataComplete) {
                        ToastUtil.show(AppResources.getString(R.string.login_save_success_reset_login));
                        NotificationCenter.getInstance().postNotification(NotificationCenter.closeFragments,SecurityCenterFragment.TAG);
                        AndroidUtilities.logout();
                        finishFragment();
                    }else{
                        ToastUtil.show(result.getMessage());
                    }
                }else if(!handlerError(result.getErrno())){
                    String message = result.getMessage();
                    if(!TextUtils.isEmpty(message)){
                        ToastUtil.show(message);
                    }
                }
            }
        });
    }

    /**
     * 绑定google
     */
    private void bindGoogle(final String verifyCode) {
        // The single code from the dialog is put into all three code fields, whichever channel it
        // came from.
        VerifyCodeRequest request = new VerifyCodeRequest();
        request.setEmailCode(verifyCode);
        request.setGoogleCode(verifyCode);
        request.setMobileCode(verifyCode);
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).beforeBindGoogle(request, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if(result.isOk()){
                    BeforeBindGoogleInfo info = (BeforeBindGoogleInfo) result.getData();
                    // The title depends on the securityInfo cached by showVerificationDialog just
                    // before the code was entered.
                    String title = securityInfo.isGoogleValidated() ? AppResources.getString(R.string.double_auth_change_google) : AppResources.getString(R.string.double_auth_bind_google);
                    presentFragment(GoogleAuthBindFragment.instance(2, info, title));
                }else if(!handlerError(result.getErrno())){
                    String message = result.getMessage();
                    if(!TextUtils.isEmpty(message)){
                        ToastUtil.show(message);
                    }
                }
            }
        });
    }

    /**
     * Called at the end of createView and on each SECURITY_INFO_CHANGED. A success with null data
     * leaves the cached info and the rows as they were.
     */
    private void loadSecurityInfo(){
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).getUserSecurityInfo(new BaseRequest(), new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if(result.isOk()){
                    UserSecurityInfo securityInfo = (UserSecurityInfo) result.getData();
                    if(securityInfo != null){
                        DoubleAuthFragment.this.securityInfo = securityInfo;
                        updateItems(securityInfo);
                    }
                }else if(!handlerError(result.getErrno())){
                    String message = result.getMessage();
                    if(!TextUtils.isEmpty(message)){
                        ToastUtil.show(message);
                    }
                }
            }
        });

    }


    @Override
    public String Tag() {
        return TAG;
    }

    @Override
    protected View createView(Context context) {
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(0xffffffff);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // No menu items are added here, so -1 is the only id acted on.
                if(id == -1){
                    finishFragment();
                }
            }
        });
        setTitle(AppResources.getString(R.string.security_center_double_auth));

        // A grey outer column holds a white content column; the grey spacer added later shows
        // between the description and the strategy item.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xfff1f1f1);

        LinearLayout content_layout = new LinearLayout(context);
        content_layout.setOrientation(LinearLayout.VERTICAL);
        content_layout.setBackgroundColor(Color.WHITE);

        layout.addView(content_layout,LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        emailItem = new DoubleAuthItemView(context, AppResources.getString(R.string.register_email), new ItemActionListener() {
            @Override
            public void onBind() {
                // Button taps go straight to verification, with no check on the cached info.
                showVerificationDialog(1);
            }

            @Override
            public void onStatue(boolean status) {
                if(securityInfo != null){
                    // Blocks turning email off when phone and Google are both off. Example: email
                    // on, others off, the switch tap passes status false, so a toast appears and
                    // no dialog opens.
                    if(!securityInfo.isUseMobile() && !securityInfo.isUseGoogle() && !status){
                        ToastUtil.show(AppResources.getString(R.string.double_auth_no_close));
                    }else {
                        showVerificationDialog(2);
                    }
                }
            }
        });

        content_layout.addView(emailItem,
                LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        phoneItem = new DoubleAuthItemView(context, AppResources.getString(R.string.register_phone), new ItemActionListener() {
            @Override
            public void onBind() {
                showVerificationDialog(3);
            }

            @Override
            public void onStatue(boolean status) {
                if(securityInfo != null){
                    // Same rule for phone: it cannot be turned off while email and Google are both
                    // off.
                    if(!securityInfo.isUseEmail() && !securityInfo.isUseGoogle() && !status){
                        ToastUtil.show(AppResources.getString(R.string.double_auth_no_close));
                    }else {
                        showVerificationDialog(4);
                    }

                }
            }
        });

        content_layout.addView(phoneItem,
                LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        googleItem = new DoubleAuthItemView(context, AppResources.getString(R.string.double_auth_verification_google), new ItemActionListener() {
            @Override
            public void onBind() {
                showVerificationDialog(5);
            }

            @Override
            public void onStatue(boolean status) {
                if(securityInfo != null){
                    // Same rule for Google: it cannot be turned off while phone and email are both
                    // off.
                    if(!securityInfo.isUseMobile() && !securityInfo.isUseEmail() && !status){
                        ToastUtil.show(AppResources.getString(R.string.double_auth_no_close));
                    }else {
                        showVerificationDialog(6);
                    }

                }
            }
        });

        content_layout.addView(googleItem,
                LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


        TextView desc_view = new TextView(context);
        desc_view.setTextSize(12);
        desc_view.setTextColor(0xff869fba);
        desc_view.setTypeface(AppFonts.regular);
        desc_view.setText(AppResources.getString(R.string.double_auth_desc));
        desc_view.setGravity(Gravity.CENTER_VERTICAL);
        // Fixed height 55 with horizontal margins of 12, text vertically centred.
        content_layout.addView(desc_view,LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, 55,12,0,12,0));

        View view=new View(context);
        view.setBackgroundColor(0xfff1f1f1);
        content_layout.addView(view,LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, 12));

        MyItem strategy_item = new MyItem(context, AppResources.getString(R.string.double_auth_strategy), false);
        strategy_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentFragment(new DoubleAuthStrategyActivity());
            }
        });
        content_layout.addView(strategy_item,
                LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, 55));


        // Loaded only after all rows exist, since the response writes into them.
        loadSecurityInfo();

        return layout;
    }

    @Override
    public void didReceivedNotification(int id, String... args) {
        // Other screens post this after changing security settings, so the rows refresh without
        // reopening this fragment.
        if(id == NotificationCenter.SECURITY_INFO_CHANGED){
            loadSecurityInfo();
        }
    }

    @Override
    public boolean onFragmentCreate() {
        // Registration happens before the base class setup runs.
        NotificationCenter.getInstance().addObserver(this,NotificationCenter.SECURITY_INFO_CHANGED);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Removed after the base class teardown, to pair with the add in onFragmentCreate.
        NotificationCenter.getInstance().removeObserver(this,NotificationCenter.SECURITY_INFO_CHANGED);
    }


    /**
     * Needs securityInfo set; showVerificationDialog sets it before any code is checked. The first
     * argument is 1 here and 2 in openPhoneBinding.
     */
    private void openEmailBinding() {
        String title =securityInfo.isEmailValidated() ? AppResources.getString(R.string.double_auth_change_email) : AppResources.getString(R.string.double_auth_bind_email);
        presentFragment(BindDoubleVerifyFragment.instance(1, title));
    }

    private void openPhoneBinding(){
        String title = securityInfo.isMobileValidated() ? AppResources.getString(R.string.double_auth_change_phone) : AppResources.getString(R.string.double_auth_bind_phone);
        presentFragment(BindDoubleVerifyFragment.instance(2, title));
    }


    /**
     * One settings row: title and an optional subtitle on the left, a switch and an action button
     * on the right, and a divider below. Clicks are passed to the listener and the row never
     * changes its own state.
     */
    class DoubleAuthItemView extends LinearLayout{

        /**
         * Last value given to setStatus. A switch click reports its opposite as the requested
         * state but does not change it; only setStatus, from updateItems, does.
         */
        private boolean status;
        private ItemActionListener actionListener;
        private TextView subTitle;
        private SwitchView statusView;
        private TextView rightText;

        public DoubleAuthItemView(Context context, String title, ItemActionListener listener) {
            super(context);
            this.actionListener = listener;
            setOrientation(VERTICAL);

            RelativeLayout rootView = new RelativeLayout(context);

            addView(rootView,LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 55));

            LinearLayout textLayout = new LinearLayout(context);
            textLayout.setOrientation(VERTICAL);
            rootView.addView(textLayout, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,12,0,0,0,RelativeLayout.CENTER_VERTICAL));

            TextView titleText = new TextView(context);
            titleText.setTextSize(13);
            titleText.setTextColor(0xff254566);
            titleText.setTypeface(AppFonts.regular);
            titleText.setText(title);

            textLayout.addView(titleText,LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            subTitle = new TextView(context);
            subTitle.setTextSize(12);
            subTitle.setTextColor(0xff869fba);
            subTitle.setTypeface(AppFonts.regular);
            // Hidden until setSubTitle receives non-empty text.
            subTitle.setVisibility(GONE);

            textLayout.addView(subTitle,LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,0,3,0,0));


            LinearLayout rightLayout = new LinearLayout(context);
            rightLayout.setOrientation(HORIZONTAL);
            rightLayout.setGravity(Gravity.CENTER_VERTICAL);

            RelativeLayout.LayoutParams lp = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,0,0,12,0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            rootView.addView(rightLayout, lp);

            statusView = new SwitchView(context);
            statusView.setSwitchOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Example: status true means the channel is on, so onStatue(false) requests
                   // turning it off.
                   if(actionListener != null) actionListener.onStatue(!status);
                }
            });

            rightLayout.addView(statusView,LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));

            rightText = new TextView(context);
            rightText.setPadding(AndroidUtilities.dp(12),AndroidUtilities.dp(3),AndroidUtilities.dp(12),AndroidUtilities.dp(3));
            rightText.setBackgroundResource(R.drawable.bg_paypwd);
            rightText.setTextSize(13);
            rightText.setGravity(Gravity.CENTER);
            rightText.setTextColor(0xffffffff);
            rightText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(actionListener != null) actionListener.onBind();
                }
            });
            // The button is 80 wide with a left margin of 15 from the switch.
            rightLayout.addView(rightText, LayoutHelper.createLinear(80, LayoutParams.WRAP_CONTENT,15,0,0,0));

            View line = new View(context);
            line.setBackgroundColor(0xffeeeeee);
            addView(line,LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 1));

        }


        /**
         * Empty or null text is ignored, so the previous label stays.
         */
        public void setRightText(String txt){
            if(!TextUtils.isEmpty(txt)){
                rightText.setText(txt);
            }
        }

        public void setStatus(boolean isOpen){
            this.status = isOpen;
            // Keeps the field and the switch view in step so the next click reports the right
            // opposite value.
            statusView.switchStatue(status);
        }


        /**
         * Empty text is ignored and nothing here hides the subtitle again, so once shown it keeps
         * its last text.
         */
        public void setSubTitle(String txt){
            if(!TextUtils.isEmpty(txt)){
                subTitle.setVisibility(VISIBLE);
                subTitle.setText(txt);
            }
        }
    }

    /**
     * onBind comes from the action button; onStatue receives the state the user asks the switch to
     * take, not the current one.
     */
    public interface ItemActionListener{

        void onBind();

        void onStatue(boolean status);

    }

}
