/*
 * Builds a scrolling bonus screen in code: a not-logged-in banner with a login button, a logged-in
 * header with the user's yesterday mining and bonus figures, then five pool-wide statistic rows
 * and a guide text. onCreateView builds every view, subscribes to login and logout notifications,
 * then calls refresh. refresh always requests the pool info and, for an activated user, swaps the
 * banner for the header and requests the user's own bonus. The two requests share the activity's
 * loading dialog, which the pool request shows; two pending flags make it close only when neither
 * response is outstanding. userBonusFetched keeps refresh from repeating the user request and is
 * cleared, with the observers, in onDestroyView.
 */
package io.evvotec.game.eth.btc.ui.history;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.model.BonusInfo;
import io.evvotec.game.eth.btc.model.UserBonus;
import io.evvotec.game.eth.btc.ui.activity.login.LoginFragment;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment2;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.DateFormatUtil;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.ui.components.ObservableScrollView;

public class BonusFragment extends BaseFragment2 implements NotificationCenter.NotificationObserver {

    /**
     * The banner and the logged-in header alternate; the banner starts visible and the header
     * starts GONE, and refresh or the login/logout notifications flip them.
     */
    private RelativeLayout noLoginLayout;
    private RelativeLayout loggedInLayout;

    /**
     * These four header texts start empty and are filled only by a successful loadUserBonus
     * response.
     */
    private TextView yesterdayAmountText;
    private TextView yesterdayOreText;
    private TextView extrasAmountText;
    private TextView extrasTotalText;

    /**
     * The date line and the five rows are filled only by a successful loadBonusInfo response;
     * until then the rows show the placeholder values given at construction.
     */
    private TextView timeText;
    private BonusItemView item1;
    private BonusItemView item2;
    private BonusItemView item3;
    private BonusItemView item4;
    private BonusItemView item5;

