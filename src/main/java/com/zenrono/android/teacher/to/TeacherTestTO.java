/*
 * Holds one test's details, fixed in the constructor, plus a push status that is the only field
 * that can change. Being Serializable lets a screen pass it whole as an intent extra, as
 * TeacherTestResultActivity does with "teacherTestTO".
 */
package com.zenrono.android.teacher.to;

import java.io.Serializable;

/** A teacher's test: its chapters (comma-separated), size and push status. */
public class TeacherTestTO implements Serializable {

	public enum TEST_STATUS {
		CREATED, PUSHING, PUSHED
	}

	private final int testId;
	private final String testName;
	private final String chapters;
	private final int questionCount;
	private final int totalMarks;
	/**
	 * Every new object starts as CREATED; nothing in this class moves it on, so callers set
	 * PUSHING and PUSHED themselves.
	 */
	private TEST_STATUS status = TEST_STATUS.CREATED;

	public TeacherTestTO(int testId, String testName, String chapters, int questionCount, int totalMarks) {
		this.testId = testId;
		this.testName = testName;
		this.chapters = chapters;
		this.questionCount = questionCount;
		this.totalMarks = totalMarks;
	}

	public int getTestId() {
		return testId;
	}

	public String getTestName() {
		return testName;
	}

	public String getChapters() {
		return chapters;
	}

	public int getQuestionCount() {
		return questionCount;
	}

	public int getTotalMarks() {
		return totalMarks;
	}

	public TEST_STATUS getStatus() {
		return status;
	}

	public void setStatus(TEST_STATUS status) {
		this.status = status;
	}
}
