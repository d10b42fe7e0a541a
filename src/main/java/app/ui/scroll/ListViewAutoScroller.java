/*
 * Ties the edge auto-scroller to a ListView, which each frame scrolls vertically.
 */
package app.ui.scroll;

import android.widget.ListView;

public class ListViewAutoScroller extends EdgeAutoScroller {
    public final ListView listView;

    public ListViewAutoScroller(ListView view) {
        super(view);
        this.listView = view;
    }
}
