/*
 * Parcelable.Creator for ScrollSavedState: createFromParcel hands the parcel to its constructor,
 * and newArray gives an array of the given size filled with nulls.
 */
package savedstate;

import android.os.Parcel;
import android.os.Parcelable;

import widget.ScrollSavedState;

/** Restores a ScrollSavedState from a Parcel. */
public final class SavedStateCreator implements Parcelable.Creator<ScrollSavedState> {
  @Override
  public ScrollSavedState createFromParcel(Parcel source) {
    return new ScrollSavedState(source);
  }

  @Override
  public ScrollSavedState[] newArray(int size) {
    return new ScrollSavedState[size];
  }
}
