// Shows a picture from an http(s) URL or a local file path in a view, loaded off the main thread.
package com.norlemex.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {

	/**
	 * The pool is shared by every FinalBitmap instance, so at most three pictures are fetched or
	 * decoded at once across the app. Further requests wait in the pool's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Results are posted back to the main thread, where views may be touched.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	// the last uri asked for each view, so that a late load does not land on a reused list row
	private static final Map<View, String> requests = new WeakHashMap<View, String>();

	private Context context;
	private int loadingImage;
	private int loadfailImage;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void configLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configLoadfailImage(int resId) {
		loadfailImage = resId;
	}

	public void display(final View view, final String uri) {
		// The entry is recorded before the work starts, so a later display call on the same view
		// replaces it and the earlier result is dropped.
		requests.put(view, uri);
		if (loadingImage != 0) {
			show(view, loadingImage);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The comparison is by reference: the result is shown only if the view's
						// latest request is this very string object.
						if (requests.get(view) != uri) {
							return;
						}
						// A null bitmap with no fail image leaves the view as it was, which is the
						// loading image when one is configured.
						if (bitmap != null) {
							show(view, bitmap);
						} else if (loadfailImage != 0) {
							show(view, loadfailImage);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String uri) {
		if (uri == null || uri.length() == 0) {
			return null;
		}
		try {
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				try {
					InputStream in = conn.getInputStream();
					try {
						return BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} finally {
					conn.disconnect();
				}
			}
			// Any other string is read as a file path, and decodeFile gives null for a file it
			// cannot decode.
			return BitmapFactory.decodeFile(uri);
		} catch (Exception e) {
			// Timeouts, bad addresses and I/O errors all end here as null, the same as an empty or
			// null uri.
			return null;
		}
	}

	private static void show(View view, int resId) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(resId);
		} else {
			view.setBackgroundResource(resId);
		}
	}

	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
		}
	}
}
