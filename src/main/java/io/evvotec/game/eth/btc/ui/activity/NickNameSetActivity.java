/*
 * Lets the user pick a nickname: typing is filtered to ASCII letters, digits and ideographs in the
 * U+4E00–U+9FA5 range, and capped at 16 weighted units, where an ideograph counts as 2. After one
 * second without typing, the text is checked with the server. The fields checking, lastNickname
 * and lastCheckDone link that asynchronous check to submit(). submit() refuses while a check is
 * pending, and goes on only when tipText still shows the neutral tip string. A confirmed name is
 * sent with setNickName; on success the cached credit and user info are updated and the fragment
 * closes.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jakewharton.rxbinding.widget.RxTextView;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.NickNameRequest;
import io.evvotec.game.eth.btc.model.CreditInfo;
import io.evvotec.game.eth.btc.model.UserInfo;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NickNameSetActivity extends BaseFragment {
	public static String TAG = "NickNameSetActivity";

	private Context context;
	private EditText nicknameInput;
	private TextView countText;
	private TextView tipText;
	private Button submitButton;
	/**
	 * Reloaded from AppState on every onResume and passed to AppState.setUserInfo after a
	 * successful save.
	 */
	private UserInfo userInfo;
	/**
	 * Name whose server check was started most recently; replies for any other name are ignored.
	 */
	private String lastNickname;
	/**
	 * Set on every keystroke and cleared only when the check for the current name settles;
	 * submit() is blocked while it is true.
	 */
	private boolean checking = false;
	/**
	 * Whether the reply for lastNickname has arrived, so a repeated request for the same name can
	 * clear checking at once instead of waiting.
	 */
	private boolean lastCheckDone = false;

	/**
	 * Work is posted to the UI thread because it touches views and the shared fields, while the
	 * debounced pipeline calls in from an io thread.
	 */
	private void checkNickNameRemote(final String nickname) {
		AndroidUtilities.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				// All-digit names are rejected locally and never sent. lastNickname is updated
				// here so that replies to older names are dropped.
				if (isAllDigits(nickname)) {
					tipText.setText(AppResources.getString(R.string.nickname_no_number));
					tipText.setTextColor(0xffff0000);
					checking = false;
					lastNickname = nickname;
					lastCheckDone = true;
					return;
				}

				// Same name as the last check: no new request is sent. If that reply already came,
				// the keystroke's checking flag is undone; otherwise the pending reply clears it.
				if (nickname.equals(lastNickname)) {
					if (lastCheckDone) {
						checking = false;
					}
					return;
				}

				// Recording the name before the request lets later replies compare against it.
				// Example: the user types "abcd", then "abce"; the reply for "abcd" finds
				// lastNickname "abce" and changes nothing.
				lastNickname = nickname;
				lastCheckDone = false;
				tipText.setText(AppResources.getString(R.string.nickname_tip));
				tipText.setTextColor(0xff869fba);

				NickNameRequest request = new NickNameRequest();
				request.setNickname(nickname);
				ApplicationLoader.apiClient(requestId).checkNickName(request, new ApiClient.ResultListener() {
					@Override
					public void onResponse(ApiResult result) {
						// An OK result whose data is false means the name is free: the neutral tip
						// is restored, which is what submit() requires. An OK result with true
						// data only shows the server message.
						if (result.isOk()) {
							if (!(Boolean)result.getData()) {
								if (lastNickname.equals(nickname)) {
									tipText.setText(AppResources.getString(R.string.nickname_tip));
									tipText.setTextColor(0xff869fba);
									checking = false;
									lastCheckDone = true;
								}
							} else {
								ToastUtil.show(result.getMessage());
							}
						} else {
							// Only errors the base handler does not take are shown, and only if
							// the reply is for the current name. Either way the check then counts
							// as done.
							if (!handlerError(result.getErrno())) {
								if (lastNickname.equals(nickname)) {
									tipText.setTextColor(0xffff0000);
									// These two errno values show the illegal and already-exists
									// texts. Any other errno only toasts the server message. Both
									// texts replace the neutral tip, so submit() will refuse.
									if (result.getErrno() == 200002) {
										tipText.setText(AppResources.getString(R.string.nickname_illegal));
									} else if (result.getErrno() == 200001) {
										tipText.setText(AppResources.getString(R.string.nickname_exists));
									} else {
										String text = result.getMessage();
										if (!TextUtils.isEmpty(text)) {
											ToastUtil.show(text);
										}
									}
									checking = false;
									lastCheckDone = true;
								}
							}
						}
					}
				});
			}
		});
	}

	// Chinese characters count as two, everything else as one
	private int getCharLength(String nickname) {
		// Null or empty gives 0. Example: "ab中" gives 1 + 1 + 2 = 4.
		int count = 0;
		if (!TextUtils.isEmpty(nickname)) {
			for (int i = 0; i < nickname.length(); i++) {
				if (isChinese(String.valueOf(nickname.charAt(i)))) {
					count = count + 2;
				} else {
					count = count + 1;
				}
			}
		}
		return count;
	}

	private boolean isChinese(String str) {
		// matches() needs the whole string to match, so only a one-character string inside the
		// ideograph range returns true.
		Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

	private void addInputListeners() {
		nicknameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Programmatic setText below fires this watcher again, so checking is also set for
				// the filtered or cut text.
				checking = true;
				String input = nicknameInput.getText().toString().trim();
				// Under 17 units, disallowed characters are stripped. The re-entrant call then
				// sees unchanged text, so it does not loop. The cursor goes to the end.
				if (getCharLength(input) < 17) {
					String oldStr = nicknameInput.getText().toString();

					String filterStr = stringFilter(oldStr);
					if (!oldStr.equals(filterStr)) {
						nicknameInput.setText(filterStr);
						nicknameInput.setSelection(filterStr.length());
					}

					// The counter shows the weighted length of the filtered text, not its
					// character count.
					countText.setText(AppResources.getString(R.string.nickname_count, getCharLength(filterStr.trim())));
				} else {
					// At 17 or more units, the text is cut by getStr to at most 16 units, and that
					// setText re-enters the watcher.
					String editable = nicknameInput.getText().toString().trim();
					String cut = getStr(editable);
					nicknameInput.setText(cut);
					nicknameInput.setSelection(cut.length());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The debounce drops every emission followed by another within 1000 ms, so only the text
		// left after a pause is checked.
		RxTextView.textChanges(nicknameInput)
				.debounce(1000, TimeUnit.MILLISECONDS)
				.map(new Func1<CharSequence, Object>() {
					@Override
					public Object call(CharSequence charSequence) {
						// Reads the field itself, which by now holds the filtered or truncated
						// text from the watcher.
						return nicknameInput.getText().toString();
					}
				})
				.observeOn(Schedulers.io())
				.map(new Func1<Object, Object>() {
					@Override
					public Object call(Object o) {
						// Empty text is never checked, so isAllDigits never sees an empty string
						// from here.
						if (!TextUtils.isEmpty(o.toString())) {
							checkNickNameRemote(o.toString());
						}
						return "";
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Object>() {
					@Override
					public void call(Object o) {

					}
				});
	}

	/**
	 * Counts digit characters and compares that count with the length. Example: "1234" gives 4 of
	 * 4 and true; "12a4" gives 3 of 4 and false. An empty string gives 0 of 0 and true.
	 */
	private boolean isAllDigits(String nickname) {
		boolean isAll = false;
		int count = 0;
		for (int i = 0; i < nickname.length(); i++) {
			if (Pattern.compile("[0-9]").matcher(String.valueOf(nickname.charAt(i))).matches()) {
				count++;
			}
		}

		if (count == nickname.length()) {
			isAll = true;
		}

		return isAll;
	}

	private void submit() {
		final String nickname = nicknameInput.getText().toString().trim();
		// Checks run in this order: pending check, empty, too short, then tip text. The first
		// failure shows its toast and stops.
		if (checking) {
			ToastUtil.show(AppResources.getString(R.string.nickname_checking));
			return;
		}

		if (nickname.length() == 0) {
			ToastUtil.show(AppResources.getString(R.string.nickname_please_input));
			return;
		}

		// The minimum is 4 weighted units. Example: "abc" (3) is refused, while "中文" (4) and "ab中"
		// (4) pass.
		if (getCharLength(nickname) < 4) {
			ToastUtil.show(AppResources.getString(R.string.nickname_error_min));
			return;
		}

		// Any error text in tipText blocks submission and is repeated as a toast; only the neutral
		// tip lets it through.
		if (!tipText.getText().toString().trim().equals(AppResources.getString(R.string.nickname_tip))) {
			ToastUtil.show(tipText.getText().toString().trim());
			return;
		}

		new MaterialDialog.Builder(getParentActivity())
				.title(R.string.dialog_prompt)
				.content(Html.fromHtml(AppResources.getString(R.string.nickname_confirm_tip, nickname)))
				.positiveText(R.string.ok)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						dialog.dismiss();

						NickNameRequest request = new NickNameRequest();
						request.setNickname(nickname);
						// The loading dialog is dismissed first in every response, whatever the
						// result.
						getLoadingDialog().show();
						ApplicationLoader.apiClient(requestId).setNickName(request, new ApiClient.ResultListener() {
							@Override
							public void onResponse(ApiResult result) {
								dismissDialog();
								if (result.isOk()) {
									// True data means the server saved the name. The cached credit
									// info is marked as no longer modifiable and given the new
									// name before the fragment closes.
									if ((Boolean)result.getData()) {
										ToastUtil.show(AppResources.getString(R.string.nickname_set_success));
										CreditInfo creditInfo = AppState.getCreditInfo();
										if (creditInfo != null) {
											creditInfo.setModify(false);
											creditInfo.setNickName(nickname);
											AppState.setCreditInfo(creditInfo);
										}
										UserInfo userInfo = AppState.getUserInfo();
										if (userInfo != null) {
											userInfo.getCustomerUser().setNickname(nickname);
											AppState.setUserInfo(NickNameSetActivity.this.userInfo);
										}
										finishFragment();
									} else {
										ToastUtil.show(result.getMessage());
									}
								} else {
									if (!handlerError(result.getErrno())) {
										String text = result.getMessage();
										if (!TextUtils.isEmpty(text)) {
											ToastUtil.show(text);
										}
									}
								}
							}
						});
					}
				}).negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	public String Tag() {
		return TAG;
	}

	@Override
	protected View createView(Context context) {
		this.context = context;
		actionBar.setBackButtonImage(R.mipmap.ic_back);
		actionBar.setBackgroundColor(Color.WHITE);
		actionBar.setAllowOverlayTitle(false);
		actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
			@Override
			public void onItemClick(int id) {
				// Only action bar item id -1 is handled; it closes the fragment.
				if (id == -1) {
					finishFragment();
				}
			}
		});
		setTitle(AppResources.getString(R.string.nickname_title));

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(AndroidUtilities.dp(14), AndroidUtilities.dp(20), AndroidUtilities.dp(14), 0);

		TextView label = new TextView(context);
		label.setTextSize(13);
		label.setTextColor(0xff869fba);
		label.setTypeface(AppFonts.defaultTypeface);
		label.setText(AppResources.getString(R.string.nickname));
		layout.addView(label, LayoutHelper.createLinear(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f, 20.0f, 0.0f, 0.0f));

		RelativeLayout inputLayout = new RelativeLayout(context);
		layout.addView(inputLayout, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, 36));

		nicknameInput = new EditText(context);
		AndroidUtilities.setCursorDrable(nicknameInput, R.drawable.edittext_cursor);
		nicknameInput.setBackgroundResource(0);
		nicknameInput.setGravity(Gravity.BOTTOM);
		nicknameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		nicknameInput.setSingleLine();
		nicknameInput.setTextColor(0xff254566);
		nicknameInput.setHintTextColor(0xffd8d8d8);
		nicknameInput.setTextSize(14);
		nicknameInput.setHint(AppResources.getString(R.string.nickname_set_nickname_hint));
		inputLayout.addView(nicknameInput, LayoutHelper.createRelative(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		countText = new TextView(context);
		countText.setTextSize(14);
		countText.setTextColor(0xff87a0bb);
		countText.setTypeface(AppFonts.defaultTypeface);
		// Matches the 16-unit cap that getStr enforces before the first keystroke updates it.
		countText.setText("0/16");
		RelativeLayout.LayoutParams params = LayoutHelper.createRelative(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		inputLayout.addView(countText, params);

		View divider = new View(context);
		divider.setBackgroundColor(0xfff1f1f1);
		layout.addView(divider, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, 1, 0.0f, 4.0f, 0.0f, 10.0f));

		tipText = new TextView(context);
		tipText.setTextSize(12);
		tipText.setTextColor(0xff869fba);
		tipText.setTypeface(AppFonts.defaultTypeface);
		tipText.setText(AppResources.getString(R.string.nickname_tip));
		layout.addView(tipText, LayoutHelper.createLinear(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		submitButton = new Button(context);
		submitButton.setPadding(AndroidUtilities.dp(50), 0, AndroidUtilities.dp(50), 0);
		submitButton.setText(AppResources.getString(R.string.forget_pwd_submit));
		submitButton.setTextColor(0xffffffff);
		submitButton.setTextSize(16);
		submitButton.setTypeface(AppFonts.defaultTypeface);
		submitButton.setGravity(Gravity.CENTER);
		submitButton.setBackgroundResource(R.drawable.login_btn_on);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		layout.addView(submitButton, LayoutHelper.createLinear(LinearLayout.LayoutParams.WRAP_CONTENT, 35, Gravity.CENTER_HORIZONTAL, 0, 60, 0, 20));

		// Called after every view exists, because the listeners write to nicknameInput, countText
		// and tipText.
		addInputListeners();

		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		userInfo = AppState.getUserInfo();
	}

	/**
	 * Appends each character and drops it again whenever the running total passes 16. The total
	 * keeps counting, so every later character is dropped too. Example: 15 letters + "中" + "x"
	 * gives 17 and then 18, so only the 15 letters remain.
	 */
	public String getStr(String pStr) {
		String tFStr = "";
		int total = 0;
		for (int i = 0; i < pStr.length(); i++) {
			String temp = String.valueOf(pStr.charAt(i));
			if (isChinese(temp)) {
				total += 2;
			} else {
				total += 1;
			}
			tFStr += temp;
			if (total > 16) {
				tFStr = tFStr.substring(0, (tFStr.length() - 1));
			}
		}
		return tFStr;
	}

	public String stringFilter(String str) {
		// Removes every character outside ASCII letters, digits and the ideograph range, then
		// trims. Example: "a b_c中!" becomes "abc中".
		Pattern p = Pattern.compile("[^a-zA-Z0-9\u4e00-\u9fa5]");
		Matcher matcher = p.matcher(str);
		return matcher.replaceAll("").trim();
	}
}
