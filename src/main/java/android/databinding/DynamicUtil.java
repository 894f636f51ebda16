package android.databinding;

/**
 * The data-binding compiler's per-app helper for generated bindings: unboxes a bound value, a
 * null one as the type's default.
 */
public class DynamicUtil {
    public static boolean safeUnbox(Boolean boxed) {
        return boxed == null ? false : boxed;
    }
}
