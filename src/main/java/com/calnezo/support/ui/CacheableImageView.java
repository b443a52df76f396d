/*
 * Shows an image from a url inside a two-child switcher: child 0 is a loading view and child 1 the
 * image view. load first asks a process-wide CacheManager, which by default holds a memory cache
 * and then a disk cache. On a miss it shows the loading child and starts an ImageLoadTask on a
 * shared pool of five threads. The task downloads the bitmap, shrinks it to maxHeight, caches it
 * under the url, and on the main thread shows it only if the view still wants that url. The image
 * view's tag holds the url being downloaded so that a repeat request does not start a second load.
 */
package com.calnezo.support.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.calnezo.mama.R;
import com.calnezo.support.http.HttpSender;
import com.calnezo.support.http.ProgressListener;
import com.calnezo.support.http.exception.SdInvokeException;
import com.calnezo.support.http.exception.SdServerStatusException;
import com.calnezo.support.ui.cache.CacheManager;
import com.calnezo.support.ui.cache.DefaultCacheManager;
import com.calnezo.support.ui.cache.DiskCache;
import com.calnezo.support.ui.cache.MemoryCache;
import com.calnezo.support.util.BitmapUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 带cache的imageView
 */
public class CacheableImageView extends ViewSwitcher {

	/**
	 * Static, so setCacheManager on any instance replaces the manager for every view, and
	 * getCacheManager builds a default one on first use.
	 */
	private static CacheManager cacheManager;

	private ImageView imageView;

	/**
	 * The url this view currently wants; showBitmap compares finished downloads against it and
	 * drops any for another url.
	 */
	private String mUrl;
	private boolean cache;
	/**
	 * A value of 0 means no limit. Otherwise downloads taller than this are scaled down to it
	 * before caching.
	 */
	private int maxHeight;

	private Drawable defaultDrawable;
	private Drawable loadingDrawable;

	private View progressView;
	/**
	 * When nonzero, every shown bitmap goes through getRoundedCornerBitmap, which clips to a full
	 * circle whatever the value is.
	 */
	private float roundCorner;
	/**
	 * Created lazily by getImageExecutor and shared by all image loads in the process.
	 */
	private static Executor sImageExecutor;

