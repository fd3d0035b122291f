package com.zenrono.bookstore.objects;

import java.io.Serializable;

/** A course in the user's library. */
public class LibraryBook implements Serializable {

	/**
	 * The id read from the user meta's "courses" array.
	 */
	private final int courseId;

	public LibraryBook(int courseId) {
		this.courseId = courseId;
	}
}
