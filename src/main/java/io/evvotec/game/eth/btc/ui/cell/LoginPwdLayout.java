/*
 * Builds an account-and-password login form and validates it before it reports a login. Typing in
 * either field runs watchers that enable the login button only while both fields are non-empty,
 * and that show the account clear button only while the account is non-empty. The login button and
 * the password field's next action both call submit, which checks the account, then the password
 * and its minimum length of six, before calling LoginPwdListener.onLogin. Saved account names
 * arrive through setNameList and appear in a dropdown popup that is built on first use and
 * refilled each time it is opened later.
 */
package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.adapter.AccountListAdapter2;
import io.evvotec.game.eth.btc.ui.components.CustomEditText;

import java.util.ArrayList;
import java.util.List;

public class LoginPwdLayout extends LinearLayout {
    /**
     * Receives the login events. If it is null, submit stops after validation.
     */
    private LoginPwdListener mListener;
    private CustomEditText pwdEt;
    /**
     * Row holding the account field; the account popup also drops down from it.
     */
    private RelativeLayout uNameLayout;
    /**
     * Dropdown arrow area. It starts GONE and is shown only through showMoreAccountLayout.
     */
    private LinearLayout moreNameLayout;
    private CustomEditText userName;
    /**
     * Clear button for the account field, visible only while the account text is non-empty.
     */
    private LinearLayout cleanLayout;
    /**
     * Account names for the popup. The field is final, so setNameList replaces the list's
     * contents, never the list itself.
     */
    private final List<String> nameList = new ArrayList<>();
    /**
     * Created together with the popup in createNamePop; it is null until showNamePop first runs.
     */
    private AccountListAdapter2 listAdapter;
    private Context mContext;
    /**
     * Whether the password is currently shown in clear text. It starts false, matching the
     * closed-eye icon.
     */
    private boolean isEyeShow;
    private Button loginBtn;
    private ImageView eyesIv;
    /**
     * Built lazily by createNamePop; it is null until the first showNamePop.
     */
    private PopupWindow namePop;

    public LoginPwdLayout(Context context, LoginPwdListener listener) {
        super(context);
        mListener = listener;
        mContext = context;

        setOrientation(VERTICAL);
        uNameLayout = new RelativeLayout(context);

        addView(uNameLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 49));
        userName = new CustomEditText(context);
        userName.setHint(AppResources.getString(R.string.login_account));
        // The visible-password variation keeps the account text unmasked.
        userName.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // The keyboard's next action on the account field moves the cursor to the password field.
        userName.setNextListener(new CustomEditText.NextListener() {
            @Override
            public void onNext() {
                pwdEt.showCursor();
            }
        });
        uNameLayout.addView(userName, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout llLayout = new LinearLayout(context);
        llLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Holds the clear and dropdown buttons side by side in the account row.
        uNameLayout.addView(llLayout, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 11));

