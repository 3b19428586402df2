/* Stand-in for xUtils 2's BitmapUtils (not served by any registry): display(ImageView, url) fetches
   the image on a background thread (served http-request), decodes it with BitmapFactory and sets it
   on the main thread, unless the view was given another url meanwhile. Bitmaps stay in a memory
   cache; with the disk cache enabled (off by default) the fetched bytes are kept as files under the
   given folder, oldest removed past the limit. Cache sizes are in KB. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Fetches images for image views on a three-thread daemon pool, with a url-keyed LRU memory cache
 * weighed in KB and an optional disk cache. Each display call records the view's wanted url first,
 * so an empty url or a later call stops a slower earlier fetch from setting its image. Disk files
 * are named from the url's name-based UUID, and a disk hit refreshes the file's time, so trimming
 * deletes the least recently used files first.
 */
public class BitmapUtils {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BitmapUtils");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Map<ImageView, String> wanted = new WeakHashMap<>(); // main thread only
    private final LruCache<String, Bitmap> memory;
    private final File diskDir;
    private final long diskLimit;
    private volatile boolean diskEnabled;

    public BitmapUtils(Context context) {
        this(context, new File(context.getCacheDir(), "bitmaps").getPath(),
                (int) (Runtime.getRuntime().maxMemory() / 1024 / 8), 50 * 1024);
    }

    public BitmapUtils(Context context, String diskCachePath, int memCacheSize, int diskCacheSize) {
        memory = new LruCache<String, Bitmap>(Math.max(1, memCacheSize)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
        diskDir = new File(diskCachePath);
        diskLimit = diskCacheSize * 1024L;
    }

    public void configDiskCacheEnabled(boolean enabled) {
        diskEnabled = enabled;
    }

    public void display(final ImageView view, final String url) {
        wanted.put(view, url);
        if (TextUtils.isEmpty(url)) return;
        Bitmap hit = memory.get(url);
        if (hit != null) {
            view.setImageBitmap(hit);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap == null) return;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        memory.put(url, bitmap);
                        if (url.equals(wanted.get(view))) view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private Bitmap load(String url) {
        File file = new File(diskDir, "bmp_" + UUID.nameUUIDFromBytes(url.getBytes()));
        try {
            if (diskEnabled && file.isFile()) {
                file.setLastModified(System.currentTimeMillis());
                return BitmapFactory.decodeFile(file.getPath());
            }
            HttpRequest request = HttpRequest.get(url).connectTimeout(15000).readTimeout(15000);
            if (!request.ok()) return null;
            byte[] bytes = request.bytes();
            if (diskEnabled) save(file, bytes);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    private synchronized void save(File file, byte[] bytes) throws Exception {
        diskDir.mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        File[] kept = diskDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                return f.getName().startsWith("bmp_");
            }
        });
        if (kept == null) return;
        Arrays.sort(kept, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long total = 0;
        for (File f : kept) total += f.length();
        for (int i = 0; i < kept.length && total > diskLimit; i++) {
            total -= kept[i].length();
            kept[i].delete();
        }
    }
}
