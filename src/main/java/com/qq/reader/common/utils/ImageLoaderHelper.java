/*
 * Prepares the display options the shared image loader uses for each kind of picture (avatars,
 * user icons, local store and book store covers, activity images, bookshelf ads), plus a few
 * helpers that hand one of them to ImageLoader.getInstance().displayImage. The options differ
 * mainly in their loading, empty-URI and failure placeholders and in the displayer: circle,
 * rounded, blurred or default. The two avatar getters share one field, and the default cover
 * getter forwards to the local store getter. The corner getter keys its cache on a single radius,
 * and initImageLoader stands apart, only preparing storage.
 */
package com.qq.reader.common.utils;

import android.widget.ImageView;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.imageloader.core.DisplayImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.core.imageloader.core.blur.BlurDisplayer;
import com.qq.reader.core.imageloader.core.display.CircleBitmapDisplayer;
import com.qq.reader.core.imageloader.core.display.DefaultImageDisplayer;
import com.qq.reader.core.imageloader.core.display.RoundedBitmapDisplayer;
import com.qq.reader.res.R;
import com.tencent.mars.xlog.Log;

/**
 * Every getter below builds its options once, caches them in a static field and returns that same
 * instance afterwards; getCornerImageOptions rebuilds them when the radius differs from the cached
 * one. Each getter is synchronized on the class, so two threads making the first
 * call at once still build only one instance. RGB_565 uses 2 bytes per pixel and has no alpha
 * channel, so a 100x100 bitmap takes 20,000 bytes against 40,000 for ARGB_8888.
 */
public class ImageLoaderHelper {

    /**
     * Backs both getLocalstoreImageOptions and getDefaultDisplayOptions, so the two always hand
     * out one object.
     */
    private static DisplayImageOptions localstoreOptions;

    private static DisplayImageOptions bookStoreCoverOptions;

    /**
     * Shared by getUserAvatarOptions and getLoginAvatarOptions: whichever runs first fills it, and
     * the other then returns that same instance. Editing only one of the two builder chains
     * therefore changes nothing once the other has filled the field.
     */
    private static DisplayImageOptions avatarOptions;

    private static DisplayImageOptions activateImageOptions;

    private static DisplayImageOptions plainOptions;

    private static DisplayImageOptions userIconOptions;

    private static DisplayImageOptions defaultUserIconOptions;

    private static DisplayImageOptions bookshelfAdOptions;

    private static DisplayImageOptions localstoreDisplayOptions;

    private static DisplayImageOptions roundedLocalstoreOptions;

    private static DisplayImageOptions cornerImageOptions;

    /**
     * Radius the cached cornerImageOptions were built with. It starts at 0, but the null check in
     * getCornerImageOptions means a first call with radius 0 still builds options.
     */
    private static int cornerImageRadius;

    public static void initImageLoader()
    {
        // A failure in storage setup is logged under two tags and swallowed, so the caller carries
        // on and receives no signal that it failed.
        try
        {
            BaseApplication.initStorage();
        }
        catch (Exception e)
        {
            Log.printErrStackTrace("ImageLoaderUtils", e, null, null);
            Log.e("QQReader", "sdcard ERROR");
        }
    }

