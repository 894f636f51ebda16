// Stand-in for androidx/android viewbinding's ViewBinding interface (not served here), which the data-binding runtime's ViewDataBinding implements.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
