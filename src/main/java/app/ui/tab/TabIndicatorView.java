/*
 * Plain View subclass. It has only the Context constructor, so it cannot be inflated from XML.
 */
package app.ui.tab;

import android.content.Context;
import android.view.View;

public class TabIndicatorView extends View {
    public TabIndicatorView(Context context) {
        super(context);
    }

}
