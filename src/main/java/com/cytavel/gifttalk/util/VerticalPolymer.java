/*
 * Sets and reads an extra top or bottom spacing on fragments and views through one shared
 * instance. For a Fragment, the call goes to the fragment itself if it implements Hacked. Failing
 * that, it goes to its root view if that implements Hacked, and otherwise to the root view's own
 * padding. A ListView instead gets the spacing as the height of a header or footer view inflated
 * from R.layout.vertical_polymer, created on first use and found again by id; a HeaderGridView
 * gets the same for the top only. Hacked lets a fragment or view apply the spacing itself, and it
 * receives the instance so it can call back into these overloads.
 */
package com.cytavel.gifttalk.util;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.view.HeaderGridView;

public class VerticalPolymer {
    public interface Hacked {
        void setPolymerPaddingTop(VerticalPolymer polymer, int paddingTop);
        int getPolymerPaddingTop(VerticalPolymer polymer);

        void setPolymerPaddingBottom(VerticalPolymer polymer, int paddingBottom);
        int getPolymerPaddingBottom(VerticalPolymer polymer);
    }

    /**
     * Created eagerly when the class loads. The private constructor keeps obtain() returning this
     * one object.
     */
    private static VerticalPolymer mInstance = new VerticalPolymer();

    private VerticalPolymer() {
    }

    public static VerticalPolymer obtain() {
        return mInstance;
    }

    public void setPolymerPaddingTop(Hacked hacked, int paddingTop) {
        hacked.setPolymerPaddingTop(this, paddingTop);
    }

    public int getPolymerPaddingTop(Hacked hacked) {
        return hacked.getPolymerPaddingTop(this);
    }

    /**
     * The fragment is checked before its view, so a fragment implementing Hacked handles the call
     * even when its view does too. The method throws when neither implements Hacked and getView()
     * is null, as before the fragment's view exists.
     */
    public void setPolymerPaddingTop(Fragment fragment, int paddingTop) {
        if (fragment instanceof Hacked) {
            setPolymerPaddingTop((Hacked) fragment, paddingTop);
        } else if (fragment.getView() instanceof Hacked) {
            setPolymerPaddingTop((Hacked) fragment.getView(), paddingTop);
        } else {
            if (fragment.getView() == null) {
                throw new RuntimeException("Cannot set padding top for " + fragment.getClass().getSimpleName());
            }
            // getView() is typed View, so this resolves to the View overload. Even a ListView root
            // gets plain padding here rather than a header spacer.
            setPolymerPaddingTop(fragment.getView(), paddingTop);
        }
    }

    public int getPolymerPaddingTop(Fragment fragment) {
        if (fragment instanceof Hacked) {
            return getPolymerPaddingTop((Hacked) fragment);
        } else if (fragment.getView() instanceof Hacked) {
            return getPolymerPaddingTop((Hacked) fragment.getView());
        } else {
            if (fragment.getView() == null) {
                throw new RuntimeException("Cannot get padding top for " + fragment.getClass().getSimpleName());
            }
            return getPolymerPaddingTop(fragment.getView());
        }
    }

    public void setPolymerPaddingTop(View view, int paddingTop) {
        // Keeps the left, right and bottom padding and replaces only the top.
        view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
    }

    public int getPolymerPaddingTop(View view) {
        return view.getPaddingTop();
    }

    /**
     * The height goes into the header's existing layout params and only applies on the next
     * layout, hence requestLayout(). This setter always requests a layout, even when the height is
     * unchanged.
     */
    public void setPolymerPaddingTop(ListView view, int paddingTop) {
        View polymer = getHeadingPolymerView(view);
        polymer.getLayoutParams().height = paddingTop;
        polymer.requestLayout();
    }

    public void setPolymerPaddingTopForGridView(HeaderGridView view, int paddingTop) {
        View polymer = getHeadingPolymerViewForGirdView(view);
        polymer.getLayoutParams().height = paddingTop;
        polymer.requestLayout();
    }

    /**
     * Reading also inserts the header if it is absent, so calling a getter can add a header to the
     * list.
     */
    public int getPolymerPaddingTop(ListView view) {
        View polymer = getHeadingPolymerView(view);
        return polymer.getLayoutParams().height;
    }

