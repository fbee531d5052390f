/*
 * Makes taps on VoiceSpan ranges in a TextView clickable: a press selects the span's text and a
 * release calls its onClick, while every other touch action clears the selection and falls back to
 * the link handling of LinkMovementMethod. getInstance lazily creates one shared instance and
 * returns it on every call.
 */
package com.pelbelor.qiaokao.aphone.common.ui;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanClickMovement extends LinkMovementMethod {

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
											MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP ||
				action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// The touch point is shifted from view coordinates into layout coordinates by removing
			// padding and adding scroll, so the offset lookup lands on the glyph under the finger.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			VoiceSpan[] links =buffer.getSpans(off, off, VoiceSpan.class);
			Log.d("clickMethod","action : "+action+",link length : "+links.length);
			if (links.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					links[0].onClick(widget);
				} else if (action == MotionEvent.ACTION_DOWN) {
					Selection.setSelection(buffer,
										   buffer.getSpanStart(links[0]),
										   buffer.getSpanEnd(links[0]));
				}
				return true;
			}
		}else {
			Selection.removeSelection(buffer);
			return super.onTouchEvent(widget, buffer, event);
		}
		// Down and up events are consumed even when no VoiceSpan is under the finger, so the
		// superclass never sees them.
		return true;
	}

	public static SpanClickMovement getInstance() {
		if(sInstance == null) {
			synchronized(SpanClickMovement.class) {
				if(sInstance == null) {
					sInstance = new SpanClickMovement();
				}
			}
		}
		return sInstance;
	}

	private static SpanClickMovement sInstance;
}
