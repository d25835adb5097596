package app.ui.tab;

import android.view.View;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.android.material.tabs.TabLayout;

/**
 * Updates the badge bounds of the tab around the watched view after every layout pass of the view
 * it is attached to.
 */
public class TabLayoutChangeListener implements View.OnLayoutChangeListener {
    public final TabLayout.TabView tab;
    public final View view;

    public TabLayoutChangeListener(TabLayout.TabView tab, View view) {
        this.tab = tab;
        this.view = view;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Hidden or gone views are skipped, so only a visible view gets the badge bounds.
        BadgeDrawable badge = tab.getTab() == null ? null : tab.getTab().getBadge();
        if (view.getVisibility() == View.VISIBLE && badge != null) {
            BadgeUtils.setBadgeDrawableBounds(badge, view, null);
        }
    }
}
