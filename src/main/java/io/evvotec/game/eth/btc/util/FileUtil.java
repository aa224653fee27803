package io.evvotec.game.eth.btc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.R;

/**
 * The app's temp folder ("tmp" in the external cache, or in the internal cache when there is no
 * external storage) and the file operations around it.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * Created if missing.
     */
    public static String getTempFolder() {
        File root = ApplicationLoader.applicationContext.getExternalCacheDir();
        if (root == null) {
            root = ApplicationLoader.applicationContext.getCacheDir();
        }
        File folder = new File(root, "tmp");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * Where a downloaded upgrade package is written. It lives in the temp folder, so the next
     * clearTmpFolder removes it.
     */
    public static File getOutputTempApk() {
        return new File(getTempFolder(), "upgrade.apk");
    }

    public static void clearTmpFolder() {
        File[] files = new File(getTempFolder()).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.delete()) {
                LogUtil.d(TAG, "cannot delete " + file.getAbsolutePath());
            }
        }
    }

    /**
     * Copies from over to, replacing to.
     */
    public static void copyFile(String from, String to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Adds the image to the gallery's pictures and tells the user whether it worked. Needs the
     * storage permission, which callers obtain first.
     */
    public static void saveTempImageToFolder(Bitmap image, Context context) {
        String url = null;
        try {
            url = MediaStore.Images.Media.insertImage(context.getContentResolver(), image,
                    "IMG_" + System.currentTimeMillis(), null);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        ToastUtil.show(AppResources.getString(url != null ? R.string.save_image_success : R.string.save_image_failure));
    }
}
