package savedstate;

import android.os.Parcel;
import android.os.Parcelable;

import widget.ScrollSavedState;

/** Restores saved view states from a Parcel; its kind picks the state (20: ScrollSavedState). */
@SuppressWarnings("rawtypes")
public final class SavedStateCreator implements Parcelable.Creator {
  private final int kind;

  public SavedStateCreator(int kind) {
    this.kind = kind;
  }

  @Override
  public Object createFromParcel(Parcel source) {
    switch (kind) {
      case 20:
        return new ScrollSavedState(source);
      default:
        throw new IllegalArgumentException("Unknown saved state " + kind);
    }
  }

  @Override
  public Object[] newArray(int size) {
    return kind == 20 ? new ScrollSavedState[size] : new Object[size];
  }
}
