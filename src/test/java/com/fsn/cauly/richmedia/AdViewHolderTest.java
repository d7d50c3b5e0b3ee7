/*
 * Robolectric tests of AdViewHolder's image ads, text ads and links on a real Activity. A shared
 * counter records each action the holder reports, and ClickTracker.sentClicks records clicks. One
 * test clicks child views and checks the counter, the started intents and the recorded clicks. The
 * other feeds raw touch events and steps the main looper to follow the pressed drawable and a text
 * marquee.
 */
package com.fsn.cauly.richmedia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.igaworks.SandboxRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(SandboxRunner.class)
public class AdViewHolderTest {

    Activity activity;
    AdItem item;
    AdViewHolder holder;
    int actions;
    /**
     * The drawables are checked with assertSame, so they must be the same instances passed to the
     * holder.
     */
    final ColorDrawable normal = new ColorDrawable(0xff1e5aa8);
    final ColorDrawable pressed = new ColorDrawable(0xffe0a020);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        item = new AdItem();
        item.landingUrl = "https://shop.richmedia.example/offer";
        item.landingParam = "from=image";
        holder = new AdViewHolder(new AdSet(activity, item), new ActionListener() {
            public void onAction() {
                actions++;
            }
        });
        // sentClicks is a static list, so it is cleared here to keep one test's clicks out of the
        // next test.
        ClickTracker.sentClicks.clear();
    }

    /**
     * Sends one synthetic event at (1,1) with both times at 0, enough to drive the views' touch
     * listeners.
     */
    static void touch(android.view.View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void buttonsAndLinksDoWhatTheirListenersSay() {
        ShadowActivity shadow = shadowOf(activity);
        ViewGroup image = (ViewGroup) holder.createImageAd(normal, pressed);
        ViewGroup text = (ViewGroup) holder.createTextAd("Spring offer", normal, pressed);

        // Child 1 of both ad layouts reports an action, which brings the counter to 2.
        image.getChildAt(1).performClick();
        text.getChildAt(1).performClick();
        assertEquals(2, actions);

        // Child 2 opens the landing URL with landingParam appended after "?".
        text.getChildAt(2).performClick();
        assertEquals("https://shop.richmedia.example/offer?from=image", shadow.getNextStartedActivity().getDataString());

        // Child 2 is clicked under three click actions. Only "detail" is checked to show
        // DetailDialog.
        item.clickAction = "detail";
        image.getChildAt(2).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DetailDialog);
        item.clickAction = "detail_custom";
        image.getChildAt(2).performClick();
        item.clickAction = null;
        image.getChildAt(2).performClick();
        // Four clicks are recorded in order: the landing click above and the three child-2 clicks.
        assertEquals(Arrays.asList("null(null)", "null()", "null()", "null(null)"), ClickTracker.sentClicks);
        // Of the three child-2 clicks, exactly one starts an activity, since the queue is empty
        // after it.
        assertNotNull(shadow.getNextStartedActivity());
        assertNull(shadow.getNextStartedActivity());

        ViewGroup link = (ViewGroup) holder.createLink(new LinkItem("https://share.richmedia.example/post"));
        // All three children of a link open the link's URL, and none of them changes the action
        // counter.
        for (int i = 0; i < 3; i++) {
            link.getChildAt(i).performClick();
            assertEquals("https://share.richmedia.example/post", shadow.getNextStartedActivity().getDataString());
        }
        assertEquals(2, actions);
    }

    @Test
    public void touchFeedbackAndMarqueeMoveAsTheirListenersSay() {
        ImageView image = (ImageView) ((ViewGroup) holder.createImageAd(normal, pressed)).getChildAt(0);
        touch(image, MotionEvent.ACTION_DOWN);
        assertSame(pressed, image.getDrawable());
        touch(image, MotionEvent.ACTION_UP);
        // ACTION_UP keeps the pressed image and counts one action.
        assertSame(pressed, image.getDrawable());
        assertEquals(1, actions);
        touch(image, MotionEvent.ACTION_DOWN);
        // A cancel restores the normal image and counts nothing.
        touch(image, MotionEvent.ACTION_CANCEL);
        assertSame(normal, image.getDrawable());
        assertEquals(1, actions);

        TextView text = (TextView) ((ViewGroup) holder.createTextAd("Spring offer", normal, pressed)).getChildAt(0);
        touch(text, MotionEvent.ACTION_DOWN);
        assertSame(pressed, text.getBackground());
        touch(text, MotionEvent.ACTION_UP);
        assertEquals(2, actions);
        // The counter reaches 2, and only a single click has been recorded since setUp.
        assertEquals(Arrays.asList("null(null)"), ClickTracker.sentClicks);
        touch(text, MotionEvent.ACTION_CANCEL);
        assertSame(normal, text.getBackground());

        // Density 1: the margin starts at 10 px and moves 5 px a step, every 50 ms, up to 110 and back.
        shadowOf(Looper.getMainLooper()).idle();
        // Three 50 ms steps of 5 px from 10 give 10 + 15 = 25.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(25, ((RelativeLayout.LayoutParams) text.getLayoutParams()).leftMargin);
        // Seventeen more steps add 85, reaching the limit of 110.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50 * 17));
        assertEquals(110, ((RelativeLayout.LayoutParams) text.getLayoutParams()).leftMargin);
        // Two steps back give 110 − 10 = 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50 * 2));
        assertEquals(100, ((RelativeLayout.LayoutParams) text.getLayoutParams()).leftMargin);

        // After release the marquee stops, so 500 ms later the margin is still 100.
        holder.release();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(100, ((RelativeLayout.LayoutParams) text.getLayoutParams()).leftMargin);
    }
}
