// Stand-in for the QR library's camera scan screen: with no camera, it decodes a picture the user picks.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.uuzuche.lib_zxing.decode.DecodeThread;
import com.uuzuche.lib_zxing.decode.InactivityTimer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Returns extras result_type 1 with result_string, or result_type 2 when no code was read.
 */
public class CaptureActivity extends Activity implements a_2 {
    private DecodeThread decodeThread;
    private InactivityTimer inactivityTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No viewfinder to mark possible result points on.
        decodeThread = new DecodeThread(this, null, null, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
            }
        });
        decodeThread.start();
        inactivityTimer = new InactivityTimer(this);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decodeBitmap(data.getData(), options);
            // About screen size is enough for a code and far smaller than a camera photo.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth / c.screenWidthPx, options.outHeight / c.screenHeightPx));
            options.inJustDecodeBounds = false;
            bitmap = decodeBitmap(data.getData(), options);
        } catch (IOException e) {
        }
        if (bitmap == null) {
            onDecoded(null);
        } else {
            decodeThread.getHandler().obtainMessage(0, bitmap).sendToTarget();
        }
    }

    private Bitmap decodeBitmap(Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    @Override
    public void onDecoded(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent result = new Intent();
                result.putExtra("result_type", text != null ? 1 : 2);
                result.putExtra("result_string", text);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        decodeThread.getHandler().getLooper().quit();
        super.onDestroy();
    }
}
