/*
 * Pastes the items of a received clip into a TextView's editable text, unless the content came
 * from an input method, in which case the payload is returned untouched. The first item with text
 * replaces the current selection, and each later one is appended after a newline at the cursor.
 * Returning null marks the content as fully handled, including when the clip has no items.
 */
package widget;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ContentInfoCompat;

public final class ReceiveContentHelper {
  public static core.ContentPayload receiveContent(View view, core.ContentPayload payload) {
    if (Log.isLoggable("ReceiveContent", Log.DEBUG)) {
      Log.d("ReceiveContent", "onReceive: " + payload);
    }
    core.ContentPayloadImpl payloadExt = payload.impl;
    // Payloads from an input method are handed back unchanged for the caller to handle.
    if (payloadExt.getSource() == ContentInfoCompat.SOURCE_INPUT_METHOD) {
      return payload;
    }
    ClipData clip = payloadExt.getClip();
    int flags = payloadExt.getFlags();
    // The view must be a TextView whose text is an Editable; otherwise these casts throw
    // ClassCastException.
    TextView target = (TextView) view;
    Editable editable = (Editable) target.getText();
    Context context = target.getContext();
    boolean didFirst = false;
    for (int i = 0; i < clip.getItemCount(); i++) {
      CharSequence itemText;
      if ((flags & ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT) != 0) {
        // Plain text requested: drop any styling.
        itemText = clip.getItemAt(i).coerceToText(context);
        if (itemText instanceof Spanned) {
          itemText = itemText.toString();
        }
      } else {
        itemText = clip.getItemAt(i).coerceToStyledText(context);
      }
      if (itemText != null) {
        if (!didFirst) {
          didFirst = true;
          int start = Selection.getSelectionStart(editable);
          int end = Selection.getSelectionEnd(editable);
          // Selection order is normalised and -1 (no selection) becomes 0: start 7 and end 3
          // replace the range 3 to 7.
          int selectionStart = Math.max(0, Math.min(start, end));
          int selectionEnd = Math.max(0, Math.max(start, end));
          // Placing the cursor at the end of the replaced range makes it follow the inserted text
          // after the replace, where later items are then appended.
          Selection.setSelection(editable, selectionEnd);
          editable.replace(selectionStart, selectionEnd, itemText);
        } else {
          // Items "a" and "b" pasted over a selected "xy" therefore leave "a\nb" in place of "xy".
          editable.insert(Selection.getSelectionEnd(editable), "\n");
          editable.insert(Selection.getSelectionEnd(editable), itemText);
        }
      }
    }
    return null;
  }
}
