/*
 * Lets the user choose, for login, withdrawal and OTC, whether a second verification step is
 * required in the App column and in the browser column, and saves the choice to the server.
 * createView builds the header and three DoubleCheckRow rows, then calls loadSecurityInfo, which
 * stores the server's settings in securityInfo and ticks the boxes to match. Every box change runs
 * refreshSaveButton, which enables Save only while the boxes differ from securityInfo. Save opens
 * the verification dialog; its onDone runs verifyCode, and only a server-confirmed code leads to
 * savePolicy, which on success closes related screens, logs out and finishes this fragment.
 */
package io.evvotec.game.eth.btc.ui.activity.security;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.BaseRequest;
import io.evvotec.game.eth.btc.request.ChannelSwitchRequest;
import io.evvotec.game.eth.btc.request.CheckDoubleVerificationRequest;
import io.evvotec.game.eth.btc.model.UserSecurityInfo;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.VerifyCodeDialog;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.util.VerificationCodeSender;

/**
 * 双重认证策略
 * 包含登陆 提币 otc
 */
public class DoubleAuthStrategyActivity extends BaseFragment {
    /**
     * Returned by Tag() as this fragment's identifier.
     */
    public static  String TAG = "DoubleAuthStrategyActivity";
    private Context context;
    private DoubleCheckRow loginRow;    // 登陆
    private DoubleCheckRow withdrawRow; // 提币
    private DoubleCheckRow otcRow;      // OTC
    private Button saveButton;             // 保存
    private VerifyCodeDialog verificationDialog;
    /**
     * Last settings snapshot from the server. It stays null until loadSecurityInfo gets non-null
     * data, and while it is null refreshSaveButton leaves the button alone and
     * showVerificationDialog does nothing.
     */
    private UserSecurityInfo securityInfo;

    /**
     * One listener is shared by all three rows. Both callbacks only recompute the Save button
     * state, so it does not matter which column changed.
     */
    private ChangeListener changeListener=new ChangeListener() {
        @Override
        public void onLeftChange() {
            refreshSaveButton();
        }

        @Override
        public void onRightChange() {
            refreshSaveButton();
        }
    };

    /**
     * Left boxes take the App flags and right boxes take the Pc flags. Each setChecked that
     * changes a box fires the row listener, so refreshSaveButton runs once per changed box.
     */
    private void applySecurityInfo(UserSecurityInfo data){
        loginRow.setLeftCheck(data.isUseLoginApp());
        loginRow.setRightCheck(data.isUseLoginPc());
        withdrawRow.setLeftCheck(data.isUseWithdrawApp());
        withdrawRow.setRightCheck(data.isUseWithdrawPc());
        otcRow.setLeftCheck(data.isUseOtcApp());
        otcRow.setRightCheck(data.isUseOtcPc());
    }

