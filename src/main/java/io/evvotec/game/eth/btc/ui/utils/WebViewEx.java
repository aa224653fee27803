package io.evvotec.game.eth.btc.ui.utils;

import android.content.Context;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView of the app's web screens. Its clients know the view they serve, so a page that opens a
 * new window (a target="_blank" link or window.open) has it loaded in this same view.
 */
public class WebViewEx extends WebView {

    public WebViewEx(Context context) {
        super(context);
    }

    public static class ExWebViewClient extends WebViewClient {

        protected final WebViewEx webView;

        public ExWebViewClient(WebViewEx webView) {
            this.webView = webView;
        }
    }

    public static class ExWebChromeClient extends WebChromeClient {

        protected final WebViewEx webView;

        public ExWebChromeClient(WebViewEx webView) {
            this.webView = webView;
        }

        /**
         * The new window is a throwaway view that only hands its first url over to webView.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView window = new WebView(view.getContext());
            window.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView window, String url) {
                    webView.loadUrl(url);
                    window.destroy();
                    return true;
                }
            });
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(window);
            resultMsg.sendToTarget();
            return true;
        }
    }
}
