/*
 * Shows a popup with one test's name, question count, total marks and its chapters as tag chips
 * that wrap into rows, plus one action button driven by the test's status. For a CREATED test the
 * button starts a background PushTestTask and marks the test PUSHING. Success records a per-test
 * pushed flag in SharedPreferences and moves the status to PUSHED, while failure moves it back to
 * CREATED. A PUSHED test's button closes the popup and opens the result screen. The TeacherTestTO
 * passed in is changed in place by these status updates.
 */
package com.zenrono.android.teacher.customview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrono.android.customview.CustomTextViewRobotoRegular;
import com.zenrono.android.drbhatia.R;
import com.zenrono.android.teacher.TeacherTestResultActivity;
import com.zenrono.android.teacher.process.PushTestTask;
import com.zenrono.android.teacher.to.TeacherTestTO;
import com.zenrono.loginlibrary.common.LoginLibUtils;
import com.zenrono.loginlibrary.popup.GeneralPopup;

public class TeacherTestDetailPopup extends GeneralPopup{

	private TextView pushTestButton;
	/**
	 * Popup size in unscaled units; the width is also the base for the tag-row width below.
	 */
	int popupWidth = 700;
	int popupHeight = 800;
	private TeacherTestTO teacherTestTO;
	/**
	 * Width a row of tags may fill: the popup width scaled by scaleX, minus sixteen_dp on each
	 * side. If scaleX is 1.0 and sixteen_dp is 32px, this is 700 - 64 = 636px.
	 */
	private int availableWidth;
	public TeacherTestDetailPopup(Context context, TeacherTestTO teacherTestTO) {
		super(context);
		this.teacherTestTO = teacherTestTO;
		availableWidth = (int)(popupWidth * scaleX - 2*context.getResources().getDimension(R.dimen.sixteen_dp));
		setPopupWidthAndHeight(popupWidth, popupHeight);
		
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
	}

