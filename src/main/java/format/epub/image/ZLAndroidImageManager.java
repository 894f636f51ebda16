package format.epub.image;

/**
 * Image manager of the epub engine on Android; creating it makes it the current instance.
 */
public class ZLAndroidImageManager {
    private static ZLAndroidImageManager instance;

    public ZLAndroidImageManager() {
        instance = this;
    }
}
