/*
 * A ListView subclass that adds only a context constructor.
 */
package listview;

import android.content.Context;
import android.widget.ListView;

/** The list that an auto-scroll listener scrolls. */
public class ScrollListView extends ListView {
  public ScrollListView(Context context) {
    super(context);
  }
}
