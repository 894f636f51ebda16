/*
 * Abstract list adapter base that keeps its items in one list, using the caller's list or a new
 * empty one.
 */
package com.nhaarman.listviewanimations;

import android.widget.BaseAdapter;

import com.nhaarman.listviewanimations.a.c;
import com.nhaarman.listviewanimations.a.f;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>列表适配器基础类. 持有一个对象的列表。</p>
 *
 * @param <T> 元素类型
 */
public abstract class a_2<T> extends BaseAdapter implements c<T>, f {

	/**
	 * Holds the list passed in directly, without copying, so later changes the caller makes to it
	 * show through here.
	 */
	private final List<T> a;

	/**
	 * 构造器
	 */
	protected a_2() {
		// Passing null makes the no-argument constructor start with a new empty ArrayList.
		this(null);
	}

	/**
	 * 构造器
	 *
	 * @param items 初始的对象列表，为null时使用新的空列表
	 */
	protected a_2(final List<T> items) {
		if (items != null) {
			this.a = items;
		} else {
			this.a = new ArrayList<T>();
		}
	}

}
