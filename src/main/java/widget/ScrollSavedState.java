/*
 * Saved view state that stores a single scroll position alongside the superclass state, written to
 * and read from a parcel in the same order.
 */
package widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class ScrollSavedState extends View.BaseSavedState {
  public static final Parcelable.Creator<ScrollSavedState> CREATOR = new savedstate.SavedStateCreator();
  public int scrollPosition;

  public ScrollSavedState(Parcelable superState) {
    super(superState);
  }

  public ScrollSavedState(Parcel source) {
    super(source);
    // Reading after super matches writeToParcel, which writes the superclass state before the int.
    scrollPosition = source.readInt();
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
    out.writeInt(scrollPosition);
  }

  @Override
  public String toString() {
    return "HorizontalScrollView.SavedState{"
            + Integer.toHexString(System.identityHashCode(this))
            + " scrollPosition="
            + scrollPosition
            + "}";
  }
}
