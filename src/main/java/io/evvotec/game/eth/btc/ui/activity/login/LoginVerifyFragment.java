/*
 * Runs the second login step, where a code sent by SMS or email, or a Google authenticator code,
 * must be entered before the login request is sent. The account data, password and account name
 * come in through instance() as a Bundle and are read back in onFragmentCreate. createView builds
 * the form, and initVerifyHint chooses the verify type from the account flags, in the order
 * Google, mobile, email, then asks for a code automatically. Typing at least six characters, or
 * tapping the button, calls submitLogin. On success it saves the token, loads the user info,
 * records the account in SharedPrefs, posts LOGIN_SUCCESS, and then either opens the shortcut
 * guide or finishes. The requesting and codeSending flags keep duplicate logins and code requests
 * from overlapping.
 */
package io.evvotec.game.eth.btc.ui.activity.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.UserSyncManager;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.AccountLoginRequest;
import io.evvotec.game.eth.btc.model.LoginVerifyInfo;
import io.evvotec.game.eth.btc.model.UserInfo;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.cell.LogoCell;
import io.evvotec.game.eth.btc.ui.components.CustomYZMEditText;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;
import io.evvotec.game.eth.btc.util.AesUtil;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.Md5Util;
import io.evvotec.game.eth.btc.util.SecurityUtil;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.util.VerificationCodeSender;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.RelativeLayout.BELOW;
import static io.evvotec.game.eth.btc.ui.base.LayoutHelper.createLinear;
import static io.evvotec.game.eth.btc.ui.base.LayoutHelper.createRelative;

public class LoginVerifyFragment extends BaseFragment {

    private Context context;

    /**
     * The code field; it also supplies the get-code button whose clicks initVerifyHint routes to
     * requestCodeIfNeeded.
     */
    private CustomYZMEditText codeInput;

    private LoginVerifyInfo accountData;
    private TextView accountHint;

    /**
     * Stays 1 when accountData is null or no branch in initVerifyHint matches, so
     * requestCodeIfNeeded then takes the SMS path.
     */
    private int verifyType = 1; // 1 手机  2 邮箱 3 谷歌
    /**
     * Decided again on each successful login from the shortcut-login flags of this account.
     */
    private boolean showGuide;

    private String password;

    private String accountName;

    /**
     * Set to true by the button and by the text watcher before submitLogin runs, and cleared only
     * in the login response, so only one login request is in flight at a time.
     */
    private boolean requesting;
    /**
     * Set when a code request is scheduled and cleared in either callback of the sender, so
     * repeated get-code taps during a send are ignored.
     */
    private boolean codeSending;

    private Button loginButton;

    /**
     * Packs the arguments under the keys "_data", "_password" and "_name"; onFragmentCreate reads
     * the same keys, so they must stay in step.
     */
    public static LoginVerifyFragment instance( LoginVerifyInfo infoData,String password,String accountName){
        Bundle args = new Bundle();

        args.putSerializable( "_data",infoData );
        args.putString( "_password",password );
        args.putString( "_name",accountName );

        return new LoginVerifyFragment( args );
    }

    public LoginVerifyFragment(Bundle args){
        super( args );
    }

    private boolean isLocusLoginEnabled() {
        // Gesture login counts as enabled only if its flag is set and a gesture password stored
        // for this account is non-empty.
        return SharedPrefs.getBoolean("locusLogin_"+accountName,false) && !"".equals( SharedPrefs.getString( "locusLogin_pwd_"+accountName,"" ) );
    }

    private boolean isFingerLoginEnabled(){
        // Keys are per account, built by appending accountName to a fixed prefix.
        return  SharedPrefs.getBoolean("fingerLogin_"+accountName,false);
    }

    @Override
    public String Tag() {
        return "LoginVerifyActivity";
    }

