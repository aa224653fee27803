/*
 * Shows one URL in an embedded web view under an action bar whose title follows the page title.
 * instance stores the URL under "_url" and onFragmentCreate reads it back. createView builds the
 * handler, the view and its clients. The first onResume shows a loading dialog and posts
 * configureWebView, which applies the settings and loads the page. Client callbacks post messages
 * to WebHandler, which closes the dialog and sets the title. onBackPressed walks the web history
 * past entries of the same page and blank pages, and finishes the fragment when none are left.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.utils.WebViewEx;
import io.evvotec.game.eth.btc.util.LogUtil;

import java.lang.ref.WeakReference;

public class WebFragment extends BaseFragment {

    /**
     * Set only in onFragmentCreate from the "_url" argument and may be null or empty, in which
     * case no dialog is shown and nothing is loaded.
     */
    private String url;
    public static String TAG = "WebActivity";
    private Context context;
    private WebViewEx webView;
    private WebHandler handler;
    /**
     * Set on the first onResume.
     */
    private boolean loaded = false;

    /**
     * Static nested class with a weak reference, so queued messages hold no implicit reference to
     * the fragment and it can still be collected. Every branch looks the fragment up again and
     * drops the message if it is gone.
     */
    static class WebHandler extends Handler {

        final WeakReference<WebFragment> activityRef;

        /**
         * The no-argument Handler constructor binds to the Looper of the constructing thread,
         * which is the thread that runs createView.
         */
        WebHandler(WebFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 12289) {
                final WebFragment theActivity = activityRef.get();
                if (theActivity == null)
                    return;
            } else if (msg.what == 12290) {
                final WebFragment theActivity = activityRef.get();
                if (theActivity == null)
                    return;
            } else if (msg.what == 12291) {
                final WebFragment theActivity = activityRef.get();
                if (theActivity == null)
                    return;
                // 12291 is sent from onPageFinished and closes the loading dialog shown in
                // onResume.
                theActivity.hideLoading();
            } else if (msg.what == 12292) {
                final WebFragment theActivity = activityRef.get();
                if (theActivity == null)
                    return;
                // The key "title" matches the Bundle key used by both senders, onPageFinished and
                // onReceivedTitle.
                String title = msg.getData().getString("title");
                theActivity.onTitleReceived(title);
            }
        }
    }

    private boolean isSamePage(String url1, String url2) {
        if (!url1.equals(url2)) {
            try {
                String[] parts1 = url1.split("#");
                String[] parts2 = url2.split("#");
                return parts1[0].equals(parts2[0]);
            } catch (Exception err) {
                LogUtil.logException(TAG, err);
            }
            return false;
        } else {
            return true;
        }
    }

    public class WebPageClient extends WebViewEx.ExWebViewClient {

        private final Context context;

        public WebPageClient(Context context, WebViewEx webView) {
            super(webView);
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    WebFragment.this.getParentActivity().startActivity(intent);
                    return true;
                }
            } catch (Exception err) {
                return true;
            }
            WebFragment.this.webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Both messages go to the same handler in order, so the dialog is closed before the
            // title from this callback is applied.
            Message message = new Message();
            message.what = 12291;
            message.obj = url;
            WebFragment.this.handler.sendMessage(message);
            // view.getTitle() may still be null at this point; it is passed on as it is.
            if (view != null) {
                Message msg = new Message();
                msg.what = 12292;
                Bundle data = new Bundle();
                data.putString("title", view.getTitle());
                msg.setData(data);
                WebFragment.this.handler.sendMessage(msg);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private class WebChromeClient2 extends WebViewEx.ExWebChromeClient {

        public WebChromeClient2(WebViewEx webView) {
            super(webView);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The progress value travels in arg1.
            Message msg = WebFragment.this.handler.obtainMessage();
            msg.what = 12290;
            msg.arg1 = newProgress;
            WebFragment.this.handler.sendMessage(msg);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The title can arrive here before onPageFinished as well, so the action bar title may
            // be set twice; the later message wins.
            super.onReceivedTitle(view, title);
            Message msg = WebFragment.this.handler.obtainMessage();
            msg.what = 12292;
            Bundle data = new Bundle();
            data.putString("title", title);
            msg.setData(data);
            WebFragment.this.handler.sendMessage(msg);
        }
    }

    public WebFragment(Bundle args) {
        super(args);
    }

    /**
     * The setup is posted to ApplicationLoader.applicationHandler, so it runs after onResume
     * returns. The guard covers a view that is gone by then.
     */
    private void configureWebView(final String url) {
        ApplicationLoader.applicationHandler.post(new Runnable() {
            @Override
            @SuppressLint({"SetJavaScriptEnabled"})
            public void run() {
                if (WebFragment.this.webView == null || WebFragment.this.webView.getSettings() == null)
                    return;
                WebFragment.this.webView.getSettings().setJavaScriptEnabled(true);
                WebFragment.this.webView.getSettings().setSupportZoom(true);
                WebFragment.this.webView.setHorizontalScrollBarEnabled(false);
                WebFragment.this.webView.setVerticalScrollBarEnabled(false);
                WebFragment.this.webView.getSettings().setBuiltInZoomControls(true);
                WebFragment.this.webView.getSettings().setDomStorageEnabled(true);
                WebFragment.this.webView.getSettings().setSupportMultipleWindows(true);
                WebFragment.this.webView.getSettings().setUseWideViewPort(true);
                // getParentActivity() must still be non-null when this runnable runs.
                String databasePath = WebFragment.this.getParentActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
                WebFragment.this.webView.getSettings().setGeolocationDatabasePath(databasePath);
                WebFragment.this.webView.getSettings().setGeolocationEnabled(true);
                // LOAD_NO_CACHE makes every load fetch from the network rather than from the HTTP
                // cache.
                WebFragment.this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                WebFragment.this.webView.getSettings().setLoadWithOverviewMode(true);
                WebFragment.this.webView.getSettings().setDefaultFontSize(16);
                WebFragment.this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                // History is cleared before loadUrl, so the first back entry available to
                // onBackPressed is the page loaded here.
                WebFragment.this.webView.clearHistory();
                if (!TextUtils.isEmpty(url)) {
                    WebFragment.this.webView.loadUrl(url);
                }
                WebFragment.this.webView.scrollTo(0, 0);
            }
        });
    }

    private void onTitleReceived(String title) {
        setTitle(title);
    }

    private void hideLoading() {
        dismissDialog();
    }

    /**
     * The argument key "_url" must match the key read in onFragmentCreate.
     */
    public static WebFragment instance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("_url", url);
        WebFragment fragment = new WebFragment(bundle);
        return fragment;
    }

    @Override
    public String Tag() {
        return TAG;
    }

    @Override
    protected View createView(Context context) {
        this.context = context;
        // The handler is created before the clients are attached, because their callbacks send
        // through WebFragment.this.handler.
        this.handler = new WebHandler(this);
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int index) {
                // Index -1 is the back button item, routed to the same history walk as a hardware
                // back press.
                if (index == -1) {
                    WebFragment.this.onBackPressed();
                }
            }
        });
        // A placeholder title is shown until a page title arrives through WebHandler.
        setTitle(AppResources.getString(R.string.loading_more));
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        webView = new WebViewEx(context);
        webView.setWebChromeClient(new WebChromeClient2(webView));
        WebPageClient client = new WebPageClient(context, webView);
        webView.setWebViewClient(client);
        contentView.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loaded flag limits the dialog and the load to the first onResume. Later calls
        // leave the page as it is.
        if (!loaded) {
            loaded = true;
            // The dialog is shown only when there is a URL. With an empty URL nothing loads,
            // onPageFinished never fires and nothing would close the dialog.
            if (!TextUtils.isEmpty(url))
                getLoadingDialog().show();
            configureWebView(url);
        }
    }

    /**
     * Every path returns false. Example: history [A, B#1, B#2] with current index 2 on B#2. Index
     * 1 holds B#1, the same page, so the loop moves on. Index 0 holds A, which is found.
     * goBackOrForward(0 - 2) then steps back two entries to A. If no earlier entry qualifies, or
     * the current entry is about:blank, or the view cannot go back, the fragment finishes instead.
     */
    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            WebBackForwardList list = webView.copyBackForwardList();
            int position = list.getCurrentIndex();
            WebHistoryItem currentItem = list.getCurrentItem();
            String originalUrl = currentItem.getUrl();
            if (!originalUrl.equalsIgnoreCase("about:blank")) {
                // look for the nearest earlier entry that is another page
                boolean found = false;
                int index = position - 1;
                for (; index >= 0; --index) {
                    WebHistoryItem item = list.getItemAtIndex(index);
                    String newUrl = item.getUrl();
                    if (!isSamePage(newUrl, originalUrl) && !newUrl.equalsIgnoreCase("about:blank")) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    finishFragment();
                    return false;
                }
                webView.goBackOrForward(index - position);
                return false;
            } else {
                finishFragment();
            }
        } else {
            finishFragment();
        }
        return false;
    }

    @Override
    public boolean onFragmentCreate() {
        // Returns null when the bundle lacks "_url", which leaves nothing to load.
        url = arguments.getString("_url");
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // The dialog is closed here as well, in case the fragment goes away before any page
        // finished.
        dismissDialog();
        if (webView != null)
            webView.destroy();
    }
}
