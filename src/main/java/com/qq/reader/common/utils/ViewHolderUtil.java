/*
 * Caches child views per parent in a SparseArray stored as the parent's tag under
 * R.string.view_holder_key, so repeated lookups skip findViewById. findCachedView fills the cache
 * on a miss; isViewCached only reads it.
 */
package com.qq.reader.common.utils;

import android.util.SparseArray;
import android.view.View;

import com.dravovel.nyb.R;

public class ViewHolderUtil {
    @SuppressWarnings("unchecked")
    public static <T extends View> T findCachedView(View parentView, int id) {
        T view = null;
        if(parentView != null) {
            SparseArray views = (SparseArray)parentView.getTag(R.string.view_holder_key);
            if(views == null) {
                views = new SparseArray();
                parentView.setTag(R.string.view_holder_key, views);
            }

            view = (T)views.get(id);
            if(view == null) {
                view = (T)parentView.findViewById(id);
                // A null result from findViewById is stored too, but it still counts as a miss, so
                // the search repeats next time.
                views.put(id, view);
            }
        }

        return view;
    }

    public static boolean isViewCached(View parentView, int id) {
    	View view;
    	boolean isCache = false;
    	SparseArray viewArray = (SparseArray)parentView.getTag(R.string.view_holder_key);
        if(viewArray != null) {
            view = (View)viewArray.get(id);
            if(view != null){
            	isCache = true;
            }
        }
        return isCache;
    }
}
