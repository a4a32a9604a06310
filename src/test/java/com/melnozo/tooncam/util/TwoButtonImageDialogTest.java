/*
 * Launches TwoButtonImageDialog under Robolectric and checks which notice images its list shows
 * for the device language, English by default and Korean under the ko qualifier, and that its
 * progress-bar overlay consumes touches.
 */
package com.melnozo.tooncam.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.melnozo.tooncam.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TwoButtonImageDialogTest {

	private static TwoButtonImageDialog start() {
		return Robolectric.buildActivity(TwoButtonImageDialog.class).setup().get();
	}

	/** The list's item views, in order: the stand-in lays them out in one scrolling row or column. */
	private static void assertListsNotices(TwoButtonImageDialog dialog, int... notices) {
		ViewGroup list = dialog.findViewById(R.id.dialog_two_button_image_message);
		// The list's first child is the scroller, whose first child holds one item view per
		// adapter position, in order.
		ViewGroup items = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
		assertEquals(notices.length, items.getChildCount());
		for (int i = 0; i < notices.length; i++) {
			ImageView notice = items.getChildAt(i).findViewById(R.id.recyclerview_notice_imageview);
			// getCreatedFromResId tells which drawable resource each notice image was loaded from.
			assertEquals(notices[i], shadowOf(notice.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void listsTheEnglishNoticesAndItsOverlaySwallowsTouches() {
		TwoButtonImageDialog dialog = start();
		assertListsNotices(dialog, R.drawable.notice_eng_1, R.drawable.notice_eng_2, R.drawable.notice_eng_3);

		long now = SystemClock.uptimeMillis();
		// Returning true means the overlay handles a down event at (10, 10) itself rather than
		// letting it pass.
		assertTrue(dialog.findViewById(R.id.activity_style_list_layout_progressbar)
				.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
	}

	@Test
	@Config(qualifiers = "ko")
	public void listsTheKoreanNoticesWhereTheLanguageIsKorean() {
		assertListsNotices(start(), R.drawable.notice_kor_1, R.drawable.notice_kor_2, R.drawable.notice_kor_3);
	}
}
