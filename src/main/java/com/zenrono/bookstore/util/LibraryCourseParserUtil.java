/*
 * Turns the stored courses array into one LibraryBook per course id, in stored order.
 */
package com.zenrono.bookstore.util;

import android.content.Context;

import com.zenrono.bookstore.objects.LibraryBook;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the user's courses from the user meta that LoginTask.parseCompleteLoginData stored. */
public class LibraryCourseParserUtil {

	public ArrayList<LibraryBook> parseProjectMetaDataOffline(Context context, int libraryType)
			throws IOException, JSONException {
		// With no user meta stored, the default "{}" has no courses key, so this throws
		// JSONException instead of returning an empty list.
		JSONArray courses = new JSONObject(context.getSharedPreferences("bookStoreUser", Context.MODE_PRIVATE)
				.getString("userMeta", "{}")).getJSONArray("courses");
		ArrayList<LibraryBook> libraryBooks = new ArrayList<LibraryBook>();
		for (int i = 0; i < courses.length(); i++)
			libraryBooks.add(new LibraryBook(courses.getInt(i)));
		return libraryBooks;
	}
}
