/*
 * Runs a web game in a full-screen, landscape WebView with no action bar. A loading layer with an
 * animated icon covers the view until a page finishes loading. onFragmentCreate reads "_url",
 * requests landscape and creates a dim wake lock. createView builds the views and starts the load
 * at its end. onResume and onPause toggle fullscreen and acquire or release the lock, and
 * onFragmentDestroy returns to portrait. The page can close the fragment through JsBridge.quit,
 * exposed as "tfbody", or through window.close via onCloseWindow; both post finishFragment to
 * ApplicationLoader.applicationHandler.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.util.NetworkUtil;

import java.lang.ref.WeakReference;

public class WebGameFragment extends BaseFragment {

    private String url;
    public static String TAG = "WebGameActivity";

    /**
     * Follows the same weak-reference pattern as the handler in WebFragment. Only message 12291
     * has a visible effect here, hiding the loading layer.
     */
    static class GameHandler extends Handler {

        final WeakReference<WebGameFragment> activityRef;

        GameHandler(WebGameFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 12289) {
                final WebGameFragment theActivity = activityRef.get();
                if (theActivity == null)
                    return;
            } else if (msg.what == 12290) {
                final WebGameFragment theActivity = activityRef.get();
                if (theActivity == null)
                    return;
            } else if (msg.what == 12291) {
                final WebGameFragment theActivity = activityRef.get();
                if (theActivity == null)
                    return;
                // This fires on every onPageFinished; once the layer is GONE, further calls leave
                // it as it is.
                theActivity.hideLoadingLayout();
            } else if (msg.what == 12292) {
                final WebGameFragment theActivity = activityRef.get();
                if (theActivity == null)
                    return;
                String title = msg.getData().getString("title");
                theActivity.onTitleReceived(title);
            }
        }
    }

    /**
     * shouldOverrideUrlLoading is not overridden, so the default WebViewClient behaviour applies
     * and links load inside this WebView.
     */
    public class GameWebViewClient extends WebViewClient {

        private final Context context;

        public GameWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Message message = new Message();
            message.what = 12291;
            message.obj = url;
            WebGameFragment.this.handler.sendMessage(message);
            if (view != null) {
                Message msg = new Message();
                msg.what = 12292;
                Bundle data = new Bundle();
                data.putString("title", view.getTitle());
                msg.setData(data);
                WebGameFragment.this.handler.sendMessage(msg);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private class GameChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Message msg = WebGameFragment.this.handler.obtainMessage();
            msg.what = 12290;
            msg.arg1 = newProgress;
            WebGameFragment.this.handler.sendMessage(msg);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Message msg = WebGameFragment.this.handler.obtainMessage();
            msg.what = 12292;
            Bundle data = new Bundle();
            data.putString("title", title);
            msg.setData(data);
            WebGameFragment.this.handler.sendMessage(msg);
        }

        /**
         * WebChromeClient calls this when page script closes the window. Finishing is posted, so
         * the fragment and its WebView are torn down after this callback has returned.
         */
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            ApplicationLoader.applicationHandler.post(new Runnable() {
                @Override
                public void run() {
                    WebGameFragment.this.finishFragment();
                }
            });
        }
    }

    private GameHandler handler;
    private Context context;
    private WebView webView;
    private LinearLayout loadingLayout;
    private AnimationDrawable loadingAnimation;
    /**
     * Null when no PowerManager is available. Wake locks are reference-counted by default, so this
     * relies on onResume and onPause alternating to keep each acquire matched by one release.
     */
    private PowerManager.WakeLock wakeLock;

    public WebGameFragment(Bundle args) {
        super(args);
    }

    private void configureWebView(final String url) {
        ApplicationLoader.applicationHandler.post(new Runnable() {
            @Override
            @SuppressLint({"SetJavaScriptEnabled"})
            public void run() {
                if (WebGameFragment.this.webView == null || WebGameFragment.this.webView.getSettings() == null) {
                    return;
                }
                WebGameFragment.this.webView.getSettings().setJavaScriptEnabled(true);
                WebGameFragment.this.webView.getSettings().setSupportZoom(true);
                WebGameFragment.this.webView.setHorizontalScrollBarEnabled(false);
                WebGameFragment.this.webView.setVerticalScrollBarEnabled(false);
                WebGameFragment.this.webView.getSettings().setBuiltInZoomControls(true);
                WebGameFragment.this.webView.getSettings().setDomStorageEnabled(true);
                WebGameFragment.this.webView.getSettings().setSupportMultipleWindows(true);
                WebGameFragment.this.webView.getSettings().setUseWideViewPort(true);
                // Uses the context saved in createView instead of the parent activity.
                String databasePath = WebGameFragment.this.context.getDir("database", Context.MODE_PRIVATE).getPath();
                WebGameFragment.this.webView.getSettings().setGeolocationDatabasePath(databasePath);
                WebGameFragment.this.webView.getSettings().setGeolocationEnabled(true);
                // When the network is available, LOAD_DEFAULT follows normal cache rules. When it
                // is not, LOAD_CACHE_ELSE_NETWORK uses cached copies even if they are stale, so
                // resources cached on earlier visits can still be used offline.
                if (NetworkUtil.isAvailable(WebGameFragment.this.context)) {
                    WebGameFragment.this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                } else {
                    WebGameFragment.this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
                WebGameFragment.this.webView.getSettings().setLoadWithOverviewMode(true);
                WebGameFragment.this.webView.getSettings().setDefaultFontSize(16);
                WebGameFragment.this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                // The interface is added before loadUrl, so scripts on the first page loaded here
                // can already reach it under the name "tfbody".
                WebGameFragment.this.webView.addJavascriptInterface(new JsBridge(WebGameFragment.this.context), "tfbody");
                if (!TextUtils.isEmpty(url)) {
                    WebGameFragment.this.webView.loadUrl(url);
                }
                WebGameFragment.this.webView.scrollTo(0, 0);
            }
        });
    }

    /**
     * Titles still arrive through GameHandler but are dropped here, because the action bar stays
     * hidden in this fragment.
     */
    private void onTitleReceived(String title) {
    }

    /**
     * Starts the icon animation and then posts the WebView setup and load, so the animation is
     * running while the page loads.
     */
    private void startLoading() {
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
        configureWebView(url);
    }

    private void hideLoadingLayout() {
        // loadingLayout is always set by the time this runs, because createView builds it before
        // calling startLoading.
        loadingLayout.setVisibility(View.GONE);
    }

    public static WebGameFragment instance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("_url", url);
        WebGameFragment fragment = new WebGameFragment(bundle);
        return fragment;
    }

    @Override
    public String Tag() {
        return TAG;
    }

    @Override
    protected View createView(Context context) {
        this.context = context;
        // hide action bar header
        actionBar.setVisibility(View.GONE);
        handler = new GameHandler(this);

        // The WebView is added first and loadingLayout second, so the FrameLayout draws the
        // loading layer on top of the page until it is set to GONE.
        FrameLayout contentView = new FrameLayout(this.context);
        webView = new WebView(this.context);
        webView.setWebChromeClient(new GameChromeClient());
        GameWebViewClient client = new GameWebViewClient(this.context);
        webView.setWebViewClient(client);
        contentView.addView(webView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -1.0F));

        loadingLayout = new LinearLayout(context);
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setBackgroundResource(R.mipmap.ic_game_bg);
        loadingLayout.setGravity(Gravity.CENTER);
        contentView.addView(loadingLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -1.0F));
        ImageView loadingIcon = new ImageView(context);
        loadingIcon.setImageResource(R.drawable.anim_loading_game_resource);
        // The cast requires the drawable resource to be an animation-list; any other drawable type
        // throws ClassCastException here.
        loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
        loadingLayout.addView(loadingIcon, LayoutHelper.createLinear(380, 148));
        TextView textView = new TextView(context);
        textView.setTextSize(16.0F);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(AppFonts.mainTypeface);
        textView.setGravity(Gravity.CENTER);
        textView.setText(AppResources.getString(R.string.game_load_resource));
        loadingLayout.addView(textView, LayoutHelper.createLinear(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Loading starts only after every view exists, because page callbacks reach loadingLayout.
        startLoading();
        return contentView;
    }

    @Override
    public boolean onFragmentCreate() {
        url = arguments.getString("_url");
        // Landscape is requested before the view is created; getParentActivity() must be non-null
        // at this point.
        getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        PowerManager powerManager = (PowerManager) getParentActivity().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, while the lock is held
            // between onResume and onPause.
            wakeLock = powerManager
                    .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                            "WakeLock");
        }
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Undoes the landscape request from onFragmentCreate and the fullscreen request from
        // onResume.
        getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestFullscreen(false);
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wakeLock != null)
            wakeLock.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestFullscreen(true);
        if (wakeLock != null)
            wakeLock.acquire();
    }

    @SuppressLint({"AddJavascriptInterface"})
    public class JsBridge {

        private Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void quit() {
            ApplicationLoader.applicationHandler.post(new Runnable() {
                @Override
                public void run() {
                    WebGameFragment.this.finishFragment();
                }
            });
        }
    }
}
