/*
 * Robolectric tests on a plain Activity for the auto-scroll listener, ReceiveContentHelper,
 * ScrollSavedState parcelling and ServiceBinder's unbinding. touchAndWait dispatches one touch,
 * then advances the main looper sixty 16 ms steps, about a second, so frame callbacks such as the
 * auto-scroll runnable run as they would on a device.
 */
package widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import binding.ServiceBinder;

import core.ContentPayload;
import core.ContentPayloadImpl;

import java.time.Duration;
import java.util.Collections;

import listview.ScrollListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import service.BoundServiceConnection;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

  private void touchAndWait(View view, int action, float y) {
    long now = SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(now, now, action, 10f, y, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
    for (int frame = 0; frame < 60; frame++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }
  }

  @Test
  public void touchNearAnEdgeScrollsTheListThatWayUntilLifted() {
    ShadowChoreographer.setPaused(true); // frames come with the clock, as on a device
    ScrollListView list = new ScrollListView(activity);
    // Ten thousand rows, so the list can go on scrolling down for the whole wait.
    list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(10000, "item")));
    activity.setContentView(list);
    AutoScrollListener listener = new AutoScrollListener(list);
    listener.enabled = true;
    list.setOnTouchListener(listener);
    // Idling lets layout run, so getHeight below gives the real height.
    shadowOf(Looper.getMainLooper()).idle();

    // Near the top the list stays at row 0, unlike near the bottom below.
    touchAndWait(list, MotionEvent.ACTION_DOWN, 5f);
    assertFalse(listener.edgeActive);
    assertEquals(0, list.getFirstVisiblePosition());

    // A touch 5 px inside the bottom edge activates it, and after the wait the list has scrolled
    // down; lifting the finger ends it.
    touchAndWait(list, MotionEvent.ACTION_DOWN, list.getHeight() - 5f);
    assertTrue(listener.edgeActive);
    assertTrue(list.getFirstVisiblePosition() > 0);
    touchAndWait(list, MotionEvent.ACTION_UP, list.getHeight() - 5f);
    assertFalse(listener.edgeActive);
  }

  @Test
  public void receiveContentReplacesSelectionAndAppendsLaterItems() {
    EditText text = new EditText(activity);
    text.setText("hello world");
    text.setSelection(0, 5);
    SpannableString bold = new SpannableString("bold");
    bold.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
    ClipData clip = ClipData.newPlainText("label", bold);
    clip.addItem(new ClipData.Item("two"));
    // With flags 0, the first item replaces the selected "hello" and later items follow after a
    // newline. The bold span is kept, and null means all was handled.
    assertNull(ReceiveContentHelper.receiveContent(text, new ContentPayload(new ContentPayloadImpl(clip, 0, 0))));
    assertEquals("bold\ntwo world", text.getText().toString());
    assertEquals(1, text.getText().getSpans(0, 4, StyleSpan.class).length);

    text.setText("");
    // Flags 1 into empty text inserts plain text, so no StyleSpan remains.
    ReceiveContentHelper.receiveContent(text, new ContentPayload(new ContentPayloadImpl(clip, 0, 1)));
    assertEquals("bold\ntwo", text.getText().toString());
    assertEquals(0, text.getText().getSpans(0, 8, StyleSpan.class).length);

    // Source 2 is not handled, and the same payload comes back.
    ContentPayload unhandled = new ContentPayload(new ContentPayloadImpl(clip, 2, 0));
    assertSame(unhandled, ReceiveContentHelper.receiveContent(text, unhandled));
  }

  @Test
  public void savedScrollPositionSurvivesParcel() {
    ScrollSavedState state = new ScrollSavedState(View.BaseSavedState.EMPTY_STATE);
    state.scrollPosition = 42;
    Parcel parcel = Parcel.obtain();
    state.writeToParcel(parcel, 0);
    // Rewinding to position 0 is needed, or reading starts after the written data.
    parcel.setDataPosition(0);
    assertEquals(42, ScrollSavedState.CREATOR.createFromParcel(parcel).scrollPosition);
    parcel.recycle();
  }

  @Test
  public void unbindingTwiceIsHarmless() {
    BoundServiceConnection connection = new BoundServiceConnection();
    connection.onBound = binder -> {};
    activity.bindService(new Intent("some.Service").setPackage("some"), connection, Context.BIND_AUTO_CREATE);
    // The first unbind detaches the bound connection normally.
    new ServiceBinder().unbind(activity, connection);
    // As on a device, unbinding a connection that is no longer bound throws.
    shadowOf(activity.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
    // This test passes only if ServiceBinder absorbs the IllegalArgumentException from unbinding
    // an unbound connection.
    new ServiceBinder().unbind(activity, connection);
  }
}
