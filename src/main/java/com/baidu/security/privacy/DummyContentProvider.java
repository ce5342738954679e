/*
 * Answers provider calls without storing or returning data. query gives an empty cursor with a
 * single _id column, insert hands back the URI it was given, update and delete report zero rows,
 * and getType returns an empty string. Query, insert, update and getType log the URI they receive.
 */
package com.baidu.security.privacy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

/**
 * Placeholder ContentProvider that logs requests and returns empty results.
 */

public class DummyContentProvider extends ContentProvider {

	/**
	 * Maps sms, contacts and call_log paths to integer codes: "#" matches a numeric segment and
	 * "*" any segment. For example, contacts/people/5/phones gives 3; unmatched URIs give NO_MATCH
	 * (-1).
	 */
	static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI("sms", "*", 0);
		uriMatcher.addURI("contacts", "people", 1);
		uriMatcher.addURI("contacts", "people/#", 2);
		uriMatcher.addURI("contacts", "people/#/phones", 3);
		uriMatcher.addURI("contacts", "people/#/phones/#", 4);
		uriMatcher.addURI("contacts", "people/#/contact_methods", 7);
		uriMatcher.addURI("contacts", "people/#/contact_methods/#", 8);
		uriMatcher.addURI("contacts", "deleted_people", 20);
		uriMatcher.addURI("contacts", "phones", 9);
		uriMatcher.addURI("contacts", "phones/filter/*", 14);
		uriMatcher.addURI("contacts", "phones/#", 10);
		uriMatcher.addURI("contacts", "contact_methods", 18);
		uriMatcher.addURI("contacts", "contact_methods/#", 19);
		uriMatcher.addURI("call_log", "calls", 11);
		uriMatcher.addURI("call_log", "calls/filter/*", 15);
		uriMatcher.addURI("call_log", "calls/#", 12);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
        Log.d("DummyContentProvider", "GET TYPE " + uri);
		// An empty type string rather than null.
		return "";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
			Log.d("DummyContentProvider", " insert " + uri);
		// The input URI is returned unchanged, so no new row id is appended for callers that parse
		// one.
		return uri;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			Log.d("DummyContentProvider", uri.toString());
		// Non-null and empty: callers see getCount() == 0 and no rows, and need no null check.
		MatrixCursor mc = new MatrixCursor(new String[] { "_id" });
		return mc;

	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			Log.d("DummyContentProvider", " update " + uri);
		return 0;
	}
}