    public static synchronized DisplayImageOptions getUserAvatarOptions()
    {
        if (avatarOptions != null)
        {
            return avatarOptions;
        }
        // The circle background colour is read from resources once, here; later calls reuse the
        // cached displayer with that colour.
        avatarOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_user_icon).showImageForEmptyUri(R.drawable.default_user_icon)
            .showImageOnFail(R.drawable.default_user_icon).cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
            .displayer(new CircleBitmapDisplayer(BaseApplication.getAppContext().getResources()
                .getColor(R.color.profile_avatar_login_circle_bg)))
			.build();
		return avatarOptions;
	}
	
    public static synchronized DisplayImageOptions getLoginAvatarOptions()
    {
        if (avatarOptions != null)
        {
            return avatarOptions;
        }
        avatarOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_user_icon).showImageForEmptyUri(R.drawable.default_user_icon)
            .showImageOnFail(R.drawable.default_user_icon).cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
            .displayer(new CircleBitmapDisplayer(BaseApplication.getAppContext().getResources()
                .getColor(R.color.profile_avatar_login_circle_bg)))
			.build();
		return avatarOptions;
	}

    /**
     * Unlike getUserIconOptions, this chain has no leading showImageOnLoading(R.drawable.default_user_icon) call.
     * The other calls are the same.
     */
    public static synchronized DisplayImageOptions getDefaultUserIconOptions()
    {
        if (defaultUserIconOptions != null)
            return defaultUserIconOptions;
        // Uses the no-argument CircleBitmapDisplayer, unlike the avatar options, which pass a
        // background colour.
        defaultUserIconOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_user_icon).showImageOnFail(R.drawable.default_user_icon)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
            .displayer(new CircleBitmapDisplayer()).build();
        return defaultUserIconOptions;
    }

    public static synchronized DisplayImageOptions getUserIconOptions()
    {
        if (userIconOptions != null)
        {
            return userIconOptions;
        }
        userIconOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_user_icon).showImageForEmptyUri(R.drawable.default_user_icon)
            .showImageOnFail(R.drawable.default_user_icon).cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
            .displayer(new CircleBitmapDisplayer()).build();
        return userIconOptions;
    }
    
    public static synchronized DisplayImageOptions getPlainOptions(){
        if(plainOptions == null){
            // Only caching and the RGB_565 config are set: no placeholder for loading, empty URI
            // or failure, and no displayer, so whatever the builder uses when none is given
            // applies.
            plainOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(android.graphics.Bitmap.Config.RGB_565).build();
        }
        return plainOptions;
    }

    public static synchronized DisplayImageOptions getActivateImageOptions()
    {
        if (activateImageOptions != null)
        {
            return activateImageOptions;
        }
        // Placeholders here are colour resources rather than drawables; one colour covers loading,
        // empty URI and failure alike.
        activateImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.activate_img_loading)
            .showImageForEmptyUri(R.color.activate_img_loading)
            .showImageOnFail(R.color.activate_img_loading).cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
            .displayer(new DefaultImageDisplayer()).build();
        return activateImageOptions;
    }
    
    public static synchronized DisplayImageOptions getLocalstoreImageOptions()
    {
        if (localstoreOptions != null)
        {
            return localstoreOptions;
        }
        localstoreOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.localstore_img_loading)
            .showImageForEmptyUri(R.color.localstore_img_loading)
            .showImageOnFail(R.color.localstore_img_loading).cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
			.displayer(new DefaultImageDisplayer()).build();
		return localstoreOptions;
    }

    /**
     * The default cover options: the same instance as getLocalstoreImageOptions.
     */
    public static DisplayImageOptions getDefaultDisplayOptions()
    {
        return getLocalstoreImageOptions();
    }
    
    public static synchronized DisplayImageOptions getBookStoreCoverOptions()
    {
        if (bookStoreCoverOptions != null)
        {
            return bookStoreCoverOptions;
        }
        bookStoreCoverOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.book_store_default_cover_color)
            .showImageForEmptyUri(R.color.book_store_default_cover_color)
            .showImageOnFail(R.color.book_store_default_cover_color).cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
            .displayer(new DefaultImageDisplayer()).build();
        return bookStoreCoverOptions;
    }
    
    public static synchronized DisplayImageOptions getRoundedLocalstoreOptions()
    {
        if (roundedLocalstoreOptions != null)
        {
            return roundedLocalstoreOptions;
        }
        // The 4 dp corner radius is converted to pixels once, on the first call, and the cached
        // displayer keeps that pixel value for every later caller.
        roundedLocalstoreOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.localstore_img_loading)
            .showImageForEmptyUri(R.color.localstore_img_loading)
            .showImageOnFail(R.color.localstore_img_loading).cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
            .displayer(new RoundedBitmapDisplayer(CommonUtility.dipToPx(4.0f))).build();
        return roundedLocalstoreOptions;
    }
    
    public static synchronized DisplayImageOptions getLocalstoreDisplayOptions()
    {
        if (localstoreDisplayOptions != null)
        {
            return localstoreDisplayOptions;
        }
        // Same placeholders, caching and displayer as getLocalstoreImageOptions, plus a
        // BlurDisplayer built with BlurDisplayer.DEFAULT and set through blur(), which the plain
        // local store options lack.
        localstoreDisplayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.localstore_img_loading)
            .showImageForEmptyUri(R.color.localstore_img_loading)
            .showImageOnFail(R.color.localstore_img_loading).cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
            .blur(new BlurDisplayer(BlurDisplayer.DEFAULT))
			.displayer(new DefaultImageDisplayer())
            .build();
        return localstoreDisplayOptions;
    }
    
    // The options are cached for the last radius; a different radius rebuilds them.
    public static synchronized DisplayImageOptions getCornerImageOptions(
            int radius) {
        // Example: calls with 8, 8, 12, 8 build options on the first, reuse them on the second,
        // and rebuild on the third and fourth, since only the last radius is remembered;
        // alternating radii rebuild on every call.
        if (cornerImageOptions != null && cornerImageRadius == radius) {
            return cornerImageOptions;
        }
        // Both cache fields are written inside this synchronized method, the only place that reads
        // them, so the radius and the options stay paired across threads.
        cornerImageRadius = radius;
        cornerImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.localstore_img_loading)
                .showImageForEmptyUri(R.color.localstore_img_loading)
                .showImageOnFail(R.color.localstore_img_loading).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(android.graphics.Bitmap.Config.RGB_565).displayer(new DefaultImageDisplayer())
                .displayer(new RoundedBitmapDisplayer(radius)).build();
        return cornerImageOptions;
    }
    
    public static synchronized DisplayImageOptions getBookshelfAdOptions() {
		if (bookshelfAdOptions != null) {
			return bookshelfAdOptions;
		}
		// The bookshelf ad drawable serves as placeholder for loading, empty URI and failure.
		bookshelfAdOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_booshelf_adtext_default)
                .showImageForEmptyUri(R.drawable.icon_booshelf_adtext_default)
                .showImageOnFail(R.drawable.icon_booshelf_adtext_default).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(android.graphics.Bitmap.Config.RGB_565).displayer(new DefaultImageDisplayer())
				.build();
		return bookshelfAdOptions;

	}

    public static void displayBookshelfAd(ImageView imageView, String imageUrl) {
        // Each display helper passes cached options straight to the shared ImageLoader, so after
        // the first call no options are built per display; the last argument is forwarded as
        // given.
        ImageLoader.getInstance().displayImage(imageUrl, imageView, getBookshelfAdOptions(), 4);
    }
    
	public static void displayUserIcon(ImageView imageView, String imageUrl) {
        // Uses getUserIconOptions, which shows the default icon while loading;
        // getDefaultUserIconOptions differs only in lacking that loading placeholder.
        ImageLoader.getInstance().displayImage(imageUrl, imageView, getUserIconOptions(), 0);
    }
	
	public static void displayLocalstoreImage(ImageView imageView, String imageUrl) {
        ImageLoader.getInstance().displayImage(imageUrl, imageView, getLocalstoreImageOptions(), 4);
    }

    /**
     * Shows the image at url in view, with the book cover options.
     */
    public static void displayImage(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view, getBookStoreCoverOptions(), 0);
    }
}
