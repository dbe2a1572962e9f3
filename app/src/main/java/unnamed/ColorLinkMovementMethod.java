/*
 * Adds a press highlight to the platform's link handling. On touch down it covers the link under
 * the finger with one shared background span, and on up or cancel it removes the span. The click
 * itself is always left to LinkMovementMethod.
 */
package unnamed;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/** LinkMovementMethod that paints the pressed link's background in the given colour. */
public class ColorLinkMovementMethod extends LinkMovementMethod {
    private final BackgroundColorSpan pressedSpan;

    public ColorLinkMovementMethod(int color) {
        pressedSpan = new BackgroundColorSpan(color);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            Layout layout = widget.getLayout();
            // Converts the touch into layout coordinates by subtracting the padding and adding the
            // scroll, so the offset lookup matches padded or scrolled text.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (links.length > 0) {
                // Only the first link at the offset is painted. Setting the same span object again
                // moves it rather than adding a second highlight.
                buffer.setSpan(pressedSpan, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            buffer.removeSpan(pressedSpan);
            Selection.removeSelection(buffer);
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