    @Override
    protected View createView(Context context) {
        this.context = context;

        actionBar.setBackButtonImage( R.mipmap.ic_back );
        actionBar.setBackgroundColor( Color.WHITE );
        actionBar.setAllowOverlayTitle( false );
        actionBar.setCastShadows( false );
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // An id of -1 is handled as the back button and closes this page.
                if( id == -1 ){
                    finishFragment();
                }
            }
        });

        RelativeLayout rootLayout = new RelativeLayout( context );

        LogoCell logoCell = new LogoCell( context );
        logoCell.setId( R.id.login_verify_logo );
        rootLayout.addView( logoCell,createRelative( MATCH_PARENT,WRAP_CONTENT,0,15,0,20 ) );

        LinearLayout contentLayout = new LinearLayout( context );
        contentLayout.setOrientation( LinearLayout.VERTICAL );
        contentLayout.setGravity( Gravity.CENTER_HORIZONTAL );
        RelativeLayout.LayoutParams lp = createRelative( MATCH_PARENT,WRAP_CONTENT,12,12,12,0 );
        lp.addRule( BELOW,logoCell.getId() );
        rootLayout.addView( contentLayout,lp );

        accountHint = new TextView( context );
        accountHint.setTextSize( 16 );
        accountHint.setTextColor( 0xff0a2846 );
        accountHint.setTypeface( AppFonts.typeface );
        accountHint.setGravity( Gravity.CENTER );
        contentLayout.addView( accountHint,createLinear( MATCH_PARENT,WRAP_CONTENT ) );

        codeInput = new CustomYZMEditText( context, AppResources.getString( R.string.valid_code_is_empty) ,true);
        contentLayout.addView( codeInput,createLinear( MATCH_PARENT,51,0f,40f,0f,0f ) );

        loginButton = new Button( context );
        loginButton.setText( AppResources.getString( R.string.login_verify ) );
        loginButton.setTextColor( Color.WHITE );
        loginButton.setTextSize( 16 );
        loginButton.setTypeface( AppFonts.typeface );
        // Starts disabled; the text watcher enables it once the trimmed code reaches six
        // characters.
        loginButton.setEnabled( false );
        loginButton.setBackgroundResource( R.drawable.login_btn );
        loginButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the tap while a login is pending, so a tap during the automatic submit
                // sends nothing extra.
                if( !requesting ) {
                    requesting = true;
                    submitLogin();
                }
            }
        } );
        contentLayout.addView( loginButton,createLinear( MATCH_PARENT,45,0f,30f,0f,0f ) );

        // Runs last because it uses accountHint, codeInput and loginButton, which must already
        // exist.
        initVerifyHint();

        return rootLayout;
    }

    private void initVerifyHint() {
        if( accountData != null) {
            // Each Boolean is null-checked before it is unboxed, and Google wins over the others:
            // with both useGoogle and useMobile true, the type becomes 3.
            if( accountData.getUseGoogle() != null && accountData.getUseGoogle() ) {
                accountHint.setVisibility( View.GONE );
                verifyType = 3;
                codeInput.setHint( AppResources.getString( R.string.trade_password_google_key_input_hint ) );
                // A Google code comes from the user's authenticator, so the get-code button is
                // hidden and no code is sent.
                codeInput.hideGetCode();
            }else if( accountData.getUseMobile() != null && accountData.getUseMobile() ){
                accountHint.setText( "+" + accountData.getCountryCode() + "  " + AndroidUtilities.formatPhoneNumber( accountData.getUserMobile() ) );
                verifyType = 1;
                codeInput.setHint( AppResources.getString( R.string.forget_pwd_input_sms_code ) );
            }else if( accountData.getUseEmail() != null && accountData.getUseEmail() && !TextUtils.isEmpty(accountData.getUserEmail()) ){
                accountHint.setText( AndroidUtilities.formatEmail( accountData.getUserEmail() ) );
                verifyType = 2;
                codeInput.setHint( AppResources.getString( R.string.forget_pwd_input_email_code ) );
            }
        }
        codeInput.setGetYzmClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                requestCodeIfNeeded();
            }
        } );
        codeInput.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence seq, int start, int count,  int after) {}

            @Override
            public void onTextChanged(CharSequence seq, int start, int before, int count) {
                String value = codeInput.getInputText().trim();

                // The check uses the trimmed text: " 12345 " trims to 5 characters and keeps the
                // button off, while "123456" enables it and submits at once.
                if( TextUtils.isEmpty(value) || value.length() < 6 ){
                    loginButton.setEnabled( false );
                }else{
                    loginButton.setEnabled( true );
                    // Auto-submit shares the requesting guard with the button; after a failed
                    // response the flag is clear again, so a further edit submits again.
                    if( !requesting ) {
                        requesting = true;
                        submitLogin();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable edit) {}
        } );

        // Asks for a code as soon as the page opens, without waiting for a tap.
        requestCodeIfNeeded();
    }

    private void requestCodeIfNeeded() {
        if( !codeSending ){
            codeSending = true;
            if( verifyType == 1 ) {
                // Sending is delayed 500 ms on the application handler; the Google type schedules
                // nothing here.
                ApplicationLoader.applicationHandler.postDelayed(new Runnable() {
                    public void run() {
                        sendSmsCode();
                    }
                }, 500);
            }else if( verifyType == 2 ){
                ApplicationLoader.applicationHandler.postDelayed(new Runnable() {
                    public void run() {
                        sendEmailCode();
                    }
                }, 500);
            }
        }
    }

    private void sendEmailCode(){
        if( accountData != null ){
            getLoadingDialog().show();
            // Type 2 sends to the email address with empty country code and mobile, under the
            // "LOGIN_FROM" scene and the account username.
            VerificationCodeSender.sendCode( 2,"","",accountData.getUserEmail(),"LOGIN_FROM",accountData.getUsername(),new VerificationCodeSender.VerificationCallback(){
                @Override
                public void onFailure(String msg) {
                    dismissDialog();
                    codeInput.reset();
                    ToastUtil.show( msg );
                    codeSending = false;
                }

                @Override
                public void onSuccess(String msg, Boolean emailState) {
                    dismissDialog();
                    // A success callback with a false state is handled like a failure: the field
                    // is reset and the server message shown.
                    if( emailState ) {
                        ToastUtil.show(AppResources.getString(R.string.register_email_code_success));
                        // Starts the resend countdown on the field only after the server reports
                        // the email was sent.
                        codeInput.countDown();
                    }else{
                        codeInput.reset();
                        ToastUtil.show(msg);
                    }
                    codeSending = false;
                }
            } );
        }
    }

    private void sendSmsCode(){
        if( accountData != null ) {
            getLoadingDialog().show();
            // Type 1 sends to the country code and mobile number with an empty email, under the
            // same "LOGIN_FROM" scene.
            VerificationCodeSender.sendCode(1, accountData.getCountryCode(), accountData.getUserMobile(), "", "LOGIN_FROM", accountData.getUsername(), new VerificationCodeSender.VerificationCallback() {
                @Override
                public void onFailure(String msg) {
                    dismissDialog();
                    codeInput.reset();
                    ToastUtil.show(msg);
                    codeSending = false;
                }

                @Override
                public void onSuccess(String msg, Boolean smsState) {
                    dismissDialog();
                    // As with email, only a true state starts the countdown; a false one resets
                    // the field and shows the message.
                    if( smsState ) {
                        ToastUtil.show(AppResources.getString(R.string.register_sms_cod_success));
                        codeInput.countDown();
                    }else{
                        codeInput.reset();
                        ToastUtil.show(msg);
                    }
                    codeSending = false;
                }
            });
        }
    }

    private void submitLogin() {
        // Reads the untrimmed text, while the watcher checks the trimmed length.
        String verifyCode = codeInput.getInputText();

        AndroidUtilities.hideKeyboard( codeInput );

        // The password is AES-encrypted, and the access secret is the MD5 of SecurityUtil's value
        // for that encrypted string; both go into the request.
        String encodeUserPwd = AesUtil.encrypt(password);
        String signatureStr = Md5Util.getMD5( SecurityUtil.getSecurityValue( encodeUserPwd ) );

        AccountLoginRequest loginRequest = new AccountLoginRequest();
        // The account name in the request comes from accountData's username, not from the
        // accountName argument.
        loginRequest.setAccountName( accountData.getUsername() );
        loginRequest.setLoginPass( encodeUserPwd );
        loginRequest.setVerifyCode( verifyCode );
        loginRequest.setAccessSecret( signatureStr );

        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).login( loginRequest, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult apiResult) {
                // Cleared before any branch so that both success and error leave the button and
                // auto-submit usable again.
                requesting = false;

                if( apiResult.isOk() ) {
                    String token  = (String) apiResult.getData();
                    if( !TextUtils.isEmpty( token ) ) {
                        SharedPrefs.setString("token",token);

                        // The "need_refresh" flag is cleared before the sync starts, so the sync
                        // runs once per set flag.
                        if( SharedPrefs.getBoolean( "need_refresh" ) ){
                            SharedPrefs.setBoolean( "need_refresh",false );
                            UserSyncManager.getInstance().sync( LoginVerifyFragment.this );
                        }

                        // The second request loads the user profile; the loading dialog opened
                        // before the login is dismissed in its callback.
                        ApplicationLoader.apiClient(requestId).getUserInfo(new ApiClient.ResultListener() {
                            @Override
                            public void onResponse(ApiResult resultData) {
                                dismissDialog();
                                if( resultData.isOk() ) {
                                    UserInfo userInfo = (UserInfo) resultData.getData();
                                    if (userInfo != null) {
                                        // login
                                        AppState.setCurrentUser(new AppState.UserAccount(userInfo.getUid(), userInfo.getAccoundName()));
                                        AppState.setUserInfo(userInfo);

                                        String userData = new Gson().toJson(userInfo);

                                        String loginAccounts = SharedPrefs.getString( "loginAccounts","" );
                                        // Wrapping both sides in commas makes this an exact-member
                                        // test: with "bob,alice" and name "ali", ",bob,alice,"
                                        // lacks ",ali,", so the list becomes "bob,alice,ali".
                                        if( !("," + loginAccounts + ",").contains( "," + accountName + "," ) ){
                                            if( !TextUtils.isEmpty( loginAccounts )){
                                                loginAccounts += ("," + accountName);
                                            }else{
                                                loginAccounts = accountName;
                                            }
                                        }

                                        // The guide is offered only when neither fingerprint nor
                                        // gesture login is set up for this account.
                                        if( isFingerLoginEnabled() || isLocusLoginEnabled() ){
                                            showGuide = false;
                                        }else{
                                            showGuide = true;
                                        }

                                        // Saves the updated account list, the last used account
                                        // and password, per-account keys, and the token with the
                                        // serialized user info.
                                        SharedPrefs.setString( "loginAccounts",loginAccounts );
                                        SharedPrefs.setString( "lastAccount",accountName );
                                        SharedPrefs.setString( "lastAccountPwd",password );

                                        SharedPrefs.setString( "loginAccount"+accountName,accountName );
                                        SharedPrefs.setString( "loginAccountPwd"+accountName,password );

                                        SharedPrefs.setString( "token",token );
                                        SharedPrefs.setString( "userinfo",userData );
                                        SharedPrefs.setBoolean("LoginErrorCount",false); // 重置错误状态
                                        // show tips success
                                        ToastUtil.show( AppResources.getString( R.string.login_success ) );

                                        // broadcast to all fragment
                                        NotificationCenter.getInstance().postNotification(NotificationCenter.LOGIN_SUCCESS);

                                        if( showGuide ){
                                            presentFragment( new GuideShortcutLoginFragment(),true );
                                        }else {
                                            finishFragment();
                                        }
                                    } else {
                                        ToastUtil.show(resultData.getMessage());
                                    }
                                }else{
                                    // handlerError gets the first say on the error number; only if
                                    // it returns false is a non-empty server message shown.
                                    if( !handlerError( resultData.getErrno() ) ){
                                        String errorMsg = resultData.getMessage();
                                        if( !TextUtils.isEmpty(errorMsg) ) {
                                            ToastUtil.show(errorMsg);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }else{
                    // The dialog is dismissed here because no second request runs on this path.
                    dismissDialog();
                    if( !handlerError( apiResult.getErrno() ) ){
                        String errorMsg = apiResult.getMessage();
                        if( !TextUtils.isEmpty(errorMsg) ) {
                            ToastUtil.show(errorMsg);
                        }
                    }
                }
            }
        } );
    }

    @Override
    public boolean onFragmentCreate() {
        // Reads back the keys written by instance(); initVerifyHint and both code senders check
        // for a null accountData.
        accountData = (LoginVerifyInfo) arguments.getSerializable( "_data" );
        password = arguments.getString( "_password" );
        accountName = arguments.getString( "_name" );

        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // The null check covers the case where createView never ran, since codeInput is only set
        // there.
        if( codeInput != null ){
            codeInput.destory();
        }
    }
}
