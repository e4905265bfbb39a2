/*
 * Downloads images off the main thread, keeps them in a shared in-memory cache keyed by URL, and
 * shows them on ImageViews or MyImageSwitchers. Every request first records its URL as the view's
 * latest one. A cache hit is shown at once; otherwise a pool thread downloads, caches, scales and
 * then posts the result to the main thread. The posted result is dropped if the view has since
 * asked for another URL.
 */
package com.zenratia.bushen.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zenratia.bushen.MyImageSwitcher;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：后台下载（按URL缓存在内存中），按需缩放后在主线程设置到视图上。
 * 一个视图只显示它最后一次请求的URL的图片。
 */
public class BitmapManager {
	/**
	 * Soft references let the runtime reclaim bitmaps under memory pressure, so a hit can still
	 * turn out empty. Pool threads write this map, so every access holds its lock.
	 */
	private static final Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Maps each view to the last URL it asked for. Weak keys let views that are gone drop out. It
	 * is shared by every BitmapManager instance.
	 */
	private static final Map<View, String> views = Collections.synchronizedMap(new WeakHashMap<View, String>());
	/**
	 * Five download threads are shared by all instances, so at most five downloads run at once.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(5);
	/**
	 * This default is set only through the loadBitmap overloads; loadImgUrl leaves the switcher's
	 * current image in place until the download arrives.
	 */
	private Bitmap defaultBmp;

	public BitmapManager(Bitmap defaultBmp) {
		this.defaultBmp = defaultBmp;
	}

	public void loadBitmap(String url, ImageView imageView) {
		loadBitmap(url, imageView, defaultBmp, 0, 0);
	}

	public void loadBitmap(String url, ImageView imageView, int width, int height) {
		loadBitmap(url, imageView, defaultBmp, width, height);
	}

	/** 先显示默认图片，取得图片后替换；width、height 为 0 时按另一边等比缩放，都为 0 时不缩放 */
	public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp, int width, int height) {
		imageView.setImageBitmap(defaultBmp);
		load(url, imageView, width, height);
	}

	/** 轮播图：取得图片后用 setImageDrawable 切换过去 */
	public void loadImgUrl(String url, MyImageSwitcher imageSwitcher, int width, int height) {
		load(url, imageSwitcher, width, height);
	}

	private void load(final String url, final View view, final int width, final int height) {
		// The URL is recorded before any lookup. A later request for the same view overwrites it,
		// so an older download still running is ignored at the check in the posted task.
		views.put(view, url);
		Bitmap cached = getCached(url);
		// On a hit, the image is scaled and shown synchronously on the calling thread; the scale
		// is redone on every hit.
		if (cached != null) {
			show(view, scale(cached, width, height));
			return;
		}
		pool.execute(new Runnable() {
			public void run() {
				try {
					Bitmap bmp = download(url);
					// decodeStream gives null for data it cannot decode. Nothing is then cached
					// and the view keeps what it showed.
					if (bmp == null)
						return;
					synchronized (cache) {
						// The full-size bitmap is cached, so later requests for other sizes reuse
						// it.
						cache.put(url, new SoftReference<Bitmap>(bmp));
					}
					final Bitmap scaled = scale(bmp, width, height);
					// Views may only be changed on the main thread, so the result is posted to the
					// main looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							if (url.equals(views.get(view)))
								show(view, scaled);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static Bitmap getCached(String url) {
		synchronized (cache) {
			SoftReference<Bitmap> ref = cache.get(url);
			return ref == null ? null : ref.get();
		}
	}

	private static Bitmap download(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	private static Bitmap scale(Bitmap bmp, int width, int height) {
		if (width == 0 && height == 0)
			return bmp;
		if (width == 0)
			width = bmp.getWidth() * height / bmp.getHeight();
		else if (height == 0)
			height = bmp.getHeight() * width / bmp.getWidth();
		return Bitmap.createScaledBitmap(bmp, width, height, true);
	}

	private static void show(View view, Bitmap bmp) {
		// Plain ImageViews take the bitmap directly; anything else is handled as a MyImageSwitcher
		// and gets it wrapped in a BitmapDrawable.
		if (view instanceof ImageView)
			((ImageView) view).setImageBitmap(bmp);
		else
			((MyImageSwitcher) view).setImageDrawable(new BitmapDrawable(view.getResources(), bmp));
	}
}
