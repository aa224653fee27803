/*
 * Shows a customer-service chat page in a full-screen WebView with a small close button; the page
 * is set up and loaded on the first resume. When the page asks for a file, the WebChromeClient
 * stores the page's callback. That is the array form from onShowFileChooser, or the single-URI
 * form from the legacy openFileChooser overloads. It then requests storage permissions on API 23
 * and above when needed, and opens an image picker with request code 2. The picker result, a
 * refusal or a denied permission is then passed back to the stored callback, which is cleared
 * afterwards.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.utils.WebViewEx;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;

public class OnlineServiceActivity extends BaseFragment {
	public static String TAG = "OnlineServiceActivity";

	private Context context;
	private WebViewEx webView;
	private boolean loaded;
	private String serviceUrl = "https://kf1.learnsaas.com/chat/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID&s=1";
	/**
	 * Single-URI callback stored by the legacy openFileChooser overloads.
	 */
	private ValueCallback<Uri> fileCallback;
	/**
	 * Array callback stored by onShowFileChooser; when set, it takes priority over fileCallback in
	 * onActivityResultFragment.
	 */
	private ValueCallback<Uri[]> fileCallbackLollipop;
	/**
	 * Matched in onRequestPermissionsResultFragment to resume the pending file choice.
	 */
	private static int PERMISSION_REQUEST_CODE = 99;

	@TargetApi(21)
	private void handleFileResult(Intent data) {
		Uri[] doc = null;
		if (data != null) {
			String dataString = data.getDataString();
			ClipData clipData = data.getClipData();
			if (clipData != null) {
				doc = new Uri[clipData.getItemCount()];
				for (int i = 0; i < clipData.getItemCount(); i++) {
					ClipData.Item cdi = clipData.getItemAt(i);
					doc[i] = cdi.getUri();
				}
			}
			if (dataString != null) {
				doc = new Uri[] {
						Uri.parse(dataString)
				};
			}
		}
		fileCallbackLollipop.onReceiveValue(doc);
		fileCallbackLollipop = null;
	}

	private void initWebView() {
		WebSettings settings = this.webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setSaveFormData(true);
		settings.setSupportMultipleWindows(true);
		settings.setDatabaseEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setDisplayZoomControls(false);
		settings.setAllowContentAccess(true);
		settings.setAppCacheEnabled(false);

		this.webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				OnlineServiceActivity.this.fileCallbackLollipop = filePathCallback;
				requestStoragePermission();
				return true;
			}

			public void openFileChooser(ValueCallback<Uri> callback) {
				fileCallback = callback;
				requestStoragePermission();
			}

			public void openFileChooser(ValueCallback callback, String acceptType) {
				fileCallback = callback;
				requestStoragePermission();
			}

			public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
				fileCallback = callback;
				requestStoragePermission();
			}
		});
		webView.loadUrl(serviceUrl);
	}

	/**
	 * On API 23 and above, missing read or write permission triggers a request for both and an
	 * early return. The picker then opens from onRequestPermissionsResultFragment. Lower API
	 * levels go straight to the picker.
	 */
	private void requestStoragePermission() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (getParentActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
					|| getParentActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				getParentActivity().requestPermissions(new String[]{
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE
				}, PERMISSION_REQUEST_CODE);
				return;
			}
		}

		openFilePicker();
	}

	private void openFilePicker() {
		// Request code 2 is the only code onActivityResultFragment accepts for delivering a file.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("image/*");
		startActivityForResult(i, 2);
	}

	/**
	 * Passing null tells the page its file request was cancelled; clearing the fields lets a new
	 * request be stored.
	 */
	private void cancelFileCallbacks() {
		if (fileCallbackLollipop != null) {
			fileCallbackLollipop.onReceiveValue(null);
			fileCallbackLollipop = null;
		}
		if (fileCallback != null) {
			fileCallback.onReceiveValue(null);
			fileCallback = null;
		}
	}

	@Override
	public String Tag() {
		return TAG;
	}

	@Override
	protected View createView(Context context) {
		this.context = context;
		actionBar.setVisibility(View.GONE);

		RelativeLayout root = new RelativeLayout(context);
		// The top padding keeps the page below the status bar on API 19 and above.
		if (Build.VERSION.SDK_INT >= 19) {
			root.setPadding(0, AndroidUtilities.getStatusBarHeight(context), 0, 0);
		}

		webView = new WebViewEx(context);
		root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		RelativeLayout l = new RelativeLayout(context);
		root.addView(l, LayoutHelper.createRelative(48, 48));

		FrameLayout fl = new FrameLayout(context);
		fl.setBackgroundColor(Color.WHITE);
		fl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishFragment();
			}
		});
		l.addView(fl, LayoutHelper.createRelative(30, 30, 13));

		ImageView ic_close = new ImageView(context);
		ic_close.setScaleType(ImageView.ScaleType.CENTER);
		ic_close.setImageResource(R.mipmap.ic_back);
		fl.addView(ic_close, LayoutHelper.createFrame(FrameLayout.LayoutParams.WRAP_CONTENT, -2.0f));

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The flag keeps later resumes from reloading the page and resetting the chat.
		if (!loaded) {
			loaded = true;
			initWebView();
		}
	}

	@Override
	public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
		super.onActivityResultFragment(requestCode, resultCode, data);
		// With no pending callback, picker results are ignored.
		if (fileCallback == null && fileCallbackLollipop == null) {
			return;
		}

		// A non-OK result cancels pending callbacks even before the request code is checked.
		if (resultCode != Activity.RESULT_OK) {
			cancelFileCallbacks();
			return;
		}

		if (requestCode != 2) {
			return;
		}

		Uri r = null;
		if (data != null) {
			// The single URI is used only by the legacy callback; the array callback reads the
			// full intent in handleFileResult.
			r = data.getData();
		}

		if (fileCallbackLollipop != null) {
			handleFileResult(data);
		} else if (fileCallback != null) {
			fileCallback.onReceiveValue(r);
			fileCallback = null;
		}
	}

	@Override
	public void onFragmentDestroy() {
		super.onFragmentDestroy();
		if (webView != null) {
			// Destroying the WebView when the fragment is destroyed releases its resources.
			webView.destroy();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
		if (requestCode == PERMISSION_REQUEST_CODE) {
			// An interrupted permission request can deliver empty results, which cancel the pending upload.
			if (grantResults == null || grantResults.length < 1) {
				cancelFileCallbacks();
				return;
			}

			// Permission is granted only if every requested permission was granted.
			boolean auth = true;
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					auth = false;
					break;
				}
			}

			if (auth) {
				openFilePicker();
			} else {
				cancelFileCallbacks();
				ToastUtil.show(AppResources.getString(R.string.err_request_permission));
			}
		}
	}
}
