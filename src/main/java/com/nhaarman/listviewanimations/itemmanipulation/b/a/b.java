package com.nhaarman.listviewanimations.itemmanipulation.b.a;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Keeps dismissed items pending so that their dismissal can be undone.
 */
public class b extends com.nhaarman.listviewanimations.itemmanipulation.b.c {

    /**
     * Positions tapped once and still awaiting confirmation or undo.
     */
    private final Collection<Integer> b = new LinkedList<Integer>();
    /**
     * Views of the pending positions, keyed by position, so g() can confirm them later.
     */
    private final Map<Integer, View> c = new HashMap<Integer, View>();
    private final List<Integer> d_5 = new LinkedList<Integer>();
    private final Collection<View> e = new LinkedList<View>();

    private final c a;

    /**
     * @param adapter  the adapter to wrap.
     * @param callback the callback to call when an item is dismissed.
     */
    public b(final com.nhaarman.listviewanimations.a.d adapter, final c callback) {
        super(adapter, callback);
        this.a = callback;
    }

    /**
     * A position counts as undoable exactly while it is in b.
     */
    @Override
    protected boolean b(final View dismissView, final int position) {
        return b.contains(position);
    }

    @Override
    protected void c(final View view, final int position) {
        // A second tap on a pending position undoes it: it leaves both pending collections and the
        // primary view is shown again. Otherwise it becomes pending and its view is kept.
        if (b.contains(position)) {
            b.remove(position);
            c.remove(position);
            d(view, position);
            d(view);
        } else {
            b.add(position);
            c.put(position, view);
            a.a(view, position);
            c(view);
            a(view);
        }
    }

    @Override
    protected void a(final View view, final int position) {
        a();
    }

    @Override
    protected void d(final View view, final int position) {
        super.d(view, position);

        e.add(view);
        d_5.add(position);
        a.b(view, position);
    }

    /**
     * Returns whether there are views which should be undone.
     *
     * @return true if there are views which should be undone.
     */
    public boolean f() {
        return !b.isEmpty();
    }

    /**
     * Confirms all pending dismissals.
     */
    public void g() {
        // Each pending position is confirmed with the view stored for it in c.
        for (int position : b) {
            d(c.get(position), position);
        }
    }

    private void c(final View view) {
        a.a(view).setVisibility(View.GONE);

        View undoView = a.b(view);
        undoView.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(undoView, "alpha", 0, 1f).start();
    }

    private void d(final View view) {
        a.a(view).setVisibility(View.VISIBLE);
        a.b(view).setVisibility(View.GONE);
    }

    @Override
    protected void a() {
        // Nothing is flushed while b() or e() is nonzero. Collected views and positions wait for a
        // later call.
        if (b() != 0 || e() != 0) {
            return;
        }

        a(e);
        a(d_5);

        // The pending positions are rebuilt from d.a over them and the dismissed positions. The
        // dismissed lists are then cleared so each is handled only once.
        Collection<Integer> filteredPendingPositions = d.a(b, d_5);
        b.clear();
        b.addAll(filteredPendingPositions);

        e.clear();
        d_5.clear();
    }

    @Override
    protected void a(final View view) {
        super.a(view);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The row height wraps its content again after super.a has run.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(lp);
    }

    @Override
    protected void b(final int position) {
        // The position is recorded before a(), so a flush that happens now includes it.
        d_5.add(position);
        a();
    }

}
