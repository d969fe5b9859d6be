/*
 * Stand-in for the device's contacts database, which can't be had here. It answers the two queries
 * that the phonebook makes, phones (content://com.android.contacts/data/phones) and one data row's
 * photo (content://com.android.contacts/data/<id>), from its own SQLite tables, which are filled
 * through insert on the same URIs. The start and the tests register it for the contacts authority.
 */
package contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ContactsProvider extends ContentProvider {

	private static final int PHONES = 1;
	private static final int DATA = 2;
	private static final int DATA_ID = 3;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
		MATCHER.addURI("com.android.contacts", "data", DATA);
		MATCHER.addURI("com.android.contacts", "data/#", DATA_ID);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT,"
				+ " lookup TEXT, data1 TEXT, photo_id INTEGER, last_time_contacted INTEGER)");
		db.execSQL("CREATE TABLE photos (_id INTEGER PRIMARY KEY, data15 BLOB)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		switch (MATCHER.match(uri)) {
		case PHONES:
			return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
		case DATA_ID:
			// Ignores the caller's selection and sort order, which the device's contacts provider
			// applies.
			return db.query("photos", projection, "_id = ?", new String[] { uri.getLastPathSegment() }, null, null, null);
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Phones go to data/phones, photos (data15) to data.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		switch (MATCHER.match(uri)) {
		case PHONES:
			return ContentUris.withAppendedId(uri, db.insertOrThrow("phones", null, values));
		case DATA:
			return ContentUris.withAppendedId(uri, db.insertOrThrow("photos", null, values));
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		// Always null, whereas the device's provider returns a MIME type for each URI.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Changes nothing and reports zero rows, unlike the device's provider.
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
