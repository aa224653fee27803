/*
 * Lazily created singleton that downloads a URL into a temp folder and then copies the file to a
 * caller-chosen path. download() sends two fixed headers and passes an anonymous listener. That
 * listener records the expected length in onStart, turns byte progress into a percentage, and in
 * onFinish checks that the file exists and matches that length before copying it and deleting the
 * temp file. Outcomes reach the optional DownloadCallback as onFinish or as error codes: 1 for a
 * listener error, -1 for a stop, -2 for a failed copy, -3 for a missing file and -4 for a length
 * mismatch.
 */
package io.evvotec.game.eth.btc;

import a.a.a.a.e;
import a.a.a.a.g;
import a.a.a.b.a_2;

import io.evvotec.game.eth.btc.util.FileUtil;
import io.evvotec.game.eth.btc.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadController {
    private volatile static DownloadController instance = null;

    private DownloadController() {
        // Field initializers run before this body, so downloader already exists when 20 is passed
        // to setMaxTask.
        downloader.setMaxTask(20);
    }

    public static DownloadController getInstance() {
        DownloadController localInstance = instance;
        if (localInstance == null) {
            synchronized (DownloadController.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new DownloadController();
                }
            }
        }
        return localInstance;
    }

    public interface DownloadCallback {

        void onFinish();

        void onError(int errCode);

        void onPrepare();

        void onProgress(int i);
    }

    /**
     * Built from ApplicationLoader.applicationContext when the singleton is created, so the first
     * getInstance() call should come after Application.onCreate() has set that context.
     */
    private final g downloader = g.getInstance(ApplicationLoader.applicationContext);

    public void cancel(String url){
        downloader.dlCancel(url);
    }


    public void download(final String url, final String path, final DownloadCallback result) {
        List<e> httpHeader = new ArrayList<>();

        // Every request carries this fixed User-Agent and an empty Content-Type header.
        e headerEntityUserAgent = new e("User-Agent", "UFile Android/1.0.1");

        httpHeader.add(headerEntityUserAgent);
        e headerEntityContentType = new e("Content-Type", "");

        httpHeader.add(headerEntityContentType);


        downloader.dlStart(url, FileUtil.getTempFolder(), null, httpHeader, new a_2() {
            // Each download() call gets its own listener, so this length belongs to one transfer,
            // and it stays 0 until onStart sets it.
            private int contentLength;
            @Override
            public void onError(int statusCode, String errMsg) {
                LogUtil.d("DownloadController",String.format("download file,error:%s,status:%s",errMsg,statusCode));
                if(result != null){
                    result.onError(1);
                }
            }

            @Override
            public void onFinish(File file) {
                LogUtil.d("DownloadController","download file succ ,url:"+url+",path:"+file.getAbsolutePath());
                // Checked in order: a missing file reports -3, then a size differing from the
                // length given to onStart reports -4, and only a file passing both checks is
                // copied.
                if (!file.exists()){
                    LogUtil.d("DownloadController","download file err: file not exist");
                    if(result != null){
                        result.onError(-3);
                    }
                }else if (file.length() != contentLength) {
                    LogUtil.d("DownloadController","download file err: file length error");
                    if(result != null){
                        result.onError(-4);
                    }
                }else{
                    try {
                        // On copy failure the temp file is removed, -2 is reported and the method
                        // returns, so onFinish is not called. On success the temp file is deleted
                        // before onFinish.
                        FileUtil.copyFile(file.getAbsolutePath(),path);
                    } catch (Exception e) {
                        LogUtil.e("DownloadController",e);
                        file.delete();
                        if(result != null){
                            result.onError(-2);
                        }
                        return;
                    }
                    file.delete();
                    if(result != null){
                        result.onFinish();
                    }
                }
            }

            @Override
            public void onPrepare() {
                LogUtil.d("DownloadController","download file onPrepare");
                if(result != null){
                    result.onPrepare();
                }
            }

            @Override
            public void onProgress(int progress) {
                // Example: 512000 of 1024000 bytes gives round(50.0) = 50. While contentLength is
                // still 0, the float division gives Infinity, or NaN at progress 0, which
                // Math.round turns into Integer.MAX_VALUE or 0.
                int processIndex = Math.round(progress*100f/contentLength);
                LogUtil.d("DownloadController","download file onProgress,length: "+progress + " progress:" + processIndex);
                if(result != null){
                    result.onProgress(processIndex);
                }
            }

            @Override
            public void onStart(String fileName, String realUrl, int fileLength) {
                LogUtil.d("DownloadController","download file onstart,fileName:"+fileName+",url:"+realUrl + ",fileLen:"+fileLength);
                contentLength = fileLength;
            }

            @Override
            public void onStop(int i) {
                LogUtil.d("DownloadController","download file onStop: ");
                if(result != null){
                    // A stop is always reported as error -1, and the stop value i is not passed
                    // on.
                    result.onError(-1);
                }
            }

        });
    }
}
