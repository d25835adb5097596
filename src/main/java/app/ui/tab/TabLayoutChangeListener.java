package app.ui.tab;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

/**
 * Passes the watched view to tab.g after every layout pass of the view it is attached to.
 */
public class TabLayoutChangeListener implements View.OnLayoutChangeListener {
    public final TabLayout.i tab;
    public final View view;

    public TabLayoutChangeListener(TabLayout.i tab, View view) {
        this.tab = tab;
        this.view = view;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Hidden or gone views are skipped, so only a visible view reaches tab.g.
        if (view.getVisibility() == View.VISIBLE) {
            tab.g(view);
        }
    }
}
