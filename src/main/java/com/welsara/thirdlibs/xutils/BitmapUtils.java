package com.welsara.thirdlibs.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import com.welsara.thirdlibs.xutils.bitmap.BitmapDisplayConfig;
import com.welsara.thirdlibs.xutils.bitmap.callback.BitmapLoadFrom;
import com.welsara.thirdlibs.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.welsara.thirdlibs.xutils.bitmap.core.BitmapDecoder;
import com.welsara.thirdlibs.xutils.bitmap.core.BitmapSize;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片的异步加载与显示：先显示加载中的图片，在后台线程中按最大尺寸解码，
 * 完成后在主线程中显示(解码结果缓存在内存中)；同一个View再次加载其他图片时，之前的结果不再显示
 */
public class BitmapUtils {

    private static final int THREAD_POOL_SIZE = 3;

    private final Context mContext;
    private final BitmapDisplayConfig mDefaultDisplayConfig = new BitmapDisplayConfig();
    private final LruCache<String, Bitmap> mMemoryCache;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** 各View最后一次要显示的图片(只在主线程中访问) */
    private final Map<View, String> mCurrentUris = new WeakHashMap<View, String>();

    public BitmapUtils(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // 内存缓存为可用内存的1/8
        int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        mDefaultDisplayConfig.setLoadingDrawable(mContext.getResources().getDrawable(resId));
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        mDefaultDisplayConfig.setLoadFailedDrawable(mContext.getResources().getDrawable(resId));
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        mDefaultDisplayConfig.setBitmapConfig(config);
        return this;
    }

    public BitmapUtils configDefaultBitmapMaxSize(BitmapSize maxSize) {
        mDefaultDisplayConfig.setBitmapMaxSize(maxSize);
        return this;
    }

    /**
     * 以默认方式显示图片文件
     */
    public <T extends View> void display(T container, String uri) {
        display(container, uri, new DefaultBitmapLoadCallBack<T>());
    }

    /**
     * 显示图片文件，结果交给callBack
     */
    public <T extends View> void display(final T container, final String uri, final DefaultBitmapLoadCallBack<T> callBack) {
        if (container == null) {
            return;
        }
        final BitmapDisplayConfig config = mDefaultDisplayConfig;
        mCurrentUris.put(container, uri);
        if (uri == null || uri.length() == 0) {
            callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
            return;
        }
        final String key = uri + config.getBitmapMaxSize();
        Bitmap cached = mMemoryCache.get(key);
        if (cached != null) {
            callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        callBack.setDrawable(container, config.getLoadingDrawable());
        callBack.onLoading(container, uri, config, 0, 0);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapDecoder.decodeSampledBitmapFromFile(uri,
                        config.getBitmapMaxSize(), config.getBitmapConfig());
                if (bitmap != null) {
                    mMemoryCache.put(key, bitmap);
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 这个View已经改为显示其他图片
                        if (!uri.equals(mCurrentUris.get(container))) {
                            return;
                        }
                        if (bitmap != null) {
                            callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
                        } else {
                            callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
                        }
                    }
                });
            }
        });
    }
}
