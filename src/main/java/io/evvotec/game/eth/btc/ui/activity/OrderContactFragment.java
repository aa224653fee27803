/*
 * Shows the contact details of the user attached to an order: UID, real name, phone and email,
 * each in its own row. The order travels through a Bundle. instance stores it under "_bean",
 * onFragmentCreate reads it back, createView builds empty rows, and onResume fills them from the
 * order's user info. Tapping the name, phone or email row copies its shown value to the clipboard.
 * A phone tap also runs callPhone, which on Android 6.0 and above checks CALL_PHONE and may show a
 * prompt and a permission request before the dialer opens. The permission result comes back
 * through onRequestPermissionsResultFragment, which reads the number callPhone saved in
 * phoneNumber.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.model.OtcOrderDetail;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;

/*订单详情联系人*/
public class OrderContactFragment extends BaseFragment {
    /**
     * Returned by Tag().
     */
    public static String tagName = "OrderDetailsContactActivity";

    private Context context;
    /**
     * Read from the arguments in onFragmentCreate; stays null when the "_bean" key is absent, and
     * then onResume leaves every row empty.
     */
    private OtcOrderDetail order;
    private ContactRow uidRow;
    private ContactRow nameRow;
    private ContactRow phoneRow;
    private ContactRow emailRow;

    public OrderContactFragment(Bundle e) {
        super(e);
    }

    /**
     * The "_bean" key must match the key read in onFragmentCreate, and the order must be
     * Serializable for putSerializable.
     */
    public static OrderContactFragment instance(OtcOrderDetail order) {
        Bundle b = new Bundle();
        b.putSerializable("_bean", order);
        return new OrderContactFragment(b);
    }

    @Override
    public String Tag() {
        return tagName;
    }