	@Override
	protected ViewGroup createView() {
		View view = View.inflate(context, R.layout.teacher_test_detail_layout, null);
		TextView testName = (TextView) view.findViewById(R.id.testName);	
		testName.setText(teacherTestTO.getTestName());
		TextView testQuestionTxt = (TextView) view.findViewById(R.id.testQuestionCountTxt);
		TextView testMarksCountTxt = (TextView) view.findViewById(R.id.testMarksCountTxt);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.tagTxtLayout);
		String[] chapters = teacherTestTO.getChapters().split(",");
		int widthAvailableInCurrentRow = availableWidth;
		// Lay out chapter tags in rows, wrapping to a new row when the current one is full
		for (int i=0; i<chapters.length; i++) {
			CustomTextViewRobotoRegular textView = new CustomTextViewRobotoRegular(context);
			textView.setText("#"+chapters[i]);
			// Ids run from 1 to n, so the tag at index i can point at the tag before it by id i in
			// its layout rules.
			textView.setId(i+1);
			textView.setPadding(10, 4, 10, 4);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			textView.setBackgroundResource(R.drawable.test_tag_background);
			textView.setLayoutParams(lp);
			// The first tag has no rules and sits at the top left; only its width is taken from
			// the row.
			if(i==0) {
				int cellWidth = LoginLibUtils.measureCellWidth(context,textView);
				widthAvailableInCurrentRow = availableWidth - cellWidth;
				layout.addView(textView);
			} else {
				int cellWidth = LoginLibUtils.measureCellWidth(context,textView);
				layout.addView(textView);
				// A tag stays on the current row only if the remaining width holds an eight_dp gap
				// plus the tag. With 636px, a 200px first tag leaves 436. A 150px tag with a 16px
				// gap fits and leaves 270. A 300px tag then needs 316, so it wraps.
				if(widthAvailableInCurrentRow < ((int)context.getResources().getDimension(R.dimen.eight_dp) + cellWidth)) {
					// Placed below the preceding tag and given no horizontal rule, so the new row
					// starts at the left edge with the full width minus this tag.
					lp.addRule(RelativeLayout.BELOW,i);
					widthAvailableInCurrentRow = availableWidth - (cellWidth);
					textView.setLayoutParams(lp);
				} else {
					lp.leftMargin = (int)context.getResources().getDimension(R.dimen.eight_dp);
					lp.addRule(RelativeLayout.RIGHT_OF,i);
					// ALIGN_TOP keeps the tag on the same row as the tag to its left.
					lp.addRule(RelativeLayout.ALIGN_TOP,i);
					widthAvailableInCurrentRow = widthAvailableInCurrentRow - cellWidth - (int)context.getResources().getDimension(R.dimen.eight_dp);
					textView.setLayoutParams(lp);
				}
			}
		}		
		// Numbers are turned into strings, because TextView.setText(int) would read them as a
		// resource id.
		testQuestionTxt.setText(""+teacherTestTO.getQuestionCount());
		testMarksCountTxt.setText(""+teacherTestTO.getTotalMarks());
		setButtonView(view);
		return (ViewGroup)view;
	}
	
	/**
	 * Reads the flag from the "testPushed" preferences under "testPushed_<testId>", giving false
	 * for a test never written.
	 */
	public static boolean getTestStatusPushed(Context context, int testId) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("testPushed", Context.MODE_PRIVATE);
		return prefs.getBoolean("testPushed_"+testId, false);
	}
	
	public static void putTestStatusPushed(Context context, boolean preference, int testId) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("testPushed", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("testPushed_"+testId, preference);
		// commit writes synchronously, so a later read sees the new value at once.
		edit.commit();
	}

	private void setButtonView(View view) {
		pushTestButton = (TextView) view.findViewById(R.id.pushTestButton);
		// Only CREATED gets "Push Test"; every other status gets "Check Details".
		if(teacherTestTO.getStatus() == TeacherTestTO.TEST_STATUS.CREATED) {
			pushTestButton.setText("Push Test");
		} else {
			pushTestButton.setText("Check Details");
		}
		
		pushTestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(teacherTestTO.getStatus() == TeacherTestTO.TEST_STATUS.CREATED){
					PushTestTask.PushTestTaskListener pushTestTaskListener = new PushTestTask.PushTestTaskListener(){
						@Override
						public void onSuccess() {
							// The flag is saved before the status change, so it records the push
							// even though this TeacherTestTO is held only in memory.
							putTestStatusPushed(context, true, teacherTestTO.getTestId());
							teacherTestTO.setStatus(TeacherTestTO.TEST_STATUS.PUSHED);
							pushTestButton.setText("Check Results");
							LoginLibUtils.showToastInCenter(context, "Test Pushed.");
						}
						
						@Override
						public void onFailure() {
							// Going back to CREATED lets the next tap try the push again.
							teacherTestTO.setStatus(TeacherTestTO.TEST_STATUS.CREATED);
							pushTestButton.setText("Push Test");
							LoginLibUtils.showToastInCenter(context, "Some error occurred. Please try again.");
						}
					};
					PushTestTask pushTestTask = new PushTestTask(context, teacherTestTO, pushTestTaskListener);
					// PUSHING is set before the task starts. Taps while it runs reach the PUSHING
					// branch and show a wait message instead of starting a second push.
					teacherTestTO.setStatus(TeacherTestTO.TEST_STATUS.PUSHING);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						// From Honeycomb on, this runs on the thread pool instead of the default
						// serial executor, so other AsyncTasks don't hold it up.
						pushTestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						pushTestTask.execute();
					}
					pushTestButton.setText("Pushing..");
				} else if(teacherTestTO.getStatus() == TeacherTestTO.TEST_STATUS.PUSHED) {
					// The popup closes before the result activity starts.
					dismiss();
					startResultActivity(teacherTestTO);
				} else if(teacherTestTO.getStatus() == TeacherTestTO.TEST_STATUS.PUSHING) {
					LoginLibUtils.showToastInCenter(context, "Please wait. Test is being pushed.");
				}
			}
		});
	}
	
	private void startResultActivity(TeacherTestTO teacherTestTO) {
		Intent intent = new Intent(context, TeacherTestResultActivity.class);
		intent.putExtra("teacherTestTO", teacherTestTO);
		context.startActivity(intent);
	}

}
