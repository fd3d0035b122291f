/*
 * Each test shows a TeacherTestDetailPopup over a plain activity, idles the main looper so the
 * dialog is built and laid out, then reads its views by id. The push tests click the push button
 * and poll with await until the request has come back from the test server and the popup has
 * updated, because that request runs on a background thread.
 */
package com.zenrono.android.teacher.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrono.ServerTestBase;
import com.zenrono.android.drbhatia.R;
import com.zenrono.android.teacher.TeacherTestResultActivity;
import com.zenrono.android.teacher.to.TeacherTestTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The test popup's details and chapter tags, and pushing the test to the course server. */
@RunWith(RobolectricTestRunner.class)
public class TeacherTestDetailPopupTest extends ServerTestBase {

	private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

	private TeacherTestDetailPopup show(TeacherTestTO test) {
		TeacherTestDetailPopup popup = new TeacherTestDetailPopup(screen, test);
		popup.show();
		// Idling lets work that show queued, such as layout, run before the test reads text and
		// positions.
		shadowOf(Looper.getMainLooper()).idle();
		return popup;
	}

	private static String text(TeacherTestDetailPopup popup, int id) {
		return ((TextView) popup.findViewById(id)).getText().toString();
	}

	@Test
	public void showsDetailsAndWrapsChapterTagsIntoRows() {
		TeacherTestDetailPopup popup = show(new TeacherTestTO(1, "Cell Biology", "Cells,Membranes and transport,"
				+ "Mitochondria,Genetics,Enzymes and metabolism,Photosynthesis", 30, 120));
		assertEquals("Cell Biology", text(popup, R.id.testName));
		assertEquals("30", text(popup, R.id.testQuestionCountTxt));
		assertEquals("120", text(popup, R.id.testMarksCountTxt));
		ViewGroup tags = (ViewGroup) popup.findViewById(R.id.tagTxtLayout);
		// Six comma-separated chapters give six tags, each shown with a leading #.
		assertEquals(6, tags.getChildCount());
		assertEquals("#Cells", ((TextView) tags.getChildAt(0)).getText().toString());
		// The last tag sits lower than the first and no tag sits above the one before it, which
		// holds only when the tags wrap in order into more than one row.
		int lastTop = tags.getChildAt(5).getTop();
		assertTrue(lastTop > tags.getChildAt(0).getTop());
		for (int i = 1; i < 6; i++)
			assertTrue(tags.getChildAt(i).getTop() >= tags.getChildAt(i - 1).getTop());
	}

	@Test
	public void pushStoresTheFlagThenOpensTheResults() throws Exception {
		TeacherTestTO test = new TeacherTestTO(2, "Genetics Quiz", "Genetics", 10, 40);
		TeacherTestDetailPopup popup = show(test);
		TextView button = (TextView) popup.findViewById(R.id.pushTestButton);
		button.performClick();
		// The second click comes while the push is still running and is expected to show the wait
		// toast.
		button.performClick();
		assertEquals("Please wait. Test is being pushed.", ShadowToast.getTextOfLatestToast());
		await(() -> "Check Results".equals(button.getText().toString()));
		assertTrue(TeacherTestDetailPopup.getTestStatusPushed(screen, 2));
		// Once the test is pushed, the same button closes the popup and opens the results screen
		// with the test as an extra.
		button.performClick();
		assertFalse(popup.isShowing());
		Intent results = shadowOf(screen).getNextStartedActivity();
		assertEquals(TeacherTestResultActivity.class.getName(), results.getComponent().getClassName());
		ViewGroup content = (ViewGroup) Robolectric.buildActivity(TeacherTestResultActivity.class, results).setup().get()
				.findViewById(android.R.id.content);
		assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("Genetics Quiz"));
	}

	@Test
	public void refusedPushRestoresTheButton() throws Exception {
		show(new TeacherTestTO(3, "Enzymes", "Enzymes", 5, 20)).findViewById(R.id.pushTestButton).performClick();
		// The first push of test 3 must succeed; a fresh popup for the same id then pushes again,
		// and the test expects a refusal, the button back at Push Test and the generic error
		// toast.
		await(() -> TeacherTestDetailPopup.getTestStatusPushed(screen, 3));
		TextView button = (TextView) show(new TeacherTestTO(3, "Enzymes", "Enzymes", 5, 20)).findViewById(R.id.pushTestButton);
		button.performClick();
		await(() -> "Push Test".equals(button.getText().toString()));
		assertEquals("Some error occurred. Please try again.", ShadowToast.getTextOfLatestToast());
	}
}