    @Override
    protected View createView(Context context) {
        // Kept for the MaterialDialog built later in callPhone, which runs outside createView.
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // -1 is the back button
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        setTitle(AppResources.getString(R.string.otc_order_details_contact_info));

        LinearLayout con = new LinearLayout(context);
        con.setOrientation(LinearLayout.VERTICAL);
        con.setBackgroundColor(0xfff1f1f1);

        // The UID row gets no copy icon and no click listener, so it only displays the value.
        uidRow = new ContactRow(context, AppResources.getString(R.string.otc_order_details_contact_info_uid), true);
        con.addView(uidRow, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        nameRow = new ContactRow(context, AppResources.getString(R.string.otc_order_details_name), true);
        nameRow.showCopy();
        nameRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getValue returns the trimmed text, so surrounding spaces are not copied.
                AndroidUtilities.saveToClipboard(nameRow.getValue());
            }
        });
        con.addView(nameRow, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        phoneRow = new ContactRow(context, AppResources.getString(R.string.register_phone), true);
        phoneRow.showCopy();
        phoneRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the number and then starts the dial flow with the same trimmed string.
                String pn = phoneRow.getValue();
                AndroidUtilities.saveToClipboard(pn);
                callPhone(pn);
            }
        });
        con.addView(phoneRow, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        // Passing false leaves out the divider because this is the last row.
        emailRow = new ContactRow(context, AppResources.getString(R.string.register_email), false);
        emailRow.showCopy();
        emailRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtilities.saveToClipboard(emailRow.getValue());
            }
        });
        con.addView(emailRow, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The rows are still empty here; onResume fills them once the view exists.
        return con;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no order or user info, nothing is filled or hidden and all four rows show with
        // blank values.
        if (order != null && order.getUserInfo() != null) {
            OtcOrderDetail.UserInfo ui = order.getUserInfo();
            // Unlike the other rows, the UID row is never hidden.
            uidRow.setValue(ui.getId() + "");
            if (!TextUtils.isEmpty(ui.getRealName())) {
                nameRow.setValue(ui.getRealName());
            } else {
                // Rows are hidden but never made visible again; because order is fixed for the
                // fragment's life, each resume gives the same result.
                nameRow.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(ui.getMobile())) {
                phoneRow.setValue(ui.getMobile());
            } else {
                phoneRow.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(ui.getEmail())) {
                emailRow.setValue(ui.getEmail());
            } else {
                emailRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call; for example
     * "123" becomes the URI "tel:123".
     */
    public void diallPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        getParentActivity().startActivity(intent);
    }

    @Override
    public boolean onFragmentCreate() {
        // Reads back the order stored by instance; a missing key yields null, and the cast of null
        // succeeds.
        order = (OtcOrderDetail) arguments.getSerializable("_bean");
        return true;
    }

    /**
     * Holds the number between callPhone and the permission callback, because that callback
     * receives only the request code and the results.
     */
    private String phoneNumber;

    private void callPhone(String phone) {
        // Saved before any branch so that the later permission result dials the same number.
        phoneNumber = phone;
        // Android 6.0 以上要进行动态获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Context.checkSelfPermission exists only from API 23, which is why it sits inside the
            // SDK check.
            int hasCallPhone = getParentActivity().checkSelfPermission(Manifest.permission.CALL_PHONE);
            // Without the grant, nothing dials until the user presses OK in the prompt; Cancel has
            // no callback, so that path ends without opening the dialer.
            if (hasCallPhone != PackageManager.PERMISSION_GRANTED) {
                // 没有获取权限提示一下并请求权限
                new MaterialDialog.Builder(context)
                        .title(R.string.dialog_prompt)
                        .content(R.string.err_request_permission)
                        .positiveText(R.string.ok)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @RequiresApi(api = Build.VERSION_CODES.M)
                            @Override
                            public void onClick(MaterialDialog dialog,
                                                DialogAction which) {
                                // Closes the prompt first so the system permission dialog is not
                                // stacked on top of it.
                                dialog.dismiss();
                                // Request code 1 must match the check in
                                // onRequestPermissionsResultFragment, which dials on any answer.
                                getParentActivity().requestPermissions(
                                        new String[]{Manifest.permission.CALL_PHONE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                            }
                        }).negativeText(R.string.cancel).build().show();
            } else {
                // Permission is already granted, so the dialer opens directly.
                diallPhone(phone);
            }
        } else {
            // Below API 23, permissions are granted at install time, so no runtime check is made.
            diallPhone(phone);
        }
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        // The dialer (ACTION_DIAL) needs no permission, so it opens whatever the answer, an empty
        // result array as for a cancelled request included.
        if (requestCode == 1 && grantResults != null) {
            // Starts as true, so an empty result array counts as all granted and shows no toast.
            boolean per = true;
            // A single denied permission, including READ_EXTERNAL_STORAGE, shows the toast.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    per = false;
                    break;
                }
            }
            if (!per) { // 没有请求到权限的提示
                ToastUtil.show(AppResources.getString(R.string.err_request_permission));
            }
            // Uses the number saved by callPhone, since the result arrives long after that call
            // returned.
            diallPhone(phoneNumber);
        }
    }

    /**
     * A vertical row made of a clickable RelativeLayout of fixed height, with the label on the
     * left and the value on the right, plus an optional thin divider below it.
     */
    class ContactRow extends LinearLayout {
        private TextView valueView;
        private RelativeLayout container;

        /**
         * b controls whether the divider view is added under the row.
         */
        public ContactRow(Context context, String label, boolean b) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            setBackgroundColor(Color.WHITE);
            container = new RelativeLayout(context);
            // The selector and padding belong to the inner container, so pressed feedback and
            // clicks cover the labelled area but not the divider.
            container.setBackgroundDrawable(AppFonts.createListSelectorDrawable(context));
            container.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
            addView(container, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 48));

            TextView labelView = new TextView(context);
            labelView.setTextSize(14);
            labelView.setTextColor(0xff254566);
            labelView.setTypeface(AppFonts.typeface);
            labelView.setText(label);
            container.addView(labelView, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_VERTICAL));

            valueView = new TextView(context);
            valueView.setTextSize(14);
            valueView.setTypeface(AppFonts.typeface);
            valueView.setTextColor(0xff254566);
            // Sets the gap between the value text and the copy icon added by showCopy.
            valueView.setCompoundDrawablePadding(AndroidUtilities.dp(5));
            RelativeLayout.LayoutParams lp = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Right alignment keeps the value opposite the label, which is centred vertically on
            // the left.
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            container.addView(valueView, lp);

            if (b) {
                View view = new View(context);
                view.setBackgroundColor(0xfff1f1f1);
                addView(view, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }

        public String getValue() {
            // Trimmed text of the value view; an empty string until setValue is given a non-empty
            // value.
            return valueView.getText().toString().trim();
        }

        @Override
        public void setOnClickListener(final View.OnClickListener listener) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }

        public void setValue(String value) {
            // A null or empty value is ignored, so the previous text stays.
            if (!TextUtils.isEmpty(value)) {
                valueView.setText(value);
            }
        }

        public void showCopy() {
            // Puts the copy icon at the right end of the value text, with the padding set in the
            // constructor.
            valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_copy, 0);
        }
    }
}
