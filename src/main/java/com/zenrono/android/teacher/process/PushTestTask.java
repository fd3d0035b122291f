/*
 * Runs one push request off the main thread: doInBackground posts the test's id and name and reads
 * the answer's success flag, and onPostExecute passes that result to the listener as onSuccess or
 * onFailure on the main thread. The task does not change the test's status.
 */
package com.zenrono.android.teacher.process;

import android.content.Context;
import android.os.AsyncTask;

import com.zenrono.android.teacher.to.TeacherTestTO;
import com.zenrono.loginlibrary.common.LoginLibConstants;
import com.zenrono.loginlibrary.common.LoginLibUtils;

import org.json.JSONObject;

/** Pushes a test to the course server and tells the listener, on the main thread, how it went. */
public class PushTestTask extends AsyncTask<Void, Void, Boolean> {

	public interface PushTestTaskListener {
		void onSuccess();

		void onFailure();
	}

	private final Context context;
	private final TeacherTestTO teacherTestTO;
	private final PushTestTaskListener listener;

	public PushTestTask(Context context, TeacherTestTO teacherTestTO, PushTestTaskListener listener) {
		this.context = context;
		this.teacherTestTO = teacherTestTO;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// A null or malformed answer, a missing success key or a network error all end in the
		// catch, so the listener hears onFailure.
		try {
			return new JSONObject(new LoginLibUtils().getDataFromWeb(context,
					LoginLibConstants.SERVER_URL + "/mobile/test/push",
					new String[] { "testId", "" + teacherTestTO.getTestId(), "testName", teacherTestTO.getTestName() },
					10000, false, 1)).getBoolean("success");
		} catch (Exception e) {
			LoginLibUtils.printException(e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (success)
			listener.onSuccess();
		else
			listener.onFailure();
	}
}
