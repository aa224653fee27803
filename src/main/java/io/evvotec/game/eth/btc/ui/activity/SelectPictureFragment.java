/*
 * Shows the device's photos in a four-column grid, lets the user mark one, and uploads it as an
 * image for the order whose id arrives in the arguments. createView builds the layout and adapter,
 * then setupRecyclerView checks permissions before loadPhotos fills the grid from MediaStore
 * through getAllPhotos. Tapping the bottom bar compresses the marked file, uploads it, and then
 * hands the returned server path to saveOrderImage. If that save succeeds, a picture-uploaded
 * notification is posted and a preview fragment is presented. selectedImagePath is shared state:
 * the adapter callback sets it, compression replaces it, and the save callback reads it again.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.CtOrderImageRequest;
import io.evvotec.game.eth.btc.ui.adapter.PictureAdapter;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ImageUtils;
import io.evvotec.game.eth.btc.util.LogUtil;
import io.evvotec.game.eth.btc.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectPictureFragment extends BaseFragment {
    public static String TAG = "CtSelectPictureActivity";
    private Context context;
    private RecyclerView recyclerView;
    private PictureAdapter pictureAdapter;
    /**
     * Empty means nothing is selected. Once an upload starts it holds the compressed file's path,
     * which is the path the notification and the preview receive.
     */
    private String selectedImagePath;
    /**
     * Read from the "_id" argument in onFragmentCreate. It is sent with the saved image and passed
     * on to the preview.
     */
    private int id;


    /**
     * Use instance(int) so that the "_id" key that onFragmentCreate reads is present in args.
     */
    public SelectPictureFragment(Bundle args) {
        super(args);
    }

    /**
     * Second step of the upload chain. imgPath is the server-side path returned by uploadImage.
     * The loading dialog opened in uploadSelectedImage stays up until this response arrives, which
     * is why it is dismissed before any branch runs.
     */
    private void saveOrderImage(String imgPath){
        CtOrderImageRequest request = new CtOrderImageRequest();
        request.setId(id);
        request.setImgPath(imgPath);
        ApplicationLoader.apiClient(requestId).saveCtOrderImage(request, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if (result.isOk()){
                    boolean success = (Boolean) result.getData();
                    if (success){
                        ToastUtil.show(AppResources.getString(R.string.ct_upload_success));
                        // The notification carries the local compressed path, not the server path
                        // in imgPath.
                        NotificationCenter.getInstance().postNotification(NotificationCenter.NOTIFICATION_PICTURE_UPLOADED,selectedImagePath);
                        presentFragment(CtPicturePreviewFragment.instance(selectedImagePath,false,id),true);
                    }else{
                        ToastUtil.show(result.getMessage());
                    }
                }else{
                    // A message is shown only when handlerError does not take the error number,
                    // and only if the message is non-empty.
                    if (!handlerError(result.getErrno())){
                        String message = result.getMessage();
                        if (!TextUtils.isEmpty(message)){
                            ToastUtil.show(message);
                        }
                    }
                }
            }
        });


    }

    /**
     * Runs at the end of createView, after the adapter is attached, so a direct call into
     * loadPhotos has pictureAdapter ready to receive data.
     */
    private void setupRecyclerView(){
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ItemSpacingDecoration itemDecoration = new ItemSpacingDecoration();
        recyclerView.addItemDecoration(itemDecoration);
        checkPermissionsThenLoad();
    }

    /**
     * Adds 2dp on every side of each cell. Neighbouring cells therefore end up 4dp apart, and
     * cells on the edge sit 2dp from the list border.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(AndroidUtilities.dp(2),AndroidUtilities.dp(2),AndroidUtilities.dp(2),AndroidUtilities.dp(2));
        }
    }

    /**
     * Does nothing when no picture is marked (empty path). The chain is upload, then
     * saveOrderImage, then preview.
     */
    private void uploadSelectedImage(){
        if (!TextUtils.isEmpty(selectedImagePath)){
            // Replacing selectedImagePath with the compressed file's path means the upload, the
            // notification and the preview all use that file.
            String s = ImageUtils.compressImage(selectedImagePath);
            selectedImagePath = s;
            File file = new File(selectedImagePath);
            // The dialog stays open across both requests. Each failure branch below dismisses it,
            // while the success branch leaves that to saveOrderImage.
            getLoadingDialog().show();
            ApplicationLoader.apiClient(requestId)
                    .uploadImage(file, "file", "appGame/tradeCenter/v4/UploadCurrencyImage",
                    new ApiClient.ResultListener() {
                        @Override
                        public void onResponse(ApiResult result) {
                            if (result.isOk()){
                                String imgPath = (String) result.getData();
                                if (!TextUtils.isEmpty(imgPath)){
                                    saveOrderImage(imgPath);
                                }else{
                                    dismissDialog();
                                    ToastUtil.show(result.getMessage());
                                }
                            }else{
                                dismissDialog();
                                if (!handlerError(result.getErrno())){
                                    String message = result.getMessage();
                                    if (!TextUtils.isEmpty(message)){
                                        ToastUtil.show(message);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * On API 23 and later, both CAMERA and READ_EXTERNAL_STORAGE must be granted. If either is
     * missing, a prompt appears; its OK button requests both with request code 1, and Cancel only
     * closes it, leaving the grid empty. Earlier API levels load directly.
     */
    private void checkPermissionsThenLoad() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(getParentActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    getParentActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                new MaterialDialog.Builder(getParentActivity()).
                        title(R.string.dialog_prompt)
                        .content(R.string.err_request_permission)
                        .positiveText(R.string.ok).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onClick( MaterialDialog dialog,  DialogAction which) {
                        dialog.dismiss();
                        getParentActivity().requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                }).negativeText(R.string.cancel).build().show();
            }else{
                loadPhotos();
            }
        }else{
            loadPhotos();
        }
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            boolean granted = true;
            if (grantResults != null && grantResults.length >= 1) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != 0) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    loadPhotos();
                }else{
                    ToastUtil.show(AppResources.getString(R.string.err_request_permission));
                }
            }
        }
    }

    /**
     * The MediaStore query runs synchronously on the calling thread between show and dismiss.
     * Passing size 100 keeps only images wider and taller than 100 pixels.
     */
    private void loadPhotos() {
        getLoadingDialog().show();
        List<String> photos = getAllPhotos(context,100);
        dismissDialog();
        pictureAdapter.setData(photos);
    }

    /**
     * Stores id under "_id", the key onFragmentCreate reads back.
     */
    public static SelectPictureFragment instance(int id){
        Bundle args = new Bundle();
        args.putInt("_id", id);
        SelectPictureFragment fragment = new SelectPictureFragment(args);
        return fragment;
    }

    @Override
    public String Tag() {
        return TAG;
    }

    @Override
    protected View createView(Context context) {
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(0xffffffff);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 is handled; it closes this fragment.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        setTitle(AppResources.getString(R.string.ct_upload_recharge_pic));

        RelativeLayout rootView = new RelativeLayout(context);

        LinearLayout bottomView = new LinearLayout(context);
        // The id is needed so the grid can be placed ABOVE this bar (see the rule added to params
        // below).
        bottomView.setId(R.id.select_pic_bottom);
        bottomView.setPadding(0,0,AndroidUtilities.dp(20),0);
        bottomView.setBackgroundColor(0xffffffff);
        bottomView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        // The whole bar is clickable, not only the upload text inside it.
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadSelectedImage();
            }
        });
        rootView.addView(bottomView,LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT,50, RelativeLayout.ALIGN_PARENT_BOTTOM));
        TextView uploadText = new TextView(context);
        uploadText.setTextSize(14);
        uploadText.setTypeface(AppFonts.defaultTypeface);
        uploadText.setTextColor(0xffffffff);
        uploadText.setText(AppResources.getString(R.string.ct_upload));
        uploadText.setBackgroundResource(R.drawable.bg_recharge_upload);
        uploadText.setPadding(AndroidUtilities.dp(15),AndroidUtilities.dp(4),AndroidUtilities.dp(15),AndroidUtilities.dp(4));
        bottomView.addView(uploadText,LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,LayoutHelper.WRAP_CONTENT));
        recyclerView = new RecyclerView(context);
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT,LayoutHelper.MATCH_PARENT);
        // Keeps the grid from extending under the bottom bar.
        params.addRule(RelativeLayout.ABOVE,bottomView.getId());
        rootView.addView(recyclerView,params);
        pictureAdapter = new PictureAdapter(context);
        pictureAdapter.setListener(new PictureAdapter.OnPictureSelectListener() {
            @Override
            public void onClick(String path,boolean cancel) {
                if (cancel) {
                    selectedImagePath = "";
                }else{
                    selectedImagePath = path;
                }
                pictureAdapter.setSelecturl(selectedImagePath);
                pictureAdapter.refreshData();

            }
        });
        recyclerView.setAdapter(pictureAdapter);
        setupRecyclerView();
        return rootView;
    }

    // When size > 0, only images wider and taller than size are returned; GIFs and empty files are skipped.
    public List<String> getAllPhotos(Context context,int size){
        // Only the "_data" (DATA) column is read below.
        String[] projection = new String[] { MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.ORIENTATION,
                MediaStore.Images.ImageColumns.DATA };
        Cursor c = null;
        List<String> paths = new ArrayList<>();
        try {
            // An empty selection with null arguments applies no filter. DATE_TAKEN DESC lists the
            // newest photos first.
            c = MediaStore.Images.Media.query(context.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    "", (String[]) null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

            if (c != null) {
                while (c.moveToNext()) {
                    int column_index = c.getColumnIndex("_data");
                    String path = c.getString(column_index);
                    if(!TextUtils.isEmpty(path)){
                        Point p = null;
                        // Dimensions are read only when size > 0. p stays null otherwise and is
                        // dereferenced only under the same condition.
                        if(size>0) {
                            p = ImageUtils.getBitmapPoint(path);
                        }
                        File file = new File(path);
                        if(file.exists()){
                            long length = file.length();
                            if(length>0){
                                if(!path.toLowerCase().endsWith(".gif")) {
                                    if(size>0){
                                        // Both sides must strictly exceed size. With size 100, a
                                        // 1080x100 image is skipped, while a 101x101 image is
                                        // kept.
                                        if (p.x>size&&p.y>size) {
                                            paths.add(path);
                                        }
                                    }else{
                                        paths.add(path);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception ends the scan, and the paths gathered so far are still returned. The
            // finally block closes the cursor either way.
            LogUtil.e(TAG, ""+ex);
        }finally {
            if (c != null) {
                c.close();
            }
        }
        return paths;
    }

    @Override
    public boolean onFragmentCreate() {
        // arguments holds the Bundle given to the constructor. A missing "_id" key yields 0.
        id = arguments.getInt("_id");
        return true;
    }

}
