/*
 * Builds the game home screen in code: a banner slider with its indicator, a row of six coin
 * icons, and a pull-to-refresh list of games. setupViews adds the banners and list settings to
 * each new view and posts a refresh start. onRefresh then calls loadGameData, which after a 600 ms
 * delay fills the id, icon, title, subtitle and player-count lists once and rebuilds the adapter
 * data from them by index. A tap on a game either sends the user to login, opens the currency
 * dialog in launchPsGame, or calls loginGame2. Both network paths share one loading dialog and
 * open the returned URL in a WebGameFragment.
 */
package io.evvotec.game.eth.btc.ui.history;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.model.GameBanner;
import io.evvotec.game.eth.btc.model.GameInfo;
import io.evvotec.game.eth.btc.ui.adapter.GameListAdapter;
import io.evvotec.game.eth.btc.ui.activity.WebFragment;
import io.evvotec.game.eth.btc.ui.activity.WebGameFragment;
import io.evvotec.game.eth.btc.ui.activity.login.LoginFragment;
import io.evvotec.game.eth.btc.ui.base.BaseFragment2;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.ConfirmDialog2;
import io.evvotec.game.eth.btc.ui.components.LoadingDialog2;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeRefreshListener;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeToLoadLayout;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import recyclerview.WrapContentLinearLayoutManager;

public class GameHomeFragment extends BaseFragment2 implements SwipeRefreshListener {

    @Override
    public void curPager() {

    }

    /**
     * Parallel lists that loadGameData reads by the same index. Each is filled on first use and
     * kept for later refreshes, so gameIds, the titles, the subtitles and peopleCounts need at
     * least as many entries as iconResIds.
     */
    private List<String> gameIds = new ArrayList<String>();
    private List<Integer> iconResIds = new ArrayList<Integer>();
    private List<String> gameTitles = new ArrayList<String>();
    private List<String> gameSubTitles = new ArrayList<String>();
    /**
     * Player counts shown per game. They are drawn once, then moved up or down by
     * jitterPeopleCounts on each later refresh.
     */
    private List<Integer> peopleCounts = new ArrayList<Integer>();
    /**
     * Currency codes offered by the confirm dialog in launchPsGame; setupViews fills them once.
     */
    private List<String> currencies = new ArrayList<String>();
    private SliderLayout sliderLayout;
    private PagerIndicator pagerIndicator;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private GameListAdapter gameAdapter;
    /**
     * Set once by setupViews, so currencies are added only once per fragment instance; banners
     * and list setup go to each new view.
     */
    private boolean loaded;
    /**
     * Guards onRefresh so only one delayed load is queued at a time. It is cleared at the end of
     * the loadGameData runnable.
     */
    private boolean refreshing;

