package com.qq.reader.common.utils;

import android.widget.ImageView;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.imageloader.core.DisplayImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.res.R;
import com.tencent.mars.xlog.Log;

/**
 * Every getter below builds its options once, caches them in a static field and returns that same
 * instance afterwards. Each getter is synchronized on the class, so two threads making the first
 * call at once still build only one instance. RGB_565 uses 2 bytes per pixel and has no alpha
 * channel, so a 100x100 bitmap takes 20,000 bytes against 40,000 for ARGB_8888.
 */
public class ImageLoaderHelper {

    private static DisplayImageOptions localstoreOptions;

    private static DisplayImageOptions bookStoreCoverOptions;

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
     * Only storage is set up here. A failure is logged and swallowed, so startup continues without
     * storage.
     */
    public static void initImageLoader()
    {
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

    /**
     * Shares the avatarOptions field with getLoginAvatarOptions, so whichever of the two runs
     * first builds the cached object. Both build identical settings, so callers get the same
     * result either way.
     */
    public static synchronized DisplayImageOptions getUserAvatarOptions()
    {
        if (avatarOptions != null)
        {
            return avatarOptions;
        }
        // The circle color is read from resources only on this first build; later resource changes
        // are not picked up by the cached options.
        avatarOptions = new DisplayImageOptions.Builder()
            .a(R.drawable.default_user_icon).b(R.drawable.default_user_icon)
            .c(R.drawable.default_user_icon).a(true).b(true)
            .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
            .a(new com.qq.reader.core.imageloader.core.b.c(BaseApplication.getContext().getResources()
                .getColor(R.color.profile_avatar_login_circle_bg)))
			.a();
		return avatarOptions;
	}
	
    public static synchronized DisplayImageOptions getLoginAvatarOptions()
    {
        if (avatarOptions != null)
        {
            return avatarOptions;
        }
        avatarOptions = new DisplayImageOptions.Builder()
            .a(R.drawable.default_user_icon).b(R.drawable.default_user_icon)
            .c(R.drawable.default_user_icon).a(true).b(true)
            .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
            .a(new com.qq.reader.core.imageloader.core.b.c(BaseApplication.getContext().getResources()
                .getColor(R.color.profile_avatar_login_circle_bg)))
			.a();
		return avatarOptions;
	}

    /**
     * Unlike getUserIconOptions, this chain has no leading a(R.drawable.default_user_icon) call.
     * The other calls are the same.
     */
    public static synchronized DisplayImageOptions getDefaultUserIconOptions()
    {
        if (defaultUserIconOptions != null)
            return defaultUserIconOptions;
        defaultUserIconOptions = new DisplayImageOptions.Builder()
            .b(R.drawable.default_user_icon).c(R.drawable.default_user_icon)
            .a(true).b(true).bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
            .a(new com.qq.reader.core.imageloader.core.b.c()).a();
        return defaultUserIconOptions;
    }

    public static synchronized DisplayImageOptions getUserIconOptions()
    {
        if (userIconOptions != null)
        {
            return userIconOptions;
        }
        userIconOptions = new DisplayImageOptions.Builder()
            .a(R.drawable.default_user_icon).b(R.drawable.default_user_icon)
            .c(R.drawable.default_user_icon).a(true).b(true)
            .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
            .a(new com.qq.reader.core.imageloader.core.b.c()).a();
        return userIconOptions;
    }
    
    /**
     * No drawables or displayer, just the two flags and RGB_565.
     */
    public static synchronized DisplayImageOptions getPlainOptions(){
        if(plainOptions == null){
            plainOptions = new DisplayImageOptions.Builder()
                .a(true).b(true).bitmapConfig(android.graphics.Bitmap.Config.RGB_565).a();
        }
        return plainOptions;
    }

    public static synchronized DisplayImageOptions getActivateImageOptions()
    {
        if (activateImageOptions != null)
        {
            return activateImageOptions;
        }
        activateImageOptions = new DisplayImageOptions.Builder()
            .a(R.color.activate_img_loading)
            .b(R.color.activate_img_loading)
            .c(R.color.activate_img_loading).a(true).b(true)
            .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
            .a(new com.qq.reader.core.imageloader.core.b.f()).a();
        return activateImageOptions;
    }
    
    public static synchronized DisplayImageOptions getLocalstoreImageOptions()
    {
        if (localstoreOptions != null)
        {
            return localstoreOptions;
        }
        localstoreOptions = new DisplayImageOptions.Builder()
            .a(R.color.localstore_img_loading)
            .b(R.color.localstore_img_loading)
            .c(R.color.localstore_img_loading).a(true).b(true)
            .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
			.a(new com.qq.reader.core.imageloader.core.b.f()).a();
		return localstoreOptions;
    }
    
    public static synchronized DisplayImageOptions getBookStoreCoverOptions()
    {
        if (bookStoreCoverOptions != null)
        {
            return bookStoreCoverOptions;
        }
        bookStoreCoverOptions = new DisplayImageOptions.Builder()
            .a(R.color.book_store_default_cover_color)
            .b(R.color.book_store_default_cover_color)
            .c(R.color.book_store_default_cover_color).a(true).b(true)
            .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
            .a(new com.qq.reader.core.imageloader.core.b.f()).a();
        return bookStoreCoverOptions;
    }
    
    public static synchronized DisplayImageOptions getRoundedLocalstoreOptions()
    {
        if (roundedLocalstoreOptions != null)
        {
            return roundedLocalstoreOptions;
        }
        // The pixel radius from dipToPx(4.0f) is computed once at the first call and then stays in
        // the cached options.
        roundedLocalstoreOptions = new DisplayImageOptions.Builder()
            .a(R.color.localstore_img_loading)
            .b(R.color.localstore_img_loading)
            .c(R.color.localstore_img_loading).a(true).b(true)
            .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
            .a(new com.qq.reader.core.imageloader.core.b.e(CommonUtility.dipToPx(4.0f))).a();
        return roundedLocalstoreOptions;
    }
    
    public static synchronized DisplayImageOptions getLocalstoreDisplayOptions()
    {
        if (localstoreDisplayOptions != null)
        {
            return localstoreDisplayOptions;
        }
        localstoreDisplayOptions = new DisplayImageOptions.Builder()
            .a(R.color.localstore_img_loading)
            .b(R.color.localstore_img_loading)
            .c(R.color.localstore_img_loading).a(true).b(true)
            .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
            .b(new com.qq.reader.core.imageloader.core.e.d(com.qq.reader.core.imageloader.core.e.d.a))
			.a(new com.qq.reader.core.imageloader.core.b.f())
            .a();
        return localstoreDisplayOptions;
    }
    
    // The options are cached on the first call; later radius values are not applied.
    public static synchronized DisplayImageOptions getCornerImageOptions(
            int radius) {
        if (cornerImageOptions != null) {
            return cornerImageOptions;
        }
        cornerImageOptions = new DisplayImageOptions.Builder()
                .a(R.color.localstore_img_loading)
                .b(R.color.localstore_img_loading)
                .c(R.color.localstore_img_loading).a(true).b(true)
                .bitmapConfig(android.graphics.Bitmap.Config.RGB_565).a(new com.qq.reader.core.imageloader.core.b.f())
                .a(new com.qq.reader.core.imageloader.core.e.c(radius)).a();
        return cornerImageOptions;
    }
    
    public static synchronized DisplayImageOptions getBookshelfAdOptions() {
		if (bookshelfAdOptions != null) {
			return bookshelfAdOptions;
		}
		bookshelfAdOptions = new DisplayImageOptions.Builder()
                .a(R.drawable.icon_booshelf_adtext_default)
                .b(R.drawable.icon_booshelf_adtext_default)
                .c(R.drawable.icon_booshelf_adtext_default).a(true).b(true)
				.bitmapConfig(android.graphics.Bitmap.Config.RGB_565).a(new com.qq.reader.core.imageloader.core.b.f())
				.a();
		return bookshelfAdOptions;

	}

    /**
     * The trailing argument is 4 here and in displayLocalstoreImage, but 0 in displayUserIcon.
     */
    public static void displayBookshelfAd(ImageView imageView, String imageUrl) {
        ImageLoader.getInstance().a(imageUrl, imageView, getBookshelfAdOptions(), 4);
    }
    
	public static void displayUserIcon(ImageView imageView, String imageUrl) {
        ImageLoader.getInstance().a(imageUrl, imageView, getUserIconOptions(), 0);
    }
	
	public static void displayLocalstoreImage(ImageView imageView, String imageUrl) {
        ImageLoader.getInstance().a(imageUrl, imageView, getLocalstoreImageOptions(), 4);
    }
}
