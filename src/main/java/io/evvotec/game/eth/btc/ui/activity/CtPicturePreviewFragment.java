/*
 * Shows one picture by URL full screen, with an optional bottom bar that opens a picture picker
 * for the same id. instance packs the URL, the hide flag and the id into arguments, and
 * onFragmentCreate reads them back into fields. createView builds the image above the bar and then
 * calls updateVisibility, which relies on those fields. The image is loaded through
 * ApplicationLoader.imageLoader with a Glide request listener, and a grey background serves as
 * placeholder until the picture arrives.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

public class CtPicturePreviewFragment extends BaseFragment {

    public static String titleTag = "CtPicturePreviewActivity";

    private Context context;
    private ImageView previewImage;
    private String imageUrl;
    private LinearLayout bottomBar;
    /**
     * When true, the re-upload bar is removed and only the image remains.
     */
    private boolean hideUpload;
    /**
     * Id handed on to SelectPictureFragment when the bar is tapped.
     */
    private int id;

    /**
     * Hides the bar if requested, then starts the image load; createView calls it once, after both
     * views exist.
     */
    private void updateVisibility() {
        if (hideUpload) {
            bottomBar.setVisibility(View.GONE);
        }
        loadImage();
    }

    private void loadImage() {
        // The grey shows while loading and stays if loading fails; it turns transparent only once
        // a drawable is ready.
        previewImage.setBackgroundColor(0xffc1cedc);
        ApplicationLoader.imageLoader
                .load(imageUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        previewImage.setBackgroundColor(0xffc1cedc);
                        // Returning false from either callback leaves Glide to put the result or
                        // error drawable on the target as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        previewImage.setBackgroundColor(Color.TRANSPARENT);
                        return false;
                    }
                })
                .into(previewImage);
    }

    private void openUpload() {
        presentFragment(SelectPictureFragment.instance(id), true);
    }

    public CtPicturePreviewFragment(Bundle arguments) {
        super(arguments);
    }

    /**
     * The keys here must match the ones read back in onFragmentCreate.
     */
    public static CtPicturePreviewFragment instance(String imageUrl, boolean hideUpload, int id){
        Bundle bundle = new Bundle();
        bundle.putString("_url", imageUrl);
        bundle.putBoolean("is_hide_upload", hideUpload);
        bundle.putInt("_id", id);
        return new CtPicturePreviewFragment(bundle);
    }

    @Override
    public String Tag() {
        return titleTag;
    }

    @Override
    protected View createView(final Context context) {
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        setTitle(AppResources.getString(R.string.ct_see_upload_recharge_pic));

        RelativeLayout relativeLayout = new RelativeLayout(context);

        bottomBar = new LinearLayout(context);
        // The bar needs an id so that the image's ABOVE rule can refer to it.
        bottomBar.setId(R.id.preview_pic_bottom);
        bottomBar.setPadding(0, 0, AndroidUtilities.dp(20), 0);
        bottomBar.setBackgroundColor(Color.WHITE);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // The whole bar is clickable, not only the label inside it.
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUpload();
            }
        });
        relativeLayout.addView(bottomBar, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, 50, RelativeLayout.ALIGN_PARENT_BOTTOM));

        TextView tips = new TextView(context);
        tips.setTextSize(14);
        tips.setTypeface(AppFonts.typeface);
        tips.setTextColor(0xffffffff);
        tips.setText(AppResources.getString(R.string.ct_re_upload));
        tips.setBackgroundResource(R.drawable.bg_recharge_upload);
        tips.setPadding(
                AndroidUtilities.dp(15),
                AndroidUtilities.dp(4),
                AndroidUtilities.dp(15),
                AndroidUtilities.dp(4)
        );
        bottomBar.addView(tips, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        previewImage = new ImageView(context);
        // CENTER_CROP fills the whole area and crops the overflow while keeping the aspect ratio.
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams layoutParams = LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT);
        // Keeps the image from drawing under the bar.
        layoutParams.addRule(RelativeLayout.ABOVE, bottomBar.getId());
        relativeLayout.addView(previewImage, layoutParams);

        updateVisibility();

        return relativeLayout;
    }

    @Override
    public boolean onFragmentCreate() {
        // Missing keys read as null, false and 0, so a bare bundle gives an empty preview with the
        // bar visible.
        imageUrl = arguments.getString("_url");
        hideUpload = arguments.getBoolean("is_hide_upload");
        id = arguments.getInt("_id");

        return true;
    }
}
