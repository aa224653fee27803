// Stand-in for the outside download library's downloader: HTTP GET into dir/name on a bounded worker pool.
package a.a.a.a;

import android.content.Context;

import a.a.a.b.a_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class g {
    private static g instance;
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    public static synchronized g getInstance(Context context) {
        if (instance == null) {
            instance = new g();
        }
        return instance;
    }

    /** At most max downloads run at once; the rest wait in order. */
    public void setMaxTask(int max) {
        if (max < pool.getCorePoolSize()) {
            pool.setCorePoolSize(max);
        }
        pool.setMaximumPoolSize(max);
        pool.setCorePoolSize(max);
    }

    /** A null name takes the last segment of the URL's path. */
    public void dlStart(String url, String dir, String name, List<e> headers, a_2 listener) {
        Task task = new Task(url, dir, name, headers, listener);
        tasks.put(url, task);
        pool.execute(task);
    }

    /** Stops the download of url, waiting or running; its listener gets onStop. */
    public void dlCancel(String url) {
        Task task = tasks.get(url);
        if (task != null) {
            task.stopped = true;
            HttpURLConnection connection = task.connection;
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private final class Task implements Runnable {
        private final String url;
        private final String dir;
        private final String name;
        private final List<e> headers;
        private final a_2 listener;
        volatile boolean stopped;
        volatile HttpURLConnection connection;

        Task(String url, String dir, String name, List<e> headers, a_2 listener) {
            this.url = url;
            this.dir = dir;
            this.name = name;
            this.headers = headers;
            this.listener = listener;
        }

        @Override
        public void run() {
            int received = 0;
            try {
                if (stopped) {
                    listener.onStop(received);
                    return;
                }
                listener.onPrepare();
                connection = (HttpURLConnection) new URL(url).openConnection();
                for (e header : headers) {
                    connection.setRequestProperty(header.key, header.value);
                }
                int status = connection.getResponseCode();
                if (status / 100 != 2) {
                    listener.onError(status, connection.getResponseMessage());
                    return;
                }
                String fileName = name != null ? name : new File(new URL(url).getPath()).getName();
                File file = new File(dir, fileName);
                file.getParentFile().mkdirs();
                listener.onStart(fileName, connection.getURL().toString(), connection.getContentLength());
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while (!stopped && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        received += n;
                        listener.onProgress(received);
                    }
                }
                if (stopped) {
                    listener.onStop(received);
                } else {
                    listener.onFinish(file);
                }
            } catch (IOException ex) {
                // A cancel disconnects the connection, which fails a blocked read.
                if (stopped) {
                    listener.onStop(received);
                } else {
                    listener.onError(-1, ex.toString());
                }
            } finally {
                tasks.remove(url, this);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