	public CacheableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
		// mUrl is still null here, so this only clears the image view's tag and shows the image
		// child.
		load(context);
	}

	public CacheableImageView(Context context) {
		super(context);
		init(context, null);
		load(context);
	}

	/**
	 * Uses the given views, or a default loading layout and a plain ImageView, and reads no styled
	 * attributes, so the corner and both drawables stay unset.
	 */
	public CacheableImageView(Context context, View progressView,
			ImageView imageView) {
		super(context);

		if (progressView != null) {
			this.progressView = progressView;
		} else {
			progressView = LayoutInflater.from(context).inflate(
					R.layout.cache_image_loading, null);
		}

		if (imageView == null)
			imageView = new ImageView(context);
		this.imageView = imageView;

		// Child order matters: every setDisplayedChild call in this class uses 0 for loading and 1
		// for the image.
		this.removeAllViews();
		this.addView(progressView);
		this.addView(imageView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	public void init(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CacheableImageView);
		// The corner radius is 0 when absent.
		roundCorner = typedArray.getDimension(R.styleable.CacheableImageView_Corner, 0);

		// The image view gets the same attributes as this view, so image settings from XML apply
		// to it.
		imageView = new ImageView(context, attrs);
		progressView = LayoutInflater.from(context).inflate(
				R.layout.cache_image_loading, null);
		this.removeAllViews();
		this.addView(progressView);
		this.addView(imageView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		defaultDrawable = typedArray.getDrawable(R.styleable.CacheableImageView_default_icon);
		loadingDrawable = typedArray.getDrawable(R.styleable.CacheableImageView_load_icon);
		// Must come after the last read from the typed array.
		typedArray.recycle();
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	/**
	 * The bitmap must be non-null whenever maxHeight is set. For example, with maxHeight 300, a
	 * download of 800x600 is scaled to 400x300, and its height of exactly 300 switches to
	 * CENTER_INSIDE so it is not cropped.
	 */
	public void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		this.setDisplayedChild(1);
		if (maxHeight != 0 && bitmap.getHeight() == maxHeight) {
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
	}

	public void setCacheManager(CacheManager cacheManager) {
		CacheableImageView.cacheManager = cacheManager;
	}

	/**
	 * Adds the memory cache before the disk cache; this method is called from the main thread and
	 * also from fetchBitmap on worker threads.
	 */
	private CacheManager getCacheManager(Context context) {
		if (cacheManager == null) {
			cacheManager = new DefaultCacheManager();
			((DefaultCacheManager) cacheManager)
					.addCache(new MemoryCache(context));
			((DefaultCacheManager) cacheManager)
					.addCache(new DiskCache(context));
		}

		return cacheManager;
	}

	private void onLoadFinish() {
	}

	/**
	 * An empty or null url shows the default drawable, if any, but leaves mUrl and the tag
	 * unchanged. A load still running for the previous url therefore still shows its image when it
	 * finishes.
	 */
	public void setUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			mUrl = url;
			load(getContext());
		} else {
			if (defaultDrawable != null) {
				imageView.setImageDrawable(defaultDrawable);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
			this.setDisplayedChild(1);
		}
	}

	private void load(Context context) {
		if (mUrl != null) {
			// On a cache hit the bitmap is shown at once, rounded if a corner is set, and no task
			// starts.
			Bitmap bitmap = this.getCacheManager(context).get(mUrl);
			if (bitmap != null) {
				if (roundCorner != 0)
					setImageBitmap(getRoundedCornerBitmap(imageView, bitmap,
							roundCorner));
				else
					setImageBitmap(bitmap);
			} else {
				this.setDisplayedChild(0);
				// start a load only when this url is not already set on the image view
				if (!mUrl.equals(imageView.getTag())) {
					new ImageLoadTask().startLoading(mUrl);
					// The tag holds the url until its load ends, so this view does not download the
					// same url twice at once, and loads it again after a failure.
					imageView.setTag(mUrl);
				}
			}
		} else {
			// With no url the tag is cleared, so the next setUrl for any url starts a download.
			imageView.setTag(null);
			setDisplayedChild(1);
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one pool. Before Honeycomb,
	 * startLoading uses AsyncTask's own execute and never calls this.
	 */
	private static synchronized Executor getImageExecutor() {
		if (sImageExecutor == null) {
			sImageExecutor = Executors.newFixedThreadPool(5);
		}
		return sImageExecutor;
	}

	/**
	 * Inner class, so each task reads the enclosing view's mUrl, maxHeight, roundCorner and image
	 * view when it runs.
	 */
	public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap>
			implements ProgressListener {

		private String url;

		public final AsyncTask<String, Integer, Bitmap> startLoading(
				String... params) {
			// Kept for showBitmap, which compares it with the view's tag and mUrl.
			url = params[0];
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				return super.execute(params);
			} else {
				return super.executeOnExecutor(getImageExecutor(), params);
			}
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return fetchBitmap(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showBitmap(result);
		}

		/**
		 * Runs on a worker thread. Server-status and invoke failures are printed and give null.
		 * Example: a 1200x900 download with maxHeight 300 becomes 1200*300/900 = 400 wide by 300
		 * high, using integer division. The scaled bitmap is what the cache stores under the
		 * original url.
		 */
		protected Bitmap fetchBitmap(String... params) {
			String imageUrl = params[0];
			Bitmap bm = null;
			try {
				bm = HttpSender.downloadBitmap(imageUrl, null, this);
			} catch (SdServerStatusException e) {
				e.printStackTrace();
			} catch (SdInvokeException e) {
				e.printStackTrace();
			}

			if (bm != null) {
				if (maxHeight != 0 && bm.getHeight() > maxHeight) {
					bm = BitmapUtils.scaleBitmap(bm, bm.getWidth() * maxHeight
							/ bm.getHeight(), maxHeight);
				}
				CacheableImageView.this
						.getCacheManager(CacheableImageView.this.getContext())
						.put(imageUrl, bm);
			}
			return bm;
		}

		/**
		 * Runs on the main thread. On failure the image child shows the default drawable, or keeps
		 * its previous content if there is none. A view given another url meanwhile shows nothing
		 * of this one.
		 */
		protected void showBitmap(Bitmap bitmap) {
			// The tag is cleared even when the result is dropped below, so a later request for the
			// same url can start a new load.
			if (url.equals(imageView.getTag()))
				imageView.setTag(null);
			if (!url.equals(mUrl))
				return;
			setDisplayedChild(1); // show content

			if (bitmap == null) {
				if (defaultDrawable != null)
					imageView.setImageDrawable(defaultDrawable);
				setDisplayedChild(1);
			} else {// 有图显示图
				CacheableImageView.this.onLoadFinish();
				Bitmap newBitmap = bitmap;
				// The cache keeps the unrounded bitmap, so rounding is repeated each time it is
				// shown.
				if (roundCorner != 0)
					newBitmap = getRoundedCornerBitmap(imageView, bitmap,
							roundCorner);
				setImageBitmap(newBitmap);
			}
		}

		@Override
		public void onProgress(int progress) {
			// This task is passed as the listener to downloadBitmap; each value goes out through
			// AsyncTask's progress channel.
			super.publishProgress(progress);
		}

	}

	/**
	 * Sets a resource image directly, bypassing the url and the cache.
	 */
	public void setImageResource(int resid) {
		setDisplayedChild(1); // show content
		this.imageView.setImageResource(resid);
	}

	/**
	 * Draws the bitmap scaled into a square and clipped to a circle.
	 * 
	 * @param pixels
	 *            not used
	 */
	public static Bitmap getRoundedCornerBitmap(ImageView imageView,
			Bitmap bitmap, float pixels) {

		// The output is a square with the shorter edge as its side, so 400x300 gives 300x300.
		// Because the source rectangle is null, the whole image is stretched into that square, so
		// non-square images are squeezed rather than cropped.
		int width = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
				Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		Paint paintStroke = new Paint();
		paintStroke.setStyle(Paint.Style.STROKE);
		paintStroke.setFlags(Paint.ANTI_ALIAS_FLAG);
		paintStroke.setAntiAlias(true);
		final Path path = new Path();
		final Rect rect = new Rect(0, 0, width, width);
		canvas.save();
		canvas.setDrawFilter(pfd);
		path.reset();
		canvas.clipPath(path);
		path.addCircle(width / 2, width / 2, width / 2, Path.Direction.CCW);
		// REPLACE makes the circle the only clip, overriding the earlier clip to the empty path.
		// With width 301, integer halves give centre 150 and radius 150.
		canvas.clipPath(path, Region.Op.REPLACE);
		canvas.drawBitmap(bitmap, null, rect, paintStroke);
		canvas.restore();
		return output;
	}
}
