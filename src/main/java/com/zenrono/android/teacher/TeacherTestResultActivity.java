package com.zenrono.android.teacher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zenrono.android.teacher.to.TeacherTestTO;

/** Shows a pushed test, given as the "teacherTestTO" extra: its name, questions and marks. */
public class TeacherTestResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launcher must put a TeacherTestTO under "teacherTestTO"; without it the getters
		// below throw NullPointerException.
		TeacherTestTO teacherTestTO = (TeacherTestTO) getIntent().getSerializableExtra("teacherTestTO");
		TextView testView = new TextView(this);
		// The test name comes first, so the text starts with the name.
		testView.setText(teacherTestTO.getTestName() + "\nQuestions: " + teacherTestTO.getQuestionCount()
				+ "\nTotal marks: " + teacherTestTO.getTotalMarks());
		setContentView(testView);
	}
}