    /**
     * Pending flags for the two requests, read by dismissLoadingIfDone; each is set before its
     * request and cleared first thing in its response.
     */
    private boolean loadingBonusInfo;
    private boolean loadingUserBonus;
    /**
     * Set as soon as loadUserBonus starts, not on success, so a failed user request is not retried
     * by refresh during the same view's life.
     */
    private boolean userBonusFetched;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The scroll view is the root returned from onCreateView; everything else is stacked in
        // the vertical content layout inside it.
        ObservableScrollView scrollView = new ObservableScrollView(getContext());
        scrollView.setVerticalScrollBarEnabled(false);

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xfff1f1f1);
        // From KitKat on, the content gets top padding equal to the status bar height so the first
        // view starts below it; older versions get no padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            content.setPadding(0, AndroidUtilities.getStatusBarHeight(getContext()), 0, 0);
        }
        scrollView.addView(content, LayoutHelper.createScroll(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        noLoginLayout = new RelativeLayout(getContext());
        content.addView(noLoginLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView bgImg = new ImageView(getContext());
        bgImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bgImg.setImageResource(R.mipmap.ic_bonus_nologin_bg);
        noLoginLayout.addView(bgImg, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView noLoginText = new TextView(getContext());
        // The id is required because the login button is placed with a BELOW rule pointing at this
        // text.
        noLoginText.setId(R.id.bonus_no_login_text);
        noLoginText.setTextSize(18f);
        noLoginText.setTypeface(AppFonts.typeface);
        noLoginText.setTextColor(0xffffffff);
        noLoginText.setText(AppResources.getString(R.string.bonus_no_login_title));

        noLoginLayout.addView(noLoginText, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 25, 0, 0, RelativeLayout.CENTER_HORIZONTAL));
        TextView loginBtn = new TextView(getContext());
        loginBtn.setTextSize(16f);
        loginBtn.setTypeface(AppFonts.typeface);
        loginBtn.setTextColor(0xffffffff);
        loginBtn.setGravity(Gravity.CENTER_VERTICAL);
        loginBtn.setBackgroundResource(R.drawable.bg_bonus_no_login_text);
        loginBtn.setText(AppResources.getString(R.string.bonus_login_title));
        loginBtn.setPadding(AndroidUtilities.dp(45f), 0, AndroidUtilities.dp(45f), 0);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen; a successful login comes back to this fragment as a
                // LOGIN_SUCCESS notification handled in didReceivedNotification.
                getBaseActivity().presentFragment(new LoginFragment());
            }
        });
        RelativeLayout.LayoutParams textParams = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, 34, 0, 25, 0, 0);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textParams.addRule(RelativeLayout.BELOW, noLoginText.getId());
        noLoginLayout.addView(loginBtn, textParams);

        loggedInLayout = new RelativeLayout(getContext());
        // Hidden until refresh finds an activated user or a LOGIN_SUCCESS notification arrives.
        loggedInLayout.setVisibility(View.GONE);
        content.addView(loggedInLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 290));
        ImageView loginBgImg = new ImageView(getContext());
        loginBgImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        loginBgImg.setImageResource(R.mipmap.ic_bonus_login_bg);
        loggedInLayout.addView(loginBgImg, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout loginLayout = new LinearLayout(getContext());
        loginLayout.setOrientation(LinearLayout.VERTICAL);
        loggedInLayout.addView(loginLayout, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_VERTICAL));

        RelativeLayout layout1 = new RelativeLayout(getContext());
        loginLayout.addView(layout1, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 12f, 0f, 12f, 0f));

        ImageView layout1Bg = new ImageView(getContext());
        layout1Bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout1Bg.setImageResource(R.mipmap.ic_bonus_item_1_bg);
        layout1.addView(layout1Bg, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView yesterdayMiningText = new TextView(getContext());
        // The id lets the divider below be placed with RIGHT_OF this label; without it the rule
        // would have no anchor.
        yesterdayMiningText.setId(R.id.bonus_mining);
        yesterdayMiningText.setTextSize(22f);
        yesterdayMiningText.setTextColor(0xff60799b);
        yesterdayMiningText.setTypeface(AppFonts.typeface);
        yesterdayMiningText.setText(AppResources.getString(R.string.bonus_mining));
        layout1.addView(yesterdayMiningText, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 30, 0, 30, 0, RelativeLayout.CENTER_VERTICAL));

        // A vertical divider 1 wide and 70 tall between the card's label and its value block,
        // which in turn is placed RIGHT_OF the divider through the divider's id.
        View line = new View(getContext());
        line.setId(R.id.bonus_mining_line);
        line.setBackgroundColor(0xffdedcdc);
        RelativeLayout.LayoutParams lineParams = LayoutHelper.createRelative(1, 70);
        lineParams.addRule(RelativeLayout.RIGHT_OF, yesterdayMiningText.getId());
        lineParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout1.addView(line, lineParams);
        RelativeLayout yesterdayLayout1 = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, 70, 30, 0, 0, 0);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, line.getId());
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout1.addView(yesterdayLayout1, layoutParams);

        TextView yesterdayTitle1 = new TextView(getContext());
        yesterdayTitle1.setTextSize(13f);
        yesterdayTitle1.setTypeface(AppFonts.typeface);
        yesterdayTitle1.setTextColor(0xff60799b);
        yesterdayTitle1.setText(AppResources.getString(R.string.bonus_yesterday_mining_total));
        yesterdayLayout1.addView(yesterdayTitle1, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        yesterdayAmountText = new TextView(getContext());
        yesterdayAmountText.setTextSize(22f);
        yesterdayAmountText.setTypeface(AppFonts.typeface);
        yesterdayAmountText.setTextColor(0xff3b80d4);
        yesterdayLayout1.addView(yesterdayAmountText, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15));
        yesterdayOreText = new TextView(getContext());
        yesterdayOreText.setTextSize(13f);
        yesterdayOreText.setTypeface(AppFonts.typeface);
        yesterdayOreText.setTextColor(0xff60799b);
        yesterdayLayout1.addView(yesterdayOreText, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 12));


        RelativeLayout layout2 = new RelativeLayout(getContext());
        loginLayout.addView(layout2, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 12f, 10f, 12f, 0f));

        ImageView layout2Bg = new ImageView(getContext());
        layout2Bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout2Bg.setImageResource(R.mipmap.ic_bonus_item_2_bg);
        layout2.addView(layout2Bg, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView yesterdayBonusText = new TextView(getContext());
        yesterdayBonusText.setId(R.id.bonus_bonus);
        yesterdayBonusText.setTextSize(22f);
        yesterdayBonusText.setTextColor(0xff60799b);
        yesterdayBonusText.setTypeface(AppFonts.typeface);
        yesterdayBonusText.setText(AppResources.getString(R.string.bonus_bonus));
        layout2.addView(yesterdayBonusText, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 30, 0, 30, 0, RelativeLayout.CENTER_VERTICAL));

        // line, lineParams and layoutParams are reused for the second card; the first card's views
        // already hold their own params, so reassigning the variables does not move them. The
        // divider gets its own id so the value block can anchor to it.
        line = new View(getContext());
        line.setId(R.id.bonus_bonus_line);
        line.setBackgroundColor(0xffdedcdc);
        lineParams = LayoutHelper.createRelative(1, 70);
        lineParams.addRule(RelativeLayout.RIGHT_OF, yesterdayBonusText.getId());
        lineParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout2.addView(line, lineParams);
        RelativeLayout yesterdayLayout2 = new RelativeLayout(getContext());
        layoutParams = LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, 70, 30, 0, 0, 0);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, line.getId());
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout2.addView(yesterdayLayout2, layoutParams);
        TextView yesterdayTitle2 = new TextView(getContext());
        yesterdayTitle2.setTextSize(13f);
        yesterdayTitle2.setTypeface(AppFonts.typeface);
        yesterdayTitle2.setTextColor(0xff60799b);
        yesterdayTitle2.setText(AppResources.getString(R.string.bonus_yesterday_bonus_total));
        yesterdayLayout2.addView(yesterdayTitle2, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        extrasAmountText = new TextView(getContext());
        extrasAmountText.setTextSize(22f);
        extrasAmountText.setTypeface(AppFonts.typeface);
        extrasAmountText.setTextColor(0xff3b80d4);
        yesterdayLayout2.addView(extrasAmountText, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15));
        extrasTotalText = new TextView(getContext());
        extrasTotalText.setTextSize(13f);
        extrasTotalText.setTypeface(AppFonts.typeface);
        extrasTotalText.setTextColor(0xff60799b);
        yesterdayLayout2.addView(extrasTotalText, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 12));

        LinearLayout infoLayout = new LinearLayout(getContext());
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.setPadding(0, 0, 0, AndroidUtilities.dp(35f));
        content.addView(infoLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        timeText = new TextView(getContext());
        timeText.setTextSize(12f);
        timeText.setTypeface(AppFonts.typeface);
        timeText.setTextColor(0xff869fba);
        timeText.setGravity(Gravity.CENTER_VERTICAL);
        timeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_bonus_time, 0, 0, 0);
        timeText.setCompoundDrawablePadding(AndroidUtilities.dp(5f));
        infoLayout.addView(timeText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 12f, 12f, 0f, 0f));

        // The first two rows start blank, the third at "0%" and the last two at "0 CT"; setValue
        // replaces these texts when pool info arrives.
        item1 = new BonusItemView(getContext(), R.mipmap.ic_bonus_item_1, AppResources.getString(R.string.bonus_item_1_title), "");
        infoLayout.addView(item1, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 60, 12f, 10f, 12f, 0f));
        item2 = new BonusItemView(getContext(), R.mipmap.ic_bonus_item_2, AppResources.getString(R.string.bonus_item_2_title), "");
        infoLayout.addView(item2, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 60, 12f, 10f, 12f, 0f));
        item3 = new BonusItemView(getContext(), R.mipmap.ic_bonus_item_3, AppResources.getString(R.string.bonus_item_3_title), "0%");
        infoLayout.addView(item3, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 60, 12f, 10f, 12f, 0f));
        item4 = new BonusItemView(getContext(), R.mipmap.ic_bonus_item_4, AppResources.getString(R.string.bonus_item_4_title), "0 CT");
        infoLayout.addView(item4, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 60, 12f, 10f, 12f, 0f));
        item5 = new BonusItemView(getContext(), R.mipmap.ic_bonus_item_5, AppResources.getString(R.string.bonus_item_5_title), "0 CT");
        infoLayout.addView(item5, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 60, 12f, 10f, 12f, 0f));

        TextView guideText = new TextView(getContext());
        guideText.setTextSize(12f);
        guideText.setTypeface(AppFonts.typeface);
        guideText.setTextColor(0xff869fba);
        guideText.setGravity(Gravity.CENTER_VERTICAL);
        guideText.setText(AppResources.getString(R.string.bonus_guide));
        guideText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_bonus_guide, 0, 0, 0);
        guideText.setCompoundDrawablePadding(AndroidUtilities.dp(5f));
        infoLayout.addView(guideText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 12f, 15f, 0f, 0f));

        TextView guideAlertText = new TextView(getContext());
        guideAlertText.setTextSize(12f);
        guideAlertText.setTextColor(0xff60799b);
        guideAlertText.setTypeface(AppFonts.typeface);
        guideAlertText.setLineSpacing(2, 1.2f);
        guideAlertText.setText(AppResources.getString(R.string.bonus_guide_text));
        guideAlertText.setBackgroundResource(R.drawable.bg_bonus_item);
        guideAlertText.setPadding(AndroidUtilities.dp(12f), AndroidUtilities.dp(12f), AndroidUtilities.dp(12f), AndroidUtilities.dp(12f));
        infoLayout.addView(guideAlertText, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 12f, 10f, 12f, 0f));

        // Observers are added on each view creation and removed in onDestroyView, so each
        // registration is paired with a removal and a destroyed view is not updated.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.LOGIN_SUCCESS);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.userLoggedOut);

        // Called last because the response handlers write into the text fields and rows created
        // above.
        refresh();

        return scrollView;
    }

    /**
     * The pool info is requested on every call, whether or not the user is logged in. The user's
     * own bonus is requested at most once per created view through this path. If the user is
     * not activated, the layouts are left as they are.
     */
    private void refresh() {
        loadBonusInfo();
        // A user who is not activated keeps whatever layout is showing and gets only the pool
        // request.
        if (AppState.isUserActivated()) {
            noLoginLayout.setVisibility(View.GONE);
            loggedInLayout.setVisibility(View.VISIBLE);
            // The flag is checked here but set inside loadUserBonus; the LOGIN_SUCCESS path calls
            // loadUserBonus directly and skips this check.
            if (!userBonusFetched) {
                loadUserBonus();
            }
        }
    }

    // The loading dialog is shared by both requests; hide it only once neither is pending.
    private void dismissLoadingIfDone() {
        if (!loadingBonusInfo && !loadingUserBonus) {
            getBaseActivity().dismissDialog();
        }
    }

    /**
     * Marks the pool request pending and shows the shared loading dialog; this is the only place
     * the dialog is shown, so the user request is covered only when both run together.
     */
    private void loadBonusInfo() {
        loadingBonusInfo = true;
        getBaseActivity().getLoadingDialog().show();
        ApplicationLoader.apiClient(getBaseActivity().requestId)
                .getBonusInfo(new ApiClient.ResultListener() {
                    @Override
                    public void onResponse(ApiResult result) {
                        // The flag is cleared and the dialog check made before anything else, so
                        // the dialog can close even when the result is an error or carries no
                        // data.
                        loadingBonusInfo = false;
                        dismissLoadingIfDone();

                        if (result.isOk()) {
                            BonusInfo info = (BonusInfo) result.getData();
                            // A successful result with null data changes nothing, leaving the
                            // earlier values or placeholders.
                            if (info != null) {
                                // The update time is turned into a date with the pattern
                                // yyyy-MM-dd and inserted into the bonus_time string.
                                timeText.setText(AppResources.getString(R.string.bonus_time, DateFormatUtil.timeStamp3Date(info.getUpdateTime(), "yyyy-MM-dd")));
                                item1.setValue(info.getTotalAmount());
                                item2.setValue(info.getCurrentCirculation());
                                item3.setValue(info.getProgress());
                                item4.setValue(info.getYesterdayTotalDividend());
                                item5.setValue(info.getTotalDividend());
                            }
                        } else {
                            // The error code goes to the activity first; only when handlerError
                            // returns false is the server message toasted, and an empty or null
                            // message shows nothing.
                            if (!getBaseActivity().handlerError(result.getErrno())) {
                                String msg = result.getMessage();
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtil.show(msg);
                                }
                            }
                        }

                    }
                });
    }

    /**
     * Sets userBonusFetched before the request and does not show the dialog itself; its response
     * still calls dismissLoadingIfDone, which closes the dialog only when the pool request is no
     * longer pending.
     */
    private void loadUserBonus() {
        userBonusFetched = true;
        loadingUserBonus = true;
        ApplicationLoader.apiClient(getBaseActivity().requestId).getUserBonus(new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                loadingUserBonus = false;
                dismissLoadingIfDone();

                if (result.isOk()) {
                    UserBonus info = (UserBonus) result.getData();
                    if (info != null) {
                        yesterdayAmountText.setText(info.getAmountYesterdayStr());
                        // The total ore amount is inserted into the bonus_cet string resource
                        // rather than shown bare.
                        yesterdayOreText.setText(AppResources.getString(R.string.bonus_cet, info.getTotalOreAmountStr()));
                        extrasAmountText.setText(info.getExtrasAmountStr());
                        // The cumulative extras amount is shown with " CT" appended directly in
                        // code.
                        extrasTotalText.setText(info.getExtrasTotalAmountStr() + " CT");
                    }
                } else {
                    // Same error handling as the pool request: the activity's handler first, then
                    // a toast only for a non-empty message.
                    if (!getBaseActivity().handlerError(result.getErrno())) {
                        String msg = result.getMessage();
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.show(msg);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removal must match the two addObserver calls in onCreateView, or a later view would
        // receive each notification twice.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.LOGIN_SUCCESS);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.userLoggedOut);
        // Reset so the next created view fetches the user's bonus again; the loading flags are not
        // reset here.
        userBonusFetched = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the loading dialog when the fragment pauses, even if a request is still pending;
        // a later response will call dismissDialog again through dismissLoadingIfDone.
        getBaseActivity().dismissDialog();
    }

    /**
     * Left empty, so becoming the visible page triggers no reload; data refreshes only through
     * onCreateView and the login notification.
     */
    @Override
    public void onVisible() {

    }

    /**
     * LOGIN_SUCCESS shows the header and always requests the user's bonus, regardless of
     * userBonusFetched. userLoggedOut only swaps the layouts back, so the header texts keep their
     * last values.
     */
    @Override
    public void didReceivedNotification(int id, String... args) {
        if (id == NotificationCenter.LOGIN_SUCCESS) {
            noLoginLayout.setVisibility(View.GONE);
            loggedInLayout.setVisibility(View.VISIBLE);
            loadUserBonus();
        } else if (id == NotificationCenter.userLoggedOut) {
            noLoginLayout.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void curPager() {

    }

    /**
     * One statistic row: an icon on the left and a column with the title above the value. Only the
     * value changes after construction, through setValue.
     */
    class BonusItemView extends LinearLayout {

        private ImageView icon;
        private TextView titleText;
        private TextView valueText;

        public BonusItemView(Context context, int iconRes, String title, String value) {
            super(context);

            setBackgroundResource(R.drawable.bg_bonus_item);

            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);

            icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            icon.setImageResource(iconRes);
            addView(icon, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15f, 0f, 15f, 0f));

            LinearLayout v = new LinearLayout(context);
            v.setOrientation(VERTICAL);
            v.setGravity(Gravity.CENTER_VERTICAL);
            // The text column takes the full remaining width and height so its centered gravity
            // places title and value in the middle of the row.
            addView(v, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            titleText = new TextView(context);
            titleText.setTextSize(13f);
            titleText.setTextColor(0xff869fba);
            titleText.setTypeface(AppFonts.typeface);
            titleText.setText(title);
            v.addView(titleText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            valueText = new TextView(context);
            valueText.setTextSize(13f);
            valueText.setTextColor(0xff2d4568);
            valueText.setTypeface(AppFonts.typeface);
            valueText.setText(value);
            // The value gets a small top margin so it sits just below the title.
            v.addView(valueText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 1f, 0f, 0f));
        }

        public void setValue(String value) {
            valueText.setText(value);
        }
    }
}
