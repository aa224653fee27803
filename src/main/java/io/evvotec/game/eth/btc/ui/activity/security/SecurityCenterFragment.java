/*
 * Builds the security center screen: rows for login settings, the payment password, double auth
 * and the security log, plus a switch row, diffPlacesItem. createView builds every view and then
 * calls ensureLoaded, which runs only once per instance. ensureLoaded shows the payment password
 * state from AppState's user info and asks the server for the security config, which sets the
 * switch. onResume repeats only the payment password refresh, and only after that first build.
 * Tapping the switch sends the opposite of its current state to the server, and the switch flips
 * only when the server reports success. Each server call shows the loading dialog and dismisses it
 * when the response arrives.
 */
package io.evvotec.game.eth.btc.ui.activity.security;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.SafeWarnRequest;
import io.evvotec.game.eth.btc.model.UserInfo;
import io.evvotec.game.eth.btc.model.UserSecurity;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.MyItem;
import io.evvotec.game.eth.btc.ui.components.SwitchView;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;

public class SecurityCenterFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * LoginSettingFragment sends this TAG in a closeFragments notification when the session is
     * over.
     */
    public static String TAG = "SecurityCenterActivity";
    private Context context;

    private MyItem loginSettingItem;

    private MyItem payPasswordItem;
    /**
     * Both labels start GONE, and refreshSecretStatus then shows exactly one: enabledText when a
     * secret is set, enableText when it is not.
     */
    private TextView enableText;
    private TextView enabledText;

    private MyItem doubleAuthItem;
    private MyItem diffPlacesItem;
    private MyItem securityLogItem;

    /**
     * The switch shows the server's value. It is set from the loaded config or after a successful
     * save, never directly by the tap.
     */
    private SwitchView switchView;
    /**
     * This holds the last config the server returned and stays null until a load succeeds; only
     * isSafeWarn is read from it here.
     */
    private UserSecurity userSecurity;
    /**
     * Stays false until createView has built every view. While it is false, onResume skips
     * refreshSecretStatus, which touches those views.
     */
    private boolean initialized;

    @Override
    public String Tag()
    {
        return TAG;
    }

    @Override
    protected View createView(Context context)
    {
        this.context = context;

        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener()
        {
            @Override
            public void onItemClick(int id)
            {
                if (id == -1)
                {
                    finishFragment();
                }
            }
        });

        setTitle(AppResources.getString(R.string.security_center));

        LinearLayout outerView = new LinearLayout(context);
        outerView.setOrientation(LinearLayout.VERTICAL);
        outerView.setBackgroundColor(0xFFF1F1F1);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(0xFFFFFFFF);
        outerView.addView(mainLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        loginSettingItem = new MyItem(context, AppResources.getString(R.string.security_center_login_settings), true);
        loginSettingItem.setOnClickListener(this);
        mainLayout.addView(loginSettingItem, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 55));

        payPasswordItem = new MyItem(context, AppResources.getString(R.string.security_center_pay_password), true);
        // The arrow starts hidden, and refreshSecretStatus shows it only while no secret is set.
        // The click listener stays attached in both states, so tapping the row always opens the
        // trade password screen.
        payPasswordItem.hideNext();
        payPasswordItem.setOnClickListener(this);
        mainLayout.addView(payPasswordItem, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 55));

        enableText = new TextView(context);
        enableText.setVisibility(View.GONE);
        enableText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(4), AndroidUtilities.dp(10), AndroidUtilities.dp(4));
        enableText.setTextSize(14);
        enableText.setTextColor(0xFFFFFFFF);
        enableText.setTypeface(AppFonts.regular);
        enableText.setText(AppResources.getString(R.string.security_center_enable));
        enableText.setBackgroundResource(R.drawable.bg_paypwd);
        // enableText is shown together with the row's arrow, while enabledText is shown with the
        // arrow hidden; their right margins are 44 and 20.
        RelativeLayout.LayoutParams params1 = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 44, 0);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        payPasswordItem.addView(enableText, params1);

        enabledText = new TextView(context);
        enabledText.setVisibility(View.GONE);
        enabledText.setTextSize(14);
        enabledText.setTextColor(0xFF869FBA);
        enabledText.setTypeface(AppFonts.regular);
        enabledText.setText(AppResources.getString(R.string.security_center_enabled));
        RelativeLayout.LayoutParams params2 = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 20, 0);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        payPasswordItem.addView(enabledText, params2);

        doubleAuthItem = new MyItem(context, AppResources.getString(R.string.security_center_double_auth), true);
        doubleAuthItem.setOnClickListener(this);
        mainLayout.addView(doubleAuthItem, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 55));

        // This row has no click listener and its arrow is hidden, so only the switch inside it
        // responds.
        diffPlacesItem = new MyItem(context, AppResources.getString(R.string.security_center_different_places),false);
        diffPlacesItem.hideNext();
        mainLayout.addView(diffPlacesItem, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 55));

        switchView = new SwitchView(context);
        switchView.setSwitchOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The requested value is the negation of the current one. For example, with the
                // switch off, isCheck is false, so saveSafeWarn(true) is called, and the switch
                // stays off until the save callback confirms.
                saveSafeWarn(!switchView.isCheck());
            }
        });
        RelativeLayout.LayoutParams params3 = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 20, 0);
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params3.addRule(RelativeLayout.CENTER_VERTICAL);
        diffPlacesItem.addView(switchView, params3);

        View splitLine = new View(context);
        splitLine.setBackgroundColor(0xFFF1F1F1);
        // A 15-high strip in the page's grey sets the security log row apart from the rows above
        // it.
        mainLayout.addView(splitLine, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 15));

        securityLogItem = new MyItem(context, AppResources.getString(R.string.security_center_security_log), false);
        securityLogItem.setOnClickListener(this);
        mainLayout.addView(securityLogItem, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 55));

        // This is called last because refreshSecretStatus and the load callback touch the views
        // built above.
        ensureLoaded();

        return outerView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The first refresh happens in ensureLoaded. This call covers returns from child screens,
        // for example updating the payment row after a trade password has been set.
        if (initialized)
        {
            refreshSecretStatus();
        }
    }

    private void refreshSecretStatus()
    {
        UserInfo userInfo = AppState.getUserInfo();
        // With null user info nothing changes, so the labels keep their previous visibility, which
        // is both GONE on the first build.
        if (userInfo != null)
        {
            if (userInfo.isSecretIsSet())
            {
                enabledText.setVisibility(View.VISIBLE);
                enableText.setVisibility(View.GONE);
                payPasswordItem.hideNext();
            }
            else
            {
                payPasswordItem.showNext();
                enableText.setVisibility(View.VISIBLE);
                enabledText.setVisibility(View.GONE);
            }
        }
    }

    private void ensureLoaded()
    {
        if (!initialized)
        {
            // The flag is set first so that every later call returns at once, and the initial
            // refresh and config load run once per fragment instance.
            initialized = true;
            refreshSecretStatus();
            loadSecurityConfig();
        }
    }

    private void loadSecurityConfig()
    {
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).getUserSecurityConfig(new ApiClient.ResultListener()
        {
            @Override
            public void onResponse(ApiResult apiResult)
            {
                // The dialog is dismissed before the result is checked, so it closes on success
                // and on failure alike.
                dismissDialog();
                if (apiResult.isOk())
                {
                    // On an OK result the data is cast to UserSecurity. Null data leaves the
                    // switch in its current state.
                    userSecurity = (UserSecurity) apiResult.getData();
                    if (userSecurity != null)
                    {
                        switchView.switchStatue(userSecurity.isSafeWarn());
                    }
                }
                else if (!handlerError(apiResult.getErrno()))
                {
                    // This runs only when handlerError returns false for the errno. An empty
                    // message shows no toast.
                    String message = apiResult.getMessage();
                    if (!TextUtils.isEmpty(message))
                    {
                        ToastUtil.show(message);
                    }
                }
            }
        });
    }

    private void saveSafeWarn(final boolean safeWarn)
    {
        getLoadingDialog().show();
        SafeWarnRequest request = new SafeWarnRequest();
        // The request carries only the desired flag, not the whole config.
        request.setSafeWarn(safeWarn);
        ApplicationLoader.apiClient(requestId).saveSecurityConfig(request, new ApiClient.ResultListener()
        {
            @Override
            public void onResponse(ApiResult apiResult)
            {
                dismissDialog();
                if (apiResult.isOk())
                {
                    // On an OK result the data is unboxed as a Boolean. True shows the success
                    // toast and moves the switch to the requested value; false shows the server
                    // message and leaves the switch alone.
                    boolean success = (Boolean) apiResult.getData();
                    if (success) {
                        ToastUtil.show(AppResources.getString(R.string.success));
                        switchView.switchStatue(safeWarn);
                    } else {
                        ToastUtil.show(apiResult.getMessage());
                    }
                }
                else if (!handlerError(apiResult.getErrno()))
                {
                    String message = apiResult.getMessage();
                    if (!TextUtils.isEmpty(message))
                    {
                        ToastUtil.show(message);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Matching is by view identity. diffPlacesItem never gets here because it has no click
        // listener.
        if(v == loginSettingItem)
        {
            presentFragment(new LoginSettingFragment());
        }
        else if (v == doubleAuthItem)
        {
            presentFragment(new DoubleAuthFragment());
        }
        else if(v == payPasswordItem)
        {
            presentFragment(new TradePasswordSettingFragment());
        }
        else if (v == securityLogItem)
        {
            presentFragment(new SecurityLogFragment());
        }
    }
}