        cleanLayout = new LinearLayout(context);
        cleanLayout.setGravity(Gravity.CENTER);
        cleanLayout.setOrientation(LinearLayout.VERTICAL);
        cleanLayout.setVisibility(GONE);
        cleanLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                userName.clearInputText();
            }
        });
        llLayout.addView(cleanLayout, LayoutHelper.createLinear(40, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        ImageView ivEys = new ImageView(context);
        ivEys.setImageResource(R.mipmap.ic_login_clear);
        ivEys.setScaleType(ImageView.ScaleType.CENTER);
        cleanLayout.addView(ivEys, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        moreNameLayout = new LinearLayout(context);
        moreNameLayout.setGravity(Gravity.CENTER);
        moreNameLayout.setVisibility(GONE);
        moreNameLayout.setOrientation(LinearLayout.VERTICAL);
        // Tapping the arrow opens the account popup, or closes it if it is open.
        moreNameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNamePop();
            }
        });
        llLayout.addView(moreNameLayout, LayoutHelper.createLinear(40, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        ImageView moreIv = new ImageView(context);
        moreIv.setImageResource(R.mipmap.ic_trade_next);
        moreIv.setScaleType(ImageView.ScaleType.FIT_XY);
        moreNameLayout.addView(moreIv, LayoutHelper.createLinear(15, 8));
        RelativeLayout llLayout2 = new RelativeLayout(context);
        addView(llLayout2, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 49, 0.0F, 25.0F, 0.0F, 0.0F));
        pwdEt = new CustomEditText(context);
        pwdEt.setHint(AppResources.getString(R.string.login_password));
        // The password is masked until the eye toggle switches the variation.
        pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The password field's next action calls submit directly, the same path the login button
        // takes.
        pwdEt.setNextListener(new CustomEditText.NextListener() {
            @Override
            public void onNext() {
                submit();
            }
        });
        llLayout2.addView(pwdEt, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout ll = new LinearLayout(context);
        ll.setGravity(Gravity.CENTER);
        // The branch reads isEyeShow before it is flipped. From false, the password becomes
        // visible and shows the open-eye icon; from true, it is masked again. setCursor runs after
        // each change of input type.
        ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEyeShow) {
                    eyesIv.setImageResource(R.mipmap.ic_visible_normal);
                    pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    eyesIv.setImageResource(R.mipmap.ic_in_visible_normal);
                    pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                pwdEt.setCursor();
                isEyeShow = !isEyeShow;
            }
        });
        // A touch target 51 wide, pinned to the right edge and centred vertically, laid over the
        // password field.
        RelativeLayout.LayoutParams lp2 = LayoutHelper.createRelative(51, LayoutParams.MATCH_PARENT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        llLayout2.addView(ll, lp2);

        eyesIv = new ImageView(context);
        eyesIv.setImageResource(R.mipmap.ic_in_visible_normal);
        eyesIv.setScaleType(ImageView.ScaleType.CENTER);
        ll.addView(eyesIv, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView startTv = new TextView(context);
        startTv.setTextSize(14.0F);
        startTv.setTextColor(0xFF597999);
        startTv.setTypeface(AppFonts.typeface);
        startTv.setText(AppResources.getString(R.string.login_forget_pwd));
        // Uses the constructor's listener directly, which is the same object stored in mListener.
        startTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onForGetPassWordClick();
            }
        });
        addView(startTv, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT, 0, 10, 0, 0));
        //button
        loginBtn = new Button(context);
        loginBtn.setText(AppResources.getString(R.string.login));
        loginBtn.setTextColor(Color.WHITE);
        loginBtn.setTextSize(16.0F);
        loginBtn.setTypeface(AppFonts.typeface);
        // Starts disabled; only the text watchers in initEditText enable it.
        loginBtn.setEnabled(false);
        loginBtn.setBackgroundResource(R.drawable.login_btn);
        loginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        addView(loginBtn, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 45, 0.0F, 35.0F, 0.0F, 0.0F));
        // Must run last, because the watchers read pwdEt, cleanLayout and loginBtn, which exist
        // only after the views above are built.
        initEditText();
    }

    /**
     * Builds the account popup once: a box with the selector background and 12 of side margin,
     * holding a vertical RecyclerView fed from nameList. The popup is MATCH_PARENT wide and is set
     * focusable and outside-touchable.
     */
    private void createNamePop() {
        LinearLayout container = new LinearLayout(mContext);
        container.setOrientation(VERTICAL);
        LinearLayout bgItem = new LinearLayout(mContext);
        bgItem.setBackgroundResource(R.drawable.select_pop_bgimg);
        container.addView(bgItem, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 12.0F, 0.0F, 12.0F, 0.0F));
        LinearLayout showItem = new LinearLayout(mContext);
        showItem.setPadding(0, 0, 0, AndroidUtilities.dp(5.0F));
        bgItem.addView(showItem, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        RecyclerView accountList = new RecyclerView(mContext);
        showItem.addView(accountList, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listAdapter = new AccountListAdapter2(mContext);
        listAdapter.setListener(new AccountListAdapter2.AccountSelectListener() {
            @Override
            public void onClick(int pos, String name) {
                // setText fires the account watcher, so the clear button and the login state
                // follow the picked name before the popup closes.
                userName.setText(name);
                dismiss();
            }
        });
        // The adapter gets the account text current at build time; showNamePop refreshes it on
        // later openings.
        listAdapter.setUname(userName.getInputText());
        accountList.setAdapter(listAdapter);
        accountList.setHasFixedSize(true);
        accountList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        accountList.setItemAnimator(new DefaultItemAnimator());
        listAdapter.setData(nameList);
        namePop = new PopupWindow(container, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        namePop.setOutsideTouchable(true);
        namePop.setFocusable(true);
    }

    /**
     * Both watchers recompute from the full current texts, not from the change event. For example,
     * account "alice" with an empty password leaves login disabled, and typing one password
     * character enables it.
     */
    private void initEditText() {
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only this watcher updates the clear button, because that button belongs to the
                // account field.
                String nStr = userName.getInputText();
                String pStr = pwdEt.getInputText();
                if (!TextUtils.isEmpty(nStr))
                    cleanLayout.setVisibility(VISIBLE);
                else
                    cleanLayout.setVisibility(GONE);
                if (!TextUtils.isEmpty(nStr) && !TextUtils.isEmpty(pStr))
                    loginBtn.setEnabled(true);
                else
                    loginBtn.setEnabled(false);
            }
        });
        pwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String nStr = userName.getInputText();
                String pStr = pwdEt.getInputText();
                if (!TextUtils.isEmpty(nStr) && !TextUtils.isEmpty(pStr))
                    loginBtn.setEnabled(true);
                else
                    loginBtn.setEnabled(false);
            }
        });
    }

    /**
     * The first call creates the popup with the current data; later calls first refresh the typed
     * account and the name list in the adapter. It then toggles the popup: an open one is
     * dismissed, while a closed one hides both keyboards and drops down below the account row.
     */
    private void showNamePop() {
        if (namePop == null)
            createNamePop();
        else {
            listAdapter.setUname(userName.getInputText());
            listAdapter.setData(nameList);
        }
        if (!namePop.isShowing()) {
            userName.hideKeyBoard();
            pwdEt.hideKeyBoard();
            namePop.showAsDropDown(uNameLayout);
        } else {
            namePop.dismiss();
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows one toast: empty account,
     * empty password, then a password shorter than six characters. For example, "abc12" has length
     * 5 and shows the length toast, while "abc123" reaches onLogin. This also runs through the
     * password field's next action while the login button is disabled.
     */
    private void submit() {
        String user = userName.getInputText();
        if (TextUtils.isEmpty(user)) {
            ToastUtil.show(AppResources.getString(R.string.login_tip_please_input_account));
        } else {
            String pwd = pwdEt.getInputText();
            if (TextUtils.isEmpty(pwd)) {
                ToastUtil.show(AppResources.getString(R.string.login_tip_please_input_password));
            } else if (pwd.length() < 6) {
                ToastUtil.show(AppResources.getString(R.string.login_tip_please_input_password_length));
            } else {
                // With no listener, a valid form has no effect.
                if (mListener != null)
                    mListener.onLogin(user, pwd);
            }
        }
    }

    /**
     * Clears only the account field; the password text is left as it is.
     */
    public void clearText() {
        userName.clearInputText();
    }

    /**
     * Does nothing if the popup was never built or is already hidden.
     */
    public void dismiss() {
        if (namePop != null && namePop.isShowing())
            namePop.dismiss();
    }

    public String getUserName() {
        return userName.getInputText();
    }

    public void hideMoreAccountLayout() {
        moreNameLayout.setVisibility(GONE);
    }

    /**
     * null is ignored and the old names are kept; otherwise the contents are replaced in place. An
     * open popup is not refreshed here; the new names appear on the next showNamePop.
     */
    public void setNameList(List<String> nameList) {
        if (nameList != null) {
            this.nameList.clear();
            this.nameList.addAll(nameList);
        }
    }

    /**
     * Null or empty names are ignored. A non-empty name goes through setText, so the watcher
     * updates the clear button and the login state.
     */
    public void setUserName(String username) {
        if (!TextUtils.isEmpty(username))
            userName.setText(username);
    }

    /**
     * Shows the dropdown arrow; callers decide when there are saved names to offer.
     */
    public void showMoreAccountLayout() {
        moreNameLayout.setVisibility(VISIBLE);
    }

    /**
     * onLogin receives only values that passed submit's checks; onForGetPassWordClick fires when
     * the forgot-password text is tapped.
     */
    public interface LoginPwdListener {
        void onForGetPassWordClick();
        void onLogin(String name, String pwd);
    }
}