    /**
     * Sends the code the user typed and waits for the server's verdict. The loading dialog is
     * dismissed before any branch. A true result goes straight on to savePolicy; a false result
     * shows the server message, and nothing is saved.
     */
    private void verifyCode(String code) {
        getLoadingDialog().show();
        CheckDoubleVerificationRequest request=new CheckDoubleVerificationRequest();
        request.setCode(code);
        ApplicationLoader.apiClient(requestId).checkDoubleVerificationCode(request, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if(result.isOk()){
                            // The response data is unboxed to a boolean and used as the
                            // verification outcome.
                            boolean checked= (boolean) result.getData();
                           if(checked){
                               savePolicy();
                           }else{
                               ToastUtil.show(result.getMessage());
                           }

                }else{
                    // When handlerError reports the errno as handled, no toast is shown; otherwise
                    // the server message is shown if it is not empty.
                    if(!handlerError(result.getErrno())) {
                        String errorMsg = result.getMessage();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.show(errorMsg);
                        }
                    }
                }
            }
        });


    }

    /**
     * Called once, at the end of createView. A successful response with null data leaves
     * securityInfo null, so the Save button stays disabled.
     */
    private void loadSecurityInfo(){
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).getUserSecurityInfo(new BaseRequest(), new ApiClient.ResultListener<UserSecurityInfo>() {
            @Override
            public void onResponse(ApiResult<UserSecurityInfo> result) {
                dismissDialog();
                if(result.isOk()){
                    UserSecurityInfo data = result.getData();
                    if(data!=null){
                        // Assigned before applySecurityInfo so the change callbacks fired while
                        // the boxes are set compare against the new snapshot. Once all six boxes
                        // match it, the button ends up disabled.
                        securityInfo = data;
                        applySecurityInfo(data);
                    }
                }else{
                    if(!handlerError(result.getErrno())) {
                        String errorMsg = result.getMessage();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.show(errorMsg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Compares all six boxes with the snapshot. Example: the server has only login App on; the
     * user ticks the OTC browser box, one pair differs and Save is enabled; unticking it makes all
     * six equal again and Save is disabled.
     */
    private void refreshSaveButton(){
        boolean useLoginApp = loginRow.getLeftChecked();
        boolean useLoginBrower = loginRow.getRightChecked();
        boolean useWithdrawApp = withdrawRow.getLeftChecked();
        boolean useWithdrawBrower = withdrawRow.getRightChecked();
        boolean useOtcApp = otcRow.getLeftChecked();
        boolean useOteBrower = otcRow.getRightChecked();
        if(securityInfo!=null){
            if(securityInfo.isUseLoginApp()==useLoginApp
                        && securityInfo.isUseLoginPc()==useLoginBrower
                        && securityInfo.isUseWithdrawApp()==useWithdrawApp
                        && securityInfo.isUseWithdrawPc()==useWithdrawBrower
                        && securityInfo.isUseOtcApp()==useOtcApp
                        && securityInfo.isUseOtcPc()==useOteBrower) {
                    saveButton.setEnabled(false);
            }else{
                    saveButton.setEnabled(true);
            }
        }
    }
    /**
     * The dialog and its listener are built on first use and then reused for later saves.
     */
    private void showVerificationDialog() {

        //所有保存数据都要校验
        if(securityInfo!=null) {
            if (verificationDialog == null) {
                verificationDialog = new VerifyCodeDialog(getParentActivity());
                verificationDialog.setListener(new VerifyCodeDialog.VerifyListener() {
                    @Override
                    public void getEmailYzm(String emailPath) {

                        getLoadingDialog().show();
                        // Asks for an email code for the "MODIDY_POLICY" action. A failure, or
                        // success with state false, calls resetEmailYzm and shows the message;
                        // state true shows the sent toast and calls getEmailYzming.
                        VerificationCodeSender.sendCodeNeedPermission(2, "MODIDY_POLICY", new VerificationCodeSender.VerificationCallback() {
                            @Override
                            public void onFailure(String error) {
                                dismissDialog();
                               verificationDialog.resetEmailYzm();
                                ToastUtil.show(error);
                            }

                            @Override
                            public void onSuccess(String msg, Boolean state) {
                                dismissDialog();
                                if(state){
                                    ToastUtil.show(AppResources.getString(R.string.register_email_code_success));
                                    verificationDialog.getEmailYzming();
                                }else{
                                    verificationDialog.resetEmailYzm();
                                    ToastUtil.show(msg);
                                }
                            }
                        });

                    }

                    @Override
                    public void getPhoneYzm(String countryCode, String phonePath) {

                        getLoadingDialog().show();
                        // Same flow as the email branch, but for a phone code, ending in
                        // resetPhoneYzm or getPhoneYzming.
                        VerificationCodeSender.sendCodeNeedPermission(1, "MODIDY_POLICY", new VerificationCodeSender.VerificationCallback() {
                            @Override
                            public void onFailure(String error) {
                                dismissDialog();
                                verificationDialog.resetPhoneYzm();
                                ToastUtil.show(error);
                            }

                            @Override
                            public void onSuccess(String msg, Boolean state) {
                                dismissDialog();
                                if(state){
                                    ToastUtil.show(AppResources.getString(R.string.register_sms_cod_success));
                                    verificationDialog.getPhoneYzming();
                                }else{
                                    verificationDialog.resetPhoneYzm();
                                    ToastUtil.show(msg);
                                }
                            }
                        });
                    }

                    // The code is only checked here; saving waits for verifyCode to get a true
                    // result.
                    @Override
                    public void onDone(String code) {
                        // 校验 并保存

                        verifyCode(code);
                    }
                });

            }
            // Only one channel is shown, picked in order: email, then mobile, then Google. If none
            // of the three flags is set, showDialog runs without any show call first.
            if(securityInfo.isUseEmail()){
                verificationDialog.showEmail(securityInfo.getEmail());
            }else if(securityInfo.isUseMobile()){
                verificationDialog.showPhone(securityInfo.getCountryCode(),securityInfo.getMobile());
            }else if(securityInfo.isUseGoogle()){
                verificationDialog.showGoogle();
            }
            verificationDialog.showDialog();

        }



    }

    /**
     * Reads the boxes at the moment the code is confirmed, not when Save was tapped, so changes
     * made while the dialog was open are included.
     */
    private void savePolicy(){
        boolean useLoginApp = loginRow.getLeftChecked();
        boolean useLoginBrower = loginRow.getRightChecked();
        boolean useWithdrawApp = withdrawRow.getLeftChecked();
        boolean useWithdrawBrower = withdrawRow.getRightChecked();
        boolean useOtcApp = otcRow.getLeftChecked();
        boolean useOteBrower = otcRow.getRightChecked();
        ChannelSwitchRequest request=new ChannelSwitchRequest();
        request.setUseLoginApp(useLoginApp);
        request.setUseLoginPc(useLoginBrower);

        request.setUseWithdrawApp(useWithdrawApp);
        request.setUseWithdrawPc(useWithdrawBrower);

        request.setUseOtcApp(useOtcApp);
        request.setUseOtcPc(useOteBrower);
        getLoadingDialog().show();
        // The Boolean data is unboxed into isChecked. Only true counts as saved; false shows the
        // server message and keeps the screen open.
        ApplicationLoader.apiClient(requestId).saveDoublePolicy(request, new ApiClient.ResultListener<Boolean>() {
            @Override
            public void onResponse(ApiResult<Boolean> result) {
                dismissDialog();
                if(result.isOk()){
                   boolean isChecked=  result.getData();
                    if(isChecked){
                        //请求成功 toast文本
                        ToastUtil.show(AppResources.getString(R.string.login_save_success_reset_login));
                        // Posts closeFragments with the security centre and double-auth tags, then
                        // logs out and finishes this fragment, so the user has to sign in again
                        // under the new policy.
                        NotificationCenter.getInstance().postNotification(NotificationCenter.closeFragments, SecurityCenterFragment.TAG,DoubleAuthFragment.TAG);
                        //主动调用登出逻辑
                        AndroidUtilities.logout();
                        //销毁当前界面
                       finishFragment();

                    }else{
                        ToastUtil.show(result.getMessage());
                    }

                }else{
                    if(!handlerError(result.getErrno())) {
                        String errorMsg = result.getMessage();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.show(errorMsg);
                        }
                    }
                }
            }
        });

    }

    @Override
    public String Tag() {
        return TAG;
    }

    /**
     * Builds the whole view tree by hand; the row and button fields are first set here, so no
     * other method may run before it.
     */
    @Override
    protected View createView(Context context) {
        this.context=context;
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(false);
        // Only item id -1 is handled, and it finishes the fragment.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        setTitle(AppResources.getString(R.string.double_auth_strategy));

        LinearLayout mainPanel =new  LinearLayout(context);
        mainPanel.setOrientation(LinearLayout.VERTICAL);

        // The 40-high header row holds the operation caption at the left and two 50-wide column
        // labels at the right with a 12 right margin. This matches the 50-wide check cells and
        // margin in DoubleCheckRow, so each label sits above its column of boxes.
        RelativeLayout titleAreaPanel =new  RelativeLayout(context);
        mainPanel.addView(titleAreaPanel, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,40));

        TextView title=new TextView(context);
        title.setTextSize(12);
        title.setTextColor(0xff869fba);
        title.setTypeface(AppFonts.REGULAR);
        title.setText(AppResources.getString(R.string.double_auth_strategy_operation));
        titleAreaPanel.addView(title,LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT,LayoutHelper.WRAP_CONTENT, 12, 0, 0, 0, RelativeLayout.CENTER_VERTICAL));

        LinearLayout statusPanel =new  LinearLayout(context);
        statusPanel.setOrientation(LinearLayout.HORIZONTAL);
        titleAreaPanel.addView(statusPanel, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT,LayoutHelper.MATCH_PARENT, 0, 0, 12, 0, RelativeLayout.ALIGN_PARENT_RIGHT));
        // App 与浏览器列标题
        TextView statusText =new  TextView(context);
        statusText.setTextSize(12);
        statusText.setTextColor(0xff869fba);
        statusText.setTypeface(AppFonts.REGULAR);
        statusText.setText(AppResources.getString(R.string.double_auth_strategy_app));
        statusText.setGravity(Gravity.CENTER);
        statusPanel.addView(statusText,LayoutHelper.createLinear(50,LayoutHelper.MATCH_PARENT));

        statusText =new  TextView(context);
        statusText.setTextSize(12);
        statusText.setTextColor(0xff869fba);
        statusText.setTypeface(AppFonts.REGULAR);
        statusText.setText(AppResources.getString(R.string.double_auth_strategy_browser));
        statusText.setGravity(Gravity.CENTER);
        statusPanel.addView(statusText,LayoutHelper.createLinear(50,LayoutHelper.MATCH_PARENT));

        View line=new View(context);
        line.setBackgroundColor(0xffeeeeee);
        mainPanel.addView(line, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,1));

        // The three rows share changeListener, so a change in any row re-evaluates all six boxes.
        loginRow=new DoubleCheckRow(context, AppResources.getString(R.string.login),changeListener);
        mainPanel.addView(loginRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,LayoutHelper.WRAP_CONTENT));

        withdrawRow=new DoubleCheckRow(context, AppResources.getString(R.string.double_auth_strategy_withdraw),changeListener);
        mainPanel.addView(withdrawRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,LayoutHelper.WRAP_CONTENT));

        otcRow=new DoubleCheckRow(context, AppResources.getString(R.string.double_auth_strategy_policy_otc),changeListener);
        mainPanel.addView(otcRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,LayoutHelper.WRAP_CONTENT));

        TextView tips=new TextView(context);
        tips.setTypeface(AppFonts.REGULAR);
        // The tip text is parsed as HTML, so markup in the string resource is rendered.
        tips.setText(Html.fromHtml(AppResources.getString(R.string.double_auth_strategy_tip)));
        mainPanel.addView(tips, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,LayoutHelper.WRAP_CONTENT,12f,15f,12f,0f));

         saveButton =new  Button(context);
         saveButton.setText(AppResources.getString(R.string.double_auth_strategy_save));
         saveButton.setTextColor(Color.WHITE);
         saveButton.setTextSize(16);
         saveButton.setTypeface(AppFonts.REGULAR);
         // Starts disabled; only refreshSaveButton enables it, after a snapshot exists and some
         // box differs from it.
         saveButton.setEnabled(false);
         saveButton.setBackgroundResource(R.drawable.login_btn);
         saveButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 showVerificationDialog();

             }
         });
        mainPanel.addView(saveButton, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,40,12f,35f,12f,0f));

        // Runs last because its callback writes into the rows and, through the listeners, the Save
        // button, which must already exist.
        loadSecurityInfo();
                return mainPanel;

    }

    /**
     * Left means the App box and right means the browser box of a DoubleCheckRow.
     */
    public interface  ChangeListener{
        void  onLeftChange();
        void onRightChange();
    }
    /**
     * One settings row: a 55-high area with the title on the left and two 50-wide centred check
     * cells on the right, followed by a 1-high divider. Its getters and setters give direct access
     * to the two boxes.
     */
    class  DoubleCheckRow extends LinearLayout{

        private TextView yzmText;
        private AppCompatCheckBox mPhone;        // App
        private AppCompatCheckBox mMail;         // 浏览器
        private ChangeListener listener; // 选中改变

        public DoubleCheckRow(Context context,String title,ChangeListener changeListener) {
            super(context);
            this.listener=changeListener;
            setOrientation(VERTICAL);

            RelativeLayout titleAreaPanel =new  RelativeLayout(context);
            addView(titleAreaPanel, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,55));

            yzmText=new TextView(context);
            yzmText.setTextSize(13);
            yzmText.setTextColor(0xff254566);
            yzmText.setTypeface(AppFonts.REGULAR);
            yzmText.setText(title);
            yzmText.setGravity(Gravity.CENTER_VERTICAL);
            titleAreaPanel.addView(yzmText,LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT,LayoutHelper.MATCH_PARENT, 12, 0, 0, 0));

            LinearLayout statusPanel =new  LinearLayout(context);
            statusPanel.setOrientation(LinearLayout.HORIZONTAL);
            titleAreaPanel.addView(statusPanel, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT,LayoutHelper.MATCH_PARENT, 0, 0, 12, 0, RelativeLayout.ALIGN_PARENT_RIGHT));
            // App 勾选
            LinearLayout checkHolderPanel =new  LinearLayout(context);
            checkHolderPanel.setGravity(Gravity.CENTER);
            statusPanel.addView(checkHolderPanel, LayoutHelper.createLinear(50,LayoutHelper.MATCH_PARENT));
            mPhone =new AppCompatCheckBox(context);
            mPhone.setGravity(Gravity.CENTER);
            // Fires for user taps and also for setChecked calls that change the state, so loading
            // settings also notifies the listener.
            mPhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The listener may be null, in which case the box toggles without anyone being
                    // told.
                    if(listener!=null){
                        listener.onLeftChange();
                    }
                }
            });
            checkHolderPanel.addView(mPhone,LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,LayoutHelper.WRAP_CONTENT));

            // 浏览器勾选
            checkHolderPanel =new  LinearLayout(context);
            checkHolderPanel.setGravity(Gravity.CENTER);
            statusPanel.addView(checkHolderPanel, LayoutHelper.createLinear(50,LayoutHelper.MATCH_PARENT));
            mMail =new AppCompatCheckBox(context);
            mMail.setGravity(Gravity.CENTER);
            mMail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(listener!=null){
                        listener.onRightChange();
                    }
                }
            });
            checkHolderPanel.addView(mMail,LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,LayoutHelper.WRAP_CONTENT));
            //分割线
            View line=new View(context);
            line.setBackgroundColor(0xffeeeeee);
            addView(line, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,1));
        }

        /**
         * Both getters read the live box state; refreshSaveButton and savePolicy rely on them as
         * the only source of the user's choice.
         */
        public boolean getLeftChecked(){
            return mPhone.isChecked();
        }

        public boolean getRightChecked(){
            return mMail.isChecked();
        }


        /**
         * Changing the state here fires the App listener, which is how applySecurityInfo ends up
         * refreshing the Save button.
         */
        public void setLeftCheck(boolean isCheck){
            mPhone.setChecked(isCheck);
        }

        /**
         * Changing the state here fires the browser listener in the same way.
         */
        public void  setRightCheck(boolean isCheck){
            mMail.setChecked(isCheck);
        }

    }

}
