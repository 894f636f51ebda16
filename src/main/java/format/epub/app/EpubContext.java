package format.epub.app;

/**
 * The page geometry and text size the EPUB text is laid out for.
 */
public class EpubContext {
    private static float textSize;
    private static int width;
    private static int height;

    public static void set(int pageWidth, int pageHeight, float pageTextSize) {
        width = pageWidth;
        height = pageHeight;
        textSize = pageTextSize;
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    public static float getTextSize() {
        return textSize;
    }

    public static void reset() {
        width = 0;
        height = 0;
        textSize = 0;
    }
}
