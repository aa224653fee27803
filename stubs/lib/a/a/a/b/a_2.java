// Stand-in for the outside download library's listener; g calls it on its worker thread.
package a.a.a.b;

import java.io.File;

public interface a_2 {

    void onPrepare();

    void onStart(String fileName, String realUrl, int fileLength);

    /** Bytes received so far. */
    void onProgress(int progress);

    void onFinish(File file);

    void onError(int code, String message);

    /** Bytes received before the download was cancelled. */
    void onStop(int progress);
}
