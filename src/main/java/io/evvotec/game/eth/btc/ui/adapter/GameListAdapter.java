/*
 * Builds each row in code. GameViewHolder lays out a horizontal LinearLayout with an icon, a
 * column of three single-line texts and the fee button. onBindViewHolder fills these from GameInfo
 * and installs both click listeners again for the current game. setData replaces the list and
 * ignores a null one. A tap on the row and a tap on the fee button both go to the
 * GameClickListener set at tap time, with the game id and a 0 or 1 flag fixed when the row was
 * bound.
 */
package io.evvotec.game.eth.btc.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.model.GameInfo;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lobby game rows: icon, title, subtitle and player count. Games that show the fee button get a
 * free-play button beside the row. Both clicks pass the game id and 1 when the fee button is
 * shown for the game, else 0.
 */
public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.GameViewHolder> {

    private List<GameInfo> items;
    private Context context;
    private GameClickListener listener;

    public GameListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setData(List<GameInfo> records) {
        if (records != null) {
            items.clear();
            items.addAll(records);
            notifyDataSetChanged();
        }
    }

    public void setListener(GameClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GameViewHolder(new LinearLayout(context));
    }

    @Override
    public void onBindViewHolder(GameViewHolder holder, int position) {
        final GameInfo game = items.get(position);
        // Worked out once per bind and held by both listeners, so a change to the GameInfo after
        // binding reaches a click only once the row is bound again. A game with isShowFee true
        // gives 1.
        final int feeEnabled = game.isShowFee() ? 1 : 0;
        holder.iconView.setImageResource(game.getResId());
        holder.titleView.setText(game.getTitle());
        holder.subTitleView.setText(game.getSubTitle());
        holder.peopleView.setText(game.getCountPeople());
        // GONE takes the button out of the layout, so the weighted text column widens to the row's
        // right edge.
        holder.feeView.setVisibility(game.isShowFee() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(game.getId(), feeEnabled);
                }
            }
        });
        // A GONE view takes no touches, so onFeeClick only arrives from a visible button, and then
        // the flag is 1.
        holder.feeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFeeClick(game.getId(), feeEnabled);
                }
            }
        });
    }

    class GameViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView subTitleView;
        private TextView peopleView;
        private TextView feeView;

        GameViewHolder(LinearLayout row) {
            super(row);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackgroundDrawable(AppFonts.createListSelectorDrawable(context));
            row.setLayoutParams(LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 80));

            iconView = new ImageView(context);
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(iconView, LayoutHelper.createLinear(56, 56, 12, 0, 12, 0));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 gives the text column whatever the icon and the fee button
            // leave.
            row.addView(texts, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f));

            titleView = addText(texts, 16, 0xffffffff, AppFonts.medium);
            subTitleView = addText(texts, 12, 0xff869fba, AppFonts.regular);
            peopleView = addText(texts, 12, 0xff3b80d4, AppFonts.regular);

            feeView = new TextView(context);
            feeView.setTextSize(12);
            feeView.setTextColor(0xffffffff);
            feeView.setTypeface(AppFonts.medium);
            feeView.setGravity(Gravity.CENTER);
            feeView.setBackgroundResource(R.drawable.bg_circle_rect_green);
            // The label is set once when the holder is made, so every row shows the same button
            // text.
            feeView.setText(AppResources.getString(R.string.game_free));
            row.addView(feeView, LayoutHelper.createLinear(70, 26, 8, 0, 12, 0));
        }

        /**
         * Each call appends to the parent, so the call order above sets the stacking from top to
         * bottom: title, subtitle, player count.
         */
        private TextView addText(LinearLayout parent, int size, int color, Typeface typeface) {
            TextView textView = new TextView(context);
            textView.setTextSize(size);
            textView.setTextColor(color);
            textView.setTypeface(typeface);
            textView.setSingleLine();
            parent.addView(textView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
            return textView;
        }
    }

    public interface GameClickListener {
        void onClick(String gameId, int feeEnabled);

        void onFeeClick(String gameId, int feeEnabled);
    }
}
