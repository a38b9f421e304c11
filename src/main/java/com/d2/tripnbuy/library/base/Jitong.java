/*
 * Application object that holds in-memory data shared across screens, filled mainly by the intro
 * sequence: the shop list, the shopping-mall URL, the category list and a network-disabled flag.
 * On creation it turns logging on or off from a build-config value and configures the Universal
 * Image Loader singleton. It then offers display options and cache removal for image loading.
 */
package com.d2.tripnbuy.library.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.http.response.ShoppingMallUrlResponse;
import com.d2.tripnbuy.library.http.response.data.CategoryData;
import com.d2.tripnbuy.library.http.response.data.ShopData;
import com.d2.tripnbuy.library.util.D2Log;
import com.d2.tripnbuy.library.util.Util;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;

public class Jitong extends Application {
	private DisplayImageOptions options = null;
	/**
	 * Set by the intro once the coupon refresh completes; null until then.
	 */
	private ArrayList<ShopData> mShopList = null;
	private boolean isNetworkDisableMode = false;
	private ShoppingMallUrlResponse mShoppingMallUrl = null;
	
	public ArrayList<ShopData> getShopList() {
		return mShopList;
	}
	
	public void setShopList(ArrayList<ShopData> shopList) {
		this.mShopList = shopList;
	}
	
	public ShoppingMallUrlResponse getShoppingMallUrl() {
		return mShoppingMallUrl;
	}
	
	public void setShoppingMallUrl(ShoppingMallUrlResponse mShoppingMallUrl) {
		this.mShoppingMallUrl = mShoppingMallUrl;
	}
	
	private ArrayList<CategoryData> mCategoryList = null;

	public ArrayList<CategoryData> getCategoryList() {
		return mCategoryList;
	}

	public void setCategoryList(ArrayList<CategoryData> mCategoryList) {
		this.mCategoryList = mCategoryList;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// The LOG_ENABLE value is looked up by name through Util and switches D2Log on or off.
		boolean logEnable = (Boolean) Util.getBuildConfigValue(getApplicationContext(), "LOG_ENABLE");
		D2Log.init(logEnable);

		// The loader is configured here, before any screen asks ImageLoader to load an image.
		initImageLoader(getApplicationContext());
	}

	private void initImageLoader(Context context) {
		// Image threads run at priority 3 (NORM_PRIORITY 5 minus 2), and the memory cache keeps
		// one size per image. Disk files are named by the MD5 of the URI, and the disk cache is
		// capped at 52,428,800 bytes.
		ImageLoaderConfiguration config = 
			new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.diskCacheFileNameGenerator(new Md5FileNameGenerator())
			.diskCacheSize(50 * 1024 * 1024) // 50 Mb
			.tasksProcessingOrder(QueueProcessingType.FIFO)
			.imageDownloader(new BaseImageDownloader(context))
			.build();
		
		ImageLoader.getInstance().init(config);
	}

	public DisplayImageOptions getDisplayImageOptions() {
		// Built once and reused. The Handler binds to the Looper of the first caller's thread, so
		// that first call needs a thread with a Looper.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_tripnbuy)
			.showImageOnLoading(R.drawable.default_tripnbuy)
			.showImageOnFail(R.drawable.default_tripnbuy)
			.resetViewBeforeLoading(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.delayBeforeLoading(500)
			.handler(new Handler())
			.displayer(new FadeInBitmapDisplayer(2000))
			.build();
		}
		return options;
	}

	public DisplayImageOptions getDisplayLoadingEmptyImageOptions() {
		// Builds new options on every call, with a 100 ms delay and a 300 ms fade instead of the
		// 500 ms and 2000 ms used by getDisplayImageOptions.
		return new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_tripnbuy)
		.showImageOnLoading(R.drawable.default_tripnbuy)
		.showImageOnFail(R.drawable.default_tripnbuy)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.delayBeforeLoading(100)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
	}
	
	public void removeFromCache(String imageUri) {
		// Removes the image from both the disk and memory caches, so the next load fetches it
		// again.
		DiskCacheUtils.removeFromCache(imageUri, ImageLoader.getInstance().getDiskCache());
		MemoryCacheUtils.removeFromCache(imageUri, ImageLoader.getInstance().getMemoryCache());
	}
	
	public boolean isNetworkDisableMode() {
		return isNetworkDisableMode;
	}

	public void setNetworkDisableMode(boolean isNetworkDisableMode) {
		this.isNetworkDisableMode = isNetworkDisableMode;
	}

}