    /**
     * Both dialogs are created lazily on first use and then reused. The loading dialog is shared
     * by loginGame2 and launchPsGame.
     */
    private ConfirmDialog2 confirmDialog;
    private LoadingDialog2 loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout rootLayout = new LinearLayout(getContext());
        rootLayout.setBackgroundColor(0xFF22466D);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout headerLayout = new RelativeLayout(getContext());
        rootLayout.addView(headerLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 160));
        // From KitKat on, the root is padded by the status bar height so the header does not sit
        // under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootLayout.setPadding(0, AndroidUtilities.getStatusBarHeight(getContext()), 0, 0);
        }

        sliderLayout = new SliderLayout(getContext());
        headerLayout.addView(sliderLayout, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, 180));
        pagerIndicator = new PagerIndicator(getContext());
        pagerIndicator.setDefaultIndicatorColor(0x55333333, 0xFFFFFFFF);
        pagerIndicator.setDefaultIndicatorSize(16f, 3f, PagerIndicator.Unit.DP);
        pagerIndicator.setDefaultIndicatorShape(PagerIndicator.Shape.Rectangle);
        // The indicator is bottom-aligned and centered over the slider; initBanners later binds it
        // to the slider.
        RelativeLayout.LayoutParams pagerParams = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 10);
        pagerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pagerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headerLayout.addView(pagerIndicator, pagerParams);

        // Six coin icons in a centered row. The margins on the second, fourth and sixth icons put
        // a gap between each neighbouring pair.
        LinearLayout iconLayout = new LinearLayout(getContext());
        iconLayout.setGravity(Gravity.CENTER_VERTICAL);
        rootLayout.addView(iconLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, 50, Gravity.CENTER_HORIZONTAL));
        ImageView iconView1 = new ImageView(getContext());
        iconView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconView1.setImageResource(R.mipmap.ic_game_coin_1);
        iconLayout.addView(iconView1, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView iconView2 = new ImageView(getContext());
        iconView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconView2.setImageResource(R.mipmap.ic_game_coin_2);
        iconLayout.addView(iconView2, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 8f, 0f, 8f, 0f));
        ImageView iconView3 = new ImageView(getContext());
        iconView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconView3.setImageResource(R.mipmap.ic_game_coin_3);
        iconLayout.addView(iconView3, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView iconView4 = new ImageView(getContext());
        iconView4.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconView4.setImageResource(R.mipmap.ic_game_coin_4);
        iconLayout.addView(iconView4, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 8f, 0f, 8f, 0f));
        ImageView iconView5 = new ImageView(getContext());
        iconView5.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconView5.setImageResource(R.mipmap.ic_game_coin_5);
        iconLayout.addView(iconView5, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView iconView6 = new ImageView(getContext());
        iconView6.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconView6.setImageResource(R.mipmap.ic_game_coin_6);
        iconLayout.addView(iconView6, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 8f, 0f, 0f, 0f));

        // The inflated layout supplies the SwipeToLoadLayout and its RecyclerView target by id.
        View recordView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_load_layout, null);
        recordView.setBackgroundColor(0xFF15395F);
        rootLayout.addView(recordView, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        swipeLayout = (SwipeToLoadLayout) recordView.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        // Load-more stays off because the game list is a fixed set with no further pages.
        swipeLayout.setLoadMoreEnabled(false);
        recyclerView = (RecyclerView) recordView.findViewById(R.id.swipe_target);
        gameAdapter = new GameListAdapter(getContext());
        gameAdapter.setListener(new GameListAdapter.GameClickListener() {
            @Override
            public void onClick(String gameId, int feeEnabled) {
                if (AppState.isUserActivated()) {
                    if ("PSB-ON-00001".equals(gameId) || "PSS-ON-00025".equals(gameId)) {
                        launchPsGame(gameId, 0, feeEnabled);
                    } else {
                        loginGame2(gameId);
                    }
                } else {
                    getBaseActivity().presentFragment(new LoginFragment());
                }
            }

            @Override
            public void onFeeClick(String gameId, int feeEnabled) {
                if (AppState.isUserActivated()) {
                    launchPsGame(gameId, 1, feeEnabled);
                } else {
                    getBaseActivity().presentFragment(new LoginFragment());
                }
            }
        });
        recyclerView.setAdapter(gameAdapter);

        // This must run after the slider, indicator, swipe layout and recycler view exist, because
        // setupViews and initBanners use all of them.
        setupViews();

        return rootLayout;
    }

    private void setupViews() {
        initBanners();

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Posting defers the refresh start until the view is attached. onRefresh is the only path
        // to loadGameData.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });

        if (!loaded) {
            loaded = true;

            currencies.add("USDT");
            currencies.add("BTC");
            currencies.add("ETH");
            currencies.add("EOS");
            currencies.add("DCCB");
            currencies.add("CT");
        }
    }

    /**
     * Asks the API for a launch URL for gameId in the app's locale language. On success with a
     * non-empty URL it opens that URL in a WebGameFragment. On failure the activity's handlerError
     * gets the error number first, and only if it declines is the server message toasted, when
     * there is one.
     */
    private void loginGame2(String gameId) {
        if (loadingDialog == null) loadingDialog = new LoadingDialog2(getBaseActivity().getParentActivity());
        loadingDialog.show();
        ApplicationLoader.apiClient(getBaseActivity().requestId).loginGame(gameId, AppResources.getLocaleLanguage(), new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult apiResult) {
                // The dialog is dismissed before the result is checked, so it closes on both
                // success and failure.
                loadingDialog.dismiss();
                if (apiResult.isOk()) {
                    String gameUrl = (String) apiResult.getData();
                    if (!TextUtils.isEmpty(gameUrl)) {
                        getBaseActivity().presentFragment(WebGameFragment.instance(gameUrl));
                    }
                } else {
                    if (!getBaseActivity().handlerError(apiResult.getErrno())) {
                        String message = apiResult.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.show(message);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the currency picker; on confirm it logs in to gameId with a token built from the
     * chosen currency, plus direct and feeEnabled as passed in. The listener is replaced on every
     * call, so the reused dialog always acts on the latest game.
     */
    private void launchPsGame(final String gameId, final int direct, final int feeEnabled) {
        if (confirmDialog == null) confirmDialog = new ConfirmDialog2(getBaseActivity().getParentActivity());
        confirmDialog.setOnConfirmListener(new ConfirmDialog2.ConfirmListener() {
            @Override
            public void onPrimary(String currency) {
                if (loadingDialog == null) loadingDialog = new LoadingDialog2(getBaseActivity().getParentActivity());
                loadingDialog.show();
                // Example: choosing USDT gives the token launchusdt.
                String token = "launch" + currency.toLowerCase();
                ApplicationLoader.apiClient(getBaseActivity().requestId).psGameLogin(gameId, token, feeEnabled, direct, new ApiClient.ResultListener() {
                    @Override
                    public void onResponse(ApiResult apiResult) {
                        loadingDialog.dismiss();
                        if (apiResult.isOk()) {
                            String gameUrl = (String) apiResult.getData();
                            if (!TextUtils.isEmpty(gameUrl)) {
                                getBaseActivity().presentFragment(WebGameFragment.instance(gameUrl));
                            }
                        } else {
                            if (!getBaseActivity().handlerError(apiResult.getErrno())) {
                                String message = apiResult.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    ToastUtil.show(message);
                                }
                            }
                        }
                    }
                });
            }
        });
        // currencies is already filled at this point, because setupViews runs in onCreateView
        // before any list item can be tapped.
        confirmDialog.showDialog(currencies);
    }

    /**
     * Adds one slide per banner, in list order, to the current slider. A slide's click opens its
     * link in a WebFragment only when the link is non-empty. pagerIndicator must already exist,
     * because the last step sets it as the slider's indicator.
     */
    private void initBanners() {
        List<GameBanner> banners = new ArrayList<GameBanner>();
        banners.add(new GameBanner(R.mipmap.ic_index_pager_image_1, "https://jinshuju.net/f/sampleForm?x_field_1=sampleapp"));
        banners.add(new GameBanner(R.mipmap.ic_index_pager_image_2, "https://0.plus/samplegroup"));

        for (final GameBanner banner : banners) {
            DefaultSliderView slider = new DefaultSliderView(getActivity());
            slider.image(banner.getResId());
            slider.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    if (!TextUtils.isEmpty(banner.getLink())) {
                        getBaseActivity().presentFragment(WebFragment.instance(banner.getLink()));
                    }
                }
            });
            sliderLayout.addSlider(slider);
        }

        sliderLayout.setCustomAnimation(new com.daimajia.slider.library.Animations.DescriptionAnimation());
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.DepthPage);
        // Sets 3000 ms between automatic slide changes. The cycling itself is started in onResume
        // and stopped in onPause.
        sliderLayout.setDuration(3000L);
        sliderLayout.setCustomIndicator(pagerIndicator);
    }

    /**
     * The work runs in a runnable posted 600 ms later on the application handler. It stops the
     * refresh indicator, builds one GameInfo per icon, hands the new list to the adapter and then
     * clears refreshing.
     */
    private void loadGameData() {
        ApplicationLoader.applicationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);

                List<GameInfo> listData = new ArrayList<GameInfo>();
                // Fill game ids
                if (gameIds.size() == 0) {
                    fillGameIds();
                }
                // Fill game icon res ids
                if (iconResIds.size() == 0) {
                    fillIconResIds();
                }
                // Fill game titles
                if (gameTitles.size() == 0) {
                    fillGameTitles();
                }
                // Fill game sub titles
                if (gameSubTitles.size() == 0) {
                    fillGameSubTitles();
                }
                // Random play counts
                if (peopleCounts.size() == 0) {
                    randomizePeopleCounts();
                } else {
                    jitterPeopleCounts();
                }

                // The loop length comes from iconResIds (11 entries). Index i must exist in every
                // other list, the split title and subtitle resources included, or get(i) throws
                // IndexOutOfBoundsException.
                for (int i = 0; i < iconResIds.size(); i++) {
                    GameInfo gameInfo = new GameInfo();
                    // Three ids get the fee option. Two of them are also the ids that onClick
                    // routes to launchPsGame.
                    if (gameIds.get(i).equals("PSB-ON-00001") || gameIds.get(i).equals("PSB-ON-00002") || gameIds.get(i).equals("PSS-ON-00025")) {
                        gameInfo.setShowFee(true);
                    }
                    gameInfo.setId(gameIds.get(i));
                    gameInfo.setResId(iconResIds.get(i));
                    gameInfo.setTitle(gameTitles.get(i));
                    gameInfo.setSubTitle(gameSubTitles.get(i));
                    gameInfo.setCountPeople(AppResources.getString(R.string.game_play_people, peopleCounts.get(i)));
                    listData.add(gameInfo);
                }

                gameAdapter.setData(listData);
                refreshing = false;
            }
        }, 600L);
    }

    /**
     * The order here sets the list order and must match fillIconResIds, fillGameTitles and
     * fillGameSubTitles entry by entry.
     */
    private void fillGameIds() {
        gameIds.add("PSB-ON-00001");
        gameIds.add("11");
        gameIds.add("10");
        gameIds.add("PSS-ON-00025");
        gameIds.add("8");
        gameIds.add("4");
        gameIds.add("3");
        gameIds.add("6");
        gameIds.add("5");
        gameIds.add("9");
        gameIds.add("PSB-ON-00002");
    }

    /**
     * The first icon is used again for the eleventh game, which keeps the count at 11 to match the
     * ids.
     */
    private void fillIconResIds() {
        iconResIds.add(R.mipmap.ic_game_icon_1);
        iconResIds.add(R.mipmap.ic_game_icon_2);
        iconResIds.add(R.mipmap.ic_game_icon_3);
        iconResIds.add(R.mipmap.ic_game_icon_4);
        iconResIds.add(R.mipmap.ic_game_icon_5);
        iconResIds.add(R.mipmap.ic_game_icon_6);
        iconResIds.add(R.mipmap.ic_game_icon_7);
        iconResIds.add(R.mipmap.ic_game_icon_8);
        iconResIds.add(R.mipmap.ic_game_icon_9);
        iconResIds.add(R.mipmap.ic_game_icon_10);
        iconResIds.add(R.mipmap.ic_game_icon_1);
    }

    /**
     * Titles come from one string resource split on the | character; for example, A|B|C gives
     * three titles. String.split keeps empty pieces between bars but drops trailing empty ones,
     * which would shorten the list.
     */
    private void fillGameTitles() {
        String[] categories = AppResources.getString(R.string.game_title_list).split("\\|");
        for (String name : categories) {
            gameTitles.add(name);
        }
    }

    private void fillGameSubTitles() {
        String[] categories = AppResources.getString(R.string.game_title_sub_list).split("\\|");
        for (String name : categories) {
            gameSubTitles.add(name);
        }
    }

    /**
     * Draws 11 counts, one per game id, each from getNum(2000, 6000).
     */
    private void randomizePeopleCounts() {
        for (int i = 0; i < 11; i++) {
            int number = AndroidUtilities.getNum(2000, 6000);
            peopleCounts.add(number);
        }
    }

    /**
     * Builds the new counts in a separate list, then swaps them in. A count moves down when
     * getNum(0, 10) is 6 or more and up otherwise, by getNum(100, 1000). A result of 500 or less
     * is replaced by a fresh draw; for example, 800 minus 400 gives 400, which is re-drawn.
     */
    private void jitterPeopleCounts() {
        List<Integer> items = new ArrayList<Integer>();
        for (int i = 0; i < peopleCounts.size(); i++) {
            int total;
            if (AndroidUtilities.getNum(0, 10) >= 6) {
                total = peopleCounts.get(i) - AndroidUtilities.getNum(100, 1000);
            } else {
                total = peopleCounts.get(i) + AndroidUtilities.getNum(100, 1000);
            }
            if (total <= 500) {
                total = AndroidUtilities.getNum(2000, 6000);
            }
            items.add(total);
        }
        peopleCounts.clear();
        peopleCounts.addAll(items);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-cycling starts only once setupViews has set loaded, so it never runs before the
        // slides are added.
        if (loaded) {
            if (sliderLayout != null) {
                sliderLayout.startAutoCycle();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sliderLayout != null) {
            sliderLayout.stopAutoCycle();
        }
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            loadGameData();
        }
    }

}
