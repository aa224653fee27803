/*
 * Shows the login accounts saved in SharedPrefs under "loginAccounts" as one comma-joined string,
 * and lets the user pick one, delete one after confirming, or ask to add a new one. createView
 * builds the action bar, the delete-mode toggle, the list and the add button, then calls
 * loadAccounts, which needs recyclerView, adapter and noDataView to exist already. The account to
 * highlight comes from the "_name" argument that onFragmentCreate reads, normally set through
 * instance(). Choices go back to the host through AccountListListener, and a deletion rewrites
 * both the stored string and the adapter's list before asking the host to reload its user.
 */
package io.evvotec.game.eth.btc.ui.activity.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.adapter.AccountListAdapter;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.ConfirmDialog;
import io.evvotec.game.eth.btc.ui.components.NoDataView;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import recyclerview.WrapContentLinearLayoutManager;

public class AccountListFragment extends BaseFragment {

    /**
     * Callbacks to the host: onAdd for the add button, onSelect with the tapped account, and
     * reLoadUser after a deletion; each is invoked only when a listener has been set.
     */
    public interface AccountListListener {
        void onAdd();
        void onSelect(String account);
        void reLoadUser();
    }

    private Context context;
    private NoDataView noDataView;
    private RecyclerView recyclerView;
    private AccountListAdapter adapter;
    /**
     * Filled from the stored string by loadAccounts and then handed to the adapter as its data.
     */
    private List<String> accounts = new ArrayList<>();
    /**
     * Flipped by the action bar delete icon and forwarded to the adapter on every tap.
     */
    private boolean isDeleteMode;
    /**
     * Read from the "_name" argument and passed to the adapter so it can mark that account.
     */
    private String selectedAccount;
    private AccountListListener listener;

    public AccountListFragment(Bundle args) {
        super(args);
    }

    @Override
    public String Tag() {
        return "AccountListActivity";
    }

    /**
     * Sets up the recycler view, then splits the stored string on commas, e.g. "alice,bob" gives
     * [alice, bob] and "alice" gives [alice]; Java's split drops trailing empty pieces but keeps
     * inner ones, so "a,,b" gives [a, "", b]. An empty stored string leaves the list untouched,
     * which on first load means empty, so the no-data view is shown.
     */
    private void loadAccounts() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // saved accounts are stored as one comma separated string
        String loginAccounts = SharedPrefs.getString("loginAccounts", "");
        if(! "".equals(loginAccounts)) {
            accounts.clear();
            if(loginAccounts.contains(",")) {
                for (String s : loginAccounts.split(",")) {
                    accounts.add(s);
                }
            } else {
                accounts.add(loginAccounts);
            }
        }

        // The selection is passed to the adapter before its data so rows are bound with the
        // highlight already known.
        if(accounts.size() >= 1) {
            noDataView.setVisibility(View.GONE);
            adapter.setSelect(selectedAccount);
            adapter.setData(accounts);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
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
                // Only id -1, handled as the back button, does anything here: it closes the
                // fragment.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        setTitle(AppResources.getString(R.string.account_list_title));

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.ic_delete);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setBackgroundDrawable(AppFonts.createBarSelectorDrawable());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (! isDeleteMode) {
                    isDeleteMode = true;
                } else {
                    isDeleteMode = false;
                }
                adapter.isDelete(isDeleteMode);
            }
        });
        // A 48 by 48 frame pinned bottom-right with small dp margins, inserted as child index 1 of
        // the action bar.
        FrameLayout.LayoutParams layoutParams = LayoutHelper.createFrame(48, 48.0f);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.setMargins(0, 0, AndroidUtilities.dp(5.0f), AndroidUtilities.dp(6.0f));
        actionBar.addView(imageView, 1, layoutParams);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        relativeLayout.addView(linearLayout, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        noDataView = new NoDataView(context, R.mipmap.ic_no_data, AppResources.getString(R.string.no_data));
        relativeLayout.addView(noDataView, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

        recyclerView = new RecyclerView(context);
        // Zero height with weight 1 lets the list take all space above the fixed 45-high button
        // added below it.
        linearLayout.addView(recyclerView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 0, 1.0f,
                12,12,12,0));

        adapter = new AccountListAdapter(context);
        adapter.setListener(new AccountListAdapter.AccountListAdapterListener() {
            @Override
            public void onDelete(final String account) {
                // Only the primary action deletes; the secondary and close callbacks leave
                // everything as it was.
                getConfirmDialog().setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onPrimary() {
                        String loginAccounts = SharedPrefs.getString("loginAccounts", "");
                        if (!TextUtils.isEmpty(loginAccounts)) {
                            // Every copy of the account is dropped from the stored string, e.g.
                            // "a,b,a" minus "a" is stored as "b"; removing the last one stores the
                            // empty string that TextUtils.join gives for an empty list.
                            List<String> saved = new ArrayList<>(Arrays.asList(loginAccounts.split(",")));
                            saved.removeAll(Collections.singletonList(account));
                            loginAccounts = TextUtils.join(",", saved);
                            SharedPrefs.setString("loginAccounts", loginAccounts);
                        }

                        // The displayed list is rebuilt from a copy of the adapter's data with
                        // only the first matching entry removed, then swapped in, and the
                        // placeholder follows whether that copy is empty.
                        List<String> list = new ArrayList<>();
                        list.addAll(adapter.getData());
                        Iterator<String> it = list.iterator();
                        while (it.hasNext()) {
                            String s = it.next();
                            if (account.equals(s)) {
                                it.remove();
                                break;
                            }
                        }
                        adapter.setData(list);
                        noDataView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);

                        if (listener != null) {
                            listener.reLoadUser();
                        }
                    }

                    @Override
                    public void onSecondary() {
                    }

                    @Override
                    public void onClose() {
                    }
                }).show(AppResources.getString(R.string.login_delete_tip));
            }

            @Override
            public void onSelect(String account) {
                if(listener != null) {
                    listener.onSelect(account);
                }
                finishFragment();
            }
        });
        recyclerView.setAdapter(adapter);

        Button button = new Button(context);
        button.setText(AppResources.getString(R.string.account_list_add_new_account));
        button.setTextColor(Color.WHITE);
        button.setTextSize(16.0f);
        button.setTypeface(AppFonts.typeface);
        button.setBackgroundColor(0xffe0a363);
        // Asks the host to start adding an account, then closes this list.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onAdd();
                }
                finishFragment();
            }
        });
        linearLayout.addView(button, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 45));

        // Runs last because it configures recyclerView and fills adapter and noDataView, all
        // created above.
        loadAccounts();
        return relativeLayout;
    }

    @Override
    public boolean onFragmentCreate() {
        // Bundle.getString yields null when the fragment was built without the "_name" key, so
        // then no account is passed as selected.
        selectedAccount = arguments.getString("_name");
        return true;
    }

    /**
     * Factory that stores the account to highlight under "_name", the key onFragmentCreate reads
     * back.
     */
    public static AccountListFragment instance(String name) {
        Bundle args = new Bundle();
        args.putString("_name", name);
        return new AccountListFragment(args);
    }

    public void setListener(AccountListListener listener) {
        this.listener = listener;
    }
}
