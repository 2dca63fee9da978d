/*
 * Decodes image files from disk paths on a background pool, keeps decoded bitmaps in a memory
 * cache sized to an eighth of the heap limit, and delivers results to ImageViews on the main
 * thread. load tags the view with the requested path, then serves a cached bitmap at once or
 * decodes it on the pool; sendMessage wraps the outcome in an ImageHolder and posts it to
 * mHandler. The handler drops a result if the view was collected or its tag now names another
 * path, so a reused view shows only its latest request. One shared instance is built lazily by
 * getInstance.
 */
package com.weldarix.xinsiji.utils.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;
import android.widget.ImageView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 简单封装的图片加载
 */
public class HWImageLoader {

    private static final int SUCCESS = 1;
    private static final int FAILURE = 2;

    /**
     * Runs on the main looper, so view updates and callbacks always happen on the UI thread, even
     * for a cache hit found in load.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    ImageHolder imageHolderSuccess = (ImageHolder) msg.obj;
                    ImageView imageView = imageHolderSuccess.imageViewRef.get();
                    if (imageView == null) {
                        return;
                    }
                    // If the view was reused for another path after this request, its tag no
                    // longer matches and the result is dropped without calling the callback.
                    if (!imageHolderSuccess.path.equals(imageView.getTag(IMAGE_TAG))) {
                        return;
                    }

                    try {
                        imageView.setImageBitmap(imageHolderSuccess.bitmap);
                        // getSize is reported before onSuccess; an exception from either callback
                        // or from setting the bitmap is turned into onError.
                        imageHolderSuccess.callback.getSize(imageHolderSuccess.bitmap.getWidth(), imageHolderSuccess.bitmap.getHeight());
                        imageHolderSuccess.callback.onSuccess(imageHolderSuccess.bitmap);
                    }catch (Exception e){
                        imageHolderSuccess.callback.onError();
                    }
                    break;
                case FAILURE:
                    ImageHolder imageHolderFailure = (ImageHolder) msg.obj;
                    ImageView imageView1 = imageHolderFailure.imageViewRef.get();
                    if (imageView1 == null || !imageHolderFailure.path.equals(imageView1.getTag(IMAGE_TAG))) {
                        return;
                    }

                    try {
                        // The failure holder carries a null bitmap, so this clears whatever the
                        // view showed before.
                        imageView1.setImageBitmap(imageHolderFailure.bitmap);
                        imageHolderFailure.callback.onError();
                    }catch (Exception e){
                        imageHolderFailure.callback.onError();
                    }
                    break;
            }


        }
    };

    /**
     * Key under which each view stores the path it last requested.
     */
    private static final int IMAGE_TAG = -1;
    private LruCache<String, Bitmap> mLruCache;
    private ExecutorService mThreadPool;
    private BitmapFactory.Options options;

    private static volatile HWImageLoader mInstance;

    private HWImageLoader() {
        // Pool size is processors plus one, e.g. 9 threads on an 8-core device.
        mThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
        options = defaultBitmapOptions();
        mLruCache = new LruCache<String, Bitmap>(getCacheSize()) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Entries are weighed in bytes, so the limit from getCacheSize is a byte budget; a
                // 1000×800 RGB_565 bitmap counts about 2000 × 800 = 1,600,000 bytes.
                return value.getRowBytes() * value.getHeight();
            }
        };

    }

    public static HWImageLoader getInstance() {
        if (mInstance == null) {
            synchronized (HWImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new HWImageLoader();
                }
            }
        }
        return mInstance;
    }

    private BitmapFactory.Options defaultBitmapOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving memory but dropping
        // alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;

    }

    /**
     * Prefetch into the cache without touching any view; does nothing if the path is already
     * cached.
     */
    public void load(final String url) {
        if (getBitmapFromLruCache(url) == null) {
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapFactory.decodeFile(url, options);
                    addBitmapToLruCache(url, bitmap);
                }
            });
        }
    }

    public void load(final ImageView imageView, final String url, final ImageLoaderCallback callback) {
        if (url == null || imageView == null) {
            return;
        }

        // The tag is set before the cache lookup so an older request still in flight for this view
        // fails the handler's path check.
        imageView.setTag(IMAGE_TAG, url);

        Bitmap bitmap = getBitmapFromLruCache(url);
        if (bitmap != null) {
            sendMessage(imageView, url, bitmap, callback);
        } else {
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapFactory.decodeFile(url, options);
                    addBitmapToLruCache(url, bitmap);
                    // A null decode result is not cached, and sendMessage turns it into a FAILURE
                    // message.
                    sendMessage(imageView, url, bitmap, callback);
                }
            });
        }
    }

    private void sendMessage(ImageView imageView, String url, Bitmap bitmap, ImageLoaderCallback callback) {
        Message message = mHandler.obtainMessage();
        // A null or zero-byte bitmap counts as failure.
        if (bitmap == null || bitmap.getByteCount() == 0) {
            message.what = FAILURE;
            message.obj = new ImageHolder(imageView, url, null, callback);
        } else {
            message.what = SUCCESS;
            message.obj = new ImageHolder(imageView, url, bitmap, callback);
        }
        mHandler.sendMessage(message);
    }


    private Bitmap getBitmapFromLruCache(String key) {
        return mLruCache.get(key);
    }

    private void addBitmapToLruCache(String key, Bitmap bitmap) {
        // Keeps the first bitmap stored for a key; if two decodes of one path overlap, the later
        // result is dropped, not stored.
        if (bitmap != null && getBitmapFromLruCache(key) == null) {
            mLruCache.put(key, bitmap);
        }

    }

    /**
     * Evicts the path so the next load decodes the file again.
     */
    public void removeBitmapToLruCache(String url) {
        mLruCache.remove(url);
    }

    private int getCacheSize() {
        // E.g. a 256 MiB heap limit yields a 32 MiB cache.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 8;
        return cacheSize;
    }

    private static class ImageHolder {
        Reference<ImageView> imageViewRef;
        String path;
        Bitmap bitmap;
        ImageLoaderCallback callback;

        ImageHolder(ImageView imageView, String path, Bitmap bitmap, ImageLoaderCallback callback) {
            // Held weakly so a queued message does not keep a detached view alive.
            this.imageViewRef = new WeakReference<>(imageView);
            this.path = path;
            this.bitmap = bitmap;
            this.callback = callback;
        }
    }
}