    public int getPolymerPaddingTopForGridView(HeaderGridView view) {
        View polymer = getHeadingPolymerViewForGirdView(view);
        return polymer.getLayoutParams().height;
    }

    /**
     * Reuses a view reachable by findViewById under R.id.heading_polymer, otherwise inflates one.
     * It is inflated with the list as parent only for its layout params, not attached, and is then
     * added as a header.
     */
    public View getHeadingPolymerView(ListView container) {
        View polymer = container.findViewById(R.id.heading_polymer);
        if (polymer == null) {
            polymer = LayoutInflater.from(container.getContext()).inflate(R.layout.vertical_polymer, container, false);
            polymer.setId(R.id.heading_polymer);
            container.addHeaderView(polymer);
        }
        return polymer;
    }

    /**
     * Same lookup-or-create as getHeadingPolymerView, for a HeaderGridView, and under the same
     * R.id.heading_polymer id.
     */
    public View getHeadingPolymerViewForGirdView(HeaderGridView container) {
        View polymer = container.findViewById(R.id.heading_polymer);
        if (polymer == null) {
            polymer = LayoutInflater.from(container.getContext()).inflate(R.layout.vertical_polymer, container, false);
            polymer.setId(R.id.heading_polymer);
            container.addHeaderView(polymer);
        }
        return polymer;
    }

    public void setPolymerPaddingBottom(Hacked hacked, int paddingBottom) {
        hacked.setPolymerPaddingBottom(this, paddingBottom);
    }

    public int getPolymerPaddingBottom(Hacked hacked) {
        return hacked.getPolymerPaddingBottom(this);
    }

    public void setPolymerPaddingBottom(Fragment fragment, int paddingBottom) {
        if (fragment instanceof Hacked) {
            setPolymerPaddingBottom((Hacked) fragment, paddingBottom);
        } else if (fragment.getView() instanceof Hacked) {
            setPolymerPaddingBottom((Hacked) fragment.getView(), paddingBottom);
        } else {
            if (fragment.getView() == null) {
                throw new RuntimeException("Cannot set padding bottom for " + fragment.getClass().getSimpleName());
            }
            setPolymerPaddingBottom(fragment.getView(), paddingBottom);
        }
    }

    public int getPolymerPaddingBottom(Fragment fragment) {
        if (fragment instanceof Hacked) {
            return getPolymerPaddingBottom((Hacked) fragment);
        } else if (fragment.getView() instanceof Hacked) {
            return getPolymerPaddingBottom((Hacked) fragment.getView());
        } else {
            if (fragment.getView() == null) {
                throw new RuntimeException("Cannot get padding bottom for " + fragment.getClass().getSimpleName());
            }
            return getPolymerPaddingBottom(fragment.getView());
        }
    }

    public void setPolymerPaddingBottom(View view, int paddingBottom) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), paddingBottom);
    }

    public int getPolymerPaddingBottom(View view) {
        return view.getPaddingBottom();
    }

    /**
     * Skips the layout pass when the footer already has this height.
     */
    public void setPolymerPaddingBottom(ListView view, int paddingBottom) {
        View polymer = getFootingPolymerView(view);
        if (polymer.getLayoutParams().height != paddingBottom) {
            polymer.getLayoutParams().height = paddingBottom;
            polymer.requestLayout();
        }
    }

    public int getPolymerPaddingBottom(ListView view) {
        View polymer = getFootingPolymerView(view);
        return polymer.getLayoutParams().height;
    }

    /**
     * Same lookup-or-create as the header, but under R.id.footing_polymer and added with
     * addFooterView, so one list can carry both spacers at once.
     */
    public View getFootingPolymerView(ListView container) {
        View polymer = container.findViewById(R.id.footing_polymer);
        if (polymer == null) {
            polymer = LayoutInflater.from(container.getContext()).inflate(R.layout.vertical_polymer, container, false);
            polymer.setId(R.id.footing_polymer);
            container.addFooterView(polymer);
        }
        return polymer;
    }
}
