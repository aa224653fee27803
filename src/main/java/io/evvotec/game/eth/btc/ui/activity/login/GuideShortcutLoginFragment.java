/*
 * Builds a full-screen guide page, shown after a login, that offers a way to open the login
 * settings page or to close the guide. createView stacks a cropped background image under a
 * bottom-centred column of two text buttons, and above that column a right-aligned area holding a
 * person image and two labelled icons for fingerprint and gesture login. The page asks for
 * fullscreen each time it resumes and drops it when it is destroyed.
 */
package io.evvotec.game.eth.btc.ui.activity.login;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.activity.security.LoginSettingFragment;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.ImageView.ScaleType.CENTER_CROP;
import static android.widget.RelativeLayout.ABOVE;
import static android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_PARENT_RIGHT;
import static android.widget.RelativeLayout.CENTER_HORIZONTAL;
import static android.widget.RelativeLayout.LEFT_OF;
import static io.evvotec.game.eth.btc.ui.base.LayoutHelper.createLinear;
import static io.evvotec.game.eth.btc.ui.base.LayoutHelper.createRelative;
import static io.evvotec.game.eth.btc.util.AndroidUtilities.dp;

/**
 * 此处登录从登录成功发起
 */
public class GuideShortcutLoginFragment extends BaseFragment {

    /**
     * Holds the Context handed to createView; it is set there before any view is built.
     */
    private Context context;

    @Override
    public String Tag() {
        // Fixed tag string that BaseFragment can use to identify this page.
        return "GuideShortcutLoginActivity";
    }

    @Override
    protected View createView(Context context) {
        this.context = context;
        // Hides the action bar so the background image can fill the whole screen.
        actionBar.setVisibility( View.GONE );

        RelativeLayout layout = new RelativeLayout( context );

        ImageView headView = new ImageView( context );
        headView.setScaleType( CENTER_CROP );
        headView.setImageResource( R.mipmap.ic_guide_login_bg );
        // Added first so it draws beneath every later child of the RelativeLayout, acting as a
        // backdrop.
        layout.addView( headView, createRelative(MATCH_PARENT,MATCH_PARENT) );

        LinearLayout buttonLayout = new LinearLayout( context );
        // The id lets operationLayout be placed with ABOVE; without it the rule at the operation
        // area could not refer to this column.
        buttonLayout.setId( R.id.guide_login_operation );
        buttonLayout.setOrientation( LinearLayout.VERTICAL );
        // The extra numbers are passed to createRelative with the wrap-content size; the rules
        // below then pin the column to the bottom centre.
        RelativeLayout.LayoutParams lp = createRelative( WRAP_CONTENT,WRAP_CONTENT,0,0,0,40 );
        lp.addRule( ALIGN_PARENT_BOTTOM );
        lp.addRule( CENTER_HORIZONTAL );
        layout.addView( buttonLayout, lp );

        TextView openText = new TextView( context );
        openText.setTextColor( Color.WHITE );
        openText.setTextSize( 16 );
        openText.setTypeface( AppFonts.typeface );
        openText.setBackgroundResource( R.mipmap.ic_guide_login_btn_bg );
        openText.setText( AppResources.getString( R.string.login_go_setting ) );
        openText.setGravity( Gravity.CENTER );
        openText.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Opens LoginSettingFragment so the user can turn on a shortcut login method right
                // away.
                presentFragment( new LoginSettingFragment(),true );
            }
        } );
        buttonLayout.addView( openText,createLinear( 140,35 ) );

        TextView laterText = new TextView( context );
        laterText.setTextColor( 0xff0e2440 );
        laterText.setTextSize( 16 );
        laterText.setTypeface( AppFonts.typeface );
        laterText.setText( AppResources.getString( R.string.login_later ) );
        laterText.setGravity( Gravity.CENTER );
        laterText.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Closes the guide and leaves the login settings unchanged.
                finishFragment();
            }
        } );
        // Same 140 by 35 size as the settings button, with an extra value passed to createLinear
        // to space it from the button above.
        buttonLayout.addView( laterText,createLinear( 140,35,0f,8f,0f,0f ) );

        RelativeLayout operationLayout = new RelativeLayout( context );
        lp = createRelative( MATCH_PARENT,MATCH_PARENT,0,0,0,65 );
        // Filling the parent but staying above the button column makes the illustration area end
        // where the buttons begin.
        lp.addRule( ABOVE,buttonLayout.getId() );
        lp.addRule( ALIGN_PARENT_RIGHT );
        layout.addView( operationLayout,lp );

        ImageView iconImage = new ImageView( context );
        // The id is needed by the LEFT_OF rule that places the fingerprint label beside this
        // image.
        iconImage.setId( R.id.guide_login_person );
        iconImage.setScaleType( CENTER_CROP );
        iconImage.setImageResource( R.mipmap.ic_guide_login_person );
        lp = createRelative( WRAP_CONTENT,WRAP_CONTENT,0,0,35,0 );
        lp.addRule( ALIGN_PARENT_RIGHT );
        lp.addRule( ALIGN_PARENT_BOTTOM );
        operationLayout.addView( iconImage,lp );

        TextView fingerOpen = new TextView( context );
        // The id is needed by the ABOVE rule that stacks the gesture label over this one.
        fingerOpen.setId( R.id.guide_login_finger );
        fingerOpen.setTextSize( 16 );
        fingerOpen.setTextColor( 0xff2771a6 );
        fingerOpen.setTypeface( AppFonts.typeface );
        fingerOpen.setText( AppResources.getString( R.string.login_pwd_finger ) );
        fingerOpen.setGravity( Gravity.CENTER_HORIZONTAL );
        fingerOpen.setCompoundDrawablePadding( dp(6) );
        // The second argument position is the top drawable, so the icon sits above the text, with
        // the 6 dp gap set just before.
        fingerOpen.setCompoundDrawablesWithIntrinsicBounds( 0,R.mipmap.ic_guide_login_finger,0,0 );
        lp = createRelative( WRAP_CONTENT,WRAP_CONTENT,0,0,50,60 );
        lp.addRule( LEFT_OF,iconImage.getId() );
        lp.addRule( ALIGN_PARENT_BOTTOM );
        operationLayout.addView( fingerOpen,lp );

        TextView lockOpen = new TextView( context );
        lockOpen.setTextSize( 16 );
        lockOpen.setTextColor( 0xff2771a6 );
        lockOpen.setTypeface( AppFonts.typeface );
        lockOpen.setText( AppResources.getString( R.string.login_pwd_gesture ) );
        lockOpen.setGravity( Gravity.CENTER_HORIZONTAL );
        lockOpen.setCompoundDrawablePadding( dp(6) );
        lockOpen.setCompoundDrawablesWithIntrinsicBounds( 0,R.mipmap.ic_guide_login_gesture,0,0 );
        // Only the ABOVE rule ties this label to the fingerprint label; its horizontal place comes
        // from the values passed to createRelative.
        lp = createRelative( WRAP_CONTENT,WRAP_CONTENT,140,0,0,20 );
        lp.addRule( ABOVE,fingerOpen.getId() );
        operationLayout.addView( lockOpen,lp );

        return layout;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Leaves fullscreen when the page is torn down so the next page is not left in fullscreen.
        requestFullscreen( false );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asked again on every resume, for example after coming back from the settings page,
        // rather than once at creation.
        requestFullscreen( true );
    }
}
