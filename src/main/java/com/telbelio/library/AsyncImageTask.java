/*
 * Loads images from URLs with an in-memory cache keyed by URL. A hit returns the Drawable at once.
 * A miss starts a thread that fetches the image, stores it, and posts it through a Handler to the
 * callback with the caller's id.
 */
package com.telbelio.library;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageTask {

	private Map<String, Drawable> imageMap;

	public AsyncImageTask() {
		// 工作线程写入、调用线程读取，需同步
		imageMap = Collections.synchronizedMap(new HashMap<String, Drawable>());
	}

	public Drawable loadImage(final int id, final String imageUrl, final ImageCallback callback) {
		// A cached null, left by a failed load, does not count as a hit, so that URL is fetched
		// again.
		if (imageMap.containsKey(imageUrl)) {
			// 从缓存中获取
			Drawable drawable = imageMap.get(imageUrl);
			if (drawable != null) {
				return drawable;
			}
		}
		// The Handler binds to the calling thread's Looper, so the callback runs there; that
		// thread must have a Looper.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				callback.imageLoaded((Drawable) message.obj, id);
			}

		};
		// 如果缓存过程中没有获取到，则开启线程，从网络上获取
		new Thread() {
			@Override
			public void run() {
				super.run();
				Drawable drawable = loadImageByUrl(imageUrl);
				// 获取到图片之后将其放到缓存中
				imageMap.put(imageUrl, drawable);
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}

		}.start();
		// A null return means the image will arrive later through the callback.
		return null;
	}

	/**
	 * Returns null on any failure, with the error printed.
	 */
	public static Drawable loadImageByUrl(String path) {
		URL url;
		InputStream is = null;
		try {
			url = new URL(path);
			is = (InputStream) url.getContent();
			// 从网络上获取到输入流之后，根据该流加载图片
			Drawable d = Drawable.createFromStream(is, "src");
			return d;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, int id);
	}
}
