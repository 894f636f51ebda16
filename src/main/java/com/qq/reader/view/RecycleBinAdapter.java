/*
 * Hands out item views through obtainView and, when recycling is switched on, remembers each
 * created view with its position so a later request for that position can pass the old view back
 * to createView. Subclasses supply view creation, binding and the item count. Observers register
 * against a shared DataSetObservable.
 */
package com.qq.reader.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

import java.util.ArrayList;

/**
 * 实现类似ViewHolder的回收功能的适配器基类
 */
public abstract class RecycleBinAdapter {

	private boolean recycleEnabled;

	private DataSetObservable observable = new DataSetObservable();
	
	private ArrayList<ScrapView> scrapViews;

	void registerObserver(DataSetObserver ob){
		observable.registerObserver(ob);
	}
	
	void unregisterObserver(DataSetObserver ob){
		observable.unregisterObserver(ob);
	}
	
	/**
	 * With recycling on, the first record whose position matches and whose view is non-null goes
	 * to createView as recycleView, and that result returns at once without a new record.
	 * Otherwise createView gets null, and with recycling on the new view is appended, so the next
	 * call for the same position finds it.
	 */
	final View obtainView(int position, View convertView){
		View res = null;
		if(recycleEnabled){
			//寻找可以复用的纪录
			for(int i = 0; i<scrapViews.size(); i++){
				ScrapView scrap = scrapViews.get(i);
				if((scrap != null) && (scrap.position == position)){
					res = scrap.view;
					if(res != null){
						return createView(position, convertView, res);
					}
				}
			}
		
		}
		if(res == null){
			res = createView(position, convertView, null);
		}
		if(recycleEnabled){
			//纪录这个前前后后调用过的view
			scrapViews.add(new ScrapView(res, position));
		}
		return res;
	}
	
	/**
	 * 创建或者复用View的方法，
	 * recycleView 可能为空，也可能是之前为该位置创建过的View
	 * 实现这个方法的时候如果recycleView非空可以将其作为返回值直接返回
	 */
	public abstract View createView(int position, View convertView, View recycleView);
	public abstract void bindView(int position, View view);

	public abstract int getCount();
	
	private class ScrapView{
		View view;
		int position;
		public ScrapView(View v, int p){
			this.view = v;
			this.position = p;
		}
	}
}
