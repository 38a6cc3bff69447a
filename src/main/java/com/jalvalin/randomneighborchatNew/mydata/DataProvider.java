/*
 * Exposes the app's local SQLite tables to the rest of the program through content URIs, with one
 * collection path and one row path per table. A static UriMatcher turns each incoming URI into an
 * integer code. Query, insert, update and delete each switch on that code to pick a table and, for
 * row codes, to limit the work to one _id. The nested helper creates every table and seeds the
 * bad-word list the first time the database file is opened, and each write that returns normally
 * calls notifyChange so cursors registered by query can reload. dbHelper is only assigned in
 * onCreate, so the framework's onCreate call must come before any data call.
 */
package com.jalvalin.randomneighborchatNew.mydata;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Registered codes follow one rule: an odd code names a whole table, and the next even code names
 * a single row of it by numeric _id, giving 22 tables and 44 codes. All four data methods repeat
 * that mapping in their own switch. A new table therefore needs a path pair in the static block, a
 * case in each switch and a create statement in DbHelper.
 */
public class DataProvider extends ContentProvider {
	/**
	 * Static and filled once by the static initializer before any provider instance exists. Any
	 * URI not added there matches UriMatcher.NO_MATCH, which no switch handles, so it ends in the
	 * IllegalArgumentException of the default branch.
	 */
	public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Assigned in onCreate and null before it. Each data method asks it for a database on every
	 * call, which lets the helper cache the open connection and run creation or upgrade on first
	 * use.
	 */
	public DbHelper dbHelper;
	
	/**
	 * Collection URI for the messages table. Its authority and path must equal those passed to
	 * addURI, otherwise match yields NO_MATCH. Appending a numeric id, as insert does, turns it
	 * into the row form that matches code 2.
	 */
	public static final Uri messagesUri = Uri.parse("content://com.jalvalin.randomneighborchatNew.provider/messages");
	// The same Uris, under the names that the chat row bindings and the user-room messages read
	public static final Uri MESSAGE_URI = messagesUri;
	/**
	 * Besides its own writes, this URI is also notified from insert whenever an incoming message
	 * bumps a contact's count.
	 */
	public static final Uri myContactsUri = Uri.parse("content://com.jalvalin.randomneighborchatNew.provider/mycontacts");
	public static final Uri myHistoryUri = Uri.parse("content://com.jalvalin.randomneighborchatNew.provider/myhistory");
	public static final Uri myNewMessagesUri = Uri.parse("content://com.jalvalin.randomneighborchatNew.provider/mynewmessages");
	public static final Uri roomMessagesUri = Uri.parse("content://com.jalvalin.randomneighborchatNew.provider/roommessages");
	public static final Uri CONTENT_URI_ROOM_MSG = roomMessagesUri;
	public static final Uri introomsLoginUri = Uri.parse("content://com.jalvalin.randomneighborchatNew.provider/introomslogin");
	public static final Uri profilePicUri = Uri.parse("content://com.jalvalin.randomneighborchatNew.provider/profilepic");
	public static final Uri userRoomInfoUri = Uri.parse("content://com.jalvalin.randomneighborchatNew.provider/userroominfo");
	public static final Uri blockersUri = Uri.parse("content://com.jalvalin.randomneighborchatNew.provider/blockers");
	public static final Uri blockersRoomsUri = Uri.parse("content://com.jalvalin.randomneighborchatNew.provider/blockersrooms");
	public static final Uri blockersUserRoomsUri = Uri.parse("content://com.jalvalin.randomneighborchatNew.provider/blockersuserrooms");
	public static final Uri blockedUri = Uri.parse("content://com.jalvalin.randomneighborchatNew.provider/blocked");
	public static final Uri mainRoomsOfflineUri = Uri.parse("content://com.jalvalin.randomneighborchatNew.provider/mainroomsoffline");
	public static final Uri userRoomsOfflineUri = Uri.parse("content://com.jalvalin.randomneighborchatNew.provider/userroomsoffline");
	public static final Uri contactsOfflineUri = Uri.parse("content://com.jalvalin.randomneighborchatNew.provider/contactsoffline");
	public static final Uri broadcastMsgsUri = Uri.parse("content://com.jalvalin.randomneighborchatNew.provider/broadcastmsgs");
	public static final Uri badWordsUri = Uri.parse("content://com.jalvalin.randomneighborchatNew.provider/badwords");

	/**
	 * The post URIs are declared in a different order than their codes are registered:
	 * offlineuserpost is declared second but takes codes 39 and 40, after postmessages at 37 and
	 * 38.
	 */
	public static final Uri userPostUri = Uri.parse("content://com.jalvalin.randomneighborchatNew.provider/userpost");
	public static final Uri offlineUserPostUri = Uri.parse("content://com.jalvalin.randomneighborchatNew.provider/offlineuserpost");
	public static final Uri postMessagesUri = Uri.parse("content://com.jalvalin.randomneighborchatNew.provider/postmessages");
	public static final Uri postLoginUri = Uri.parse("content://com.jalvalin.randomneighborchatNew.provider/postlogin");
	public static final Uri posterInfoUri = Uri.parse("content://com.jalvalin.randomneighborchatNew.provider/posterinfo");

	static {
		// Each table gets its pair of codes in registration order, from 1 and 2 for messages up to
		// 43 and 44 for posterinfo. For example, .../roommessages matches 9 and .../roommessages/7
		// matches 10.
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"messages", 1);
		// The # wildcard matches only a segment of digits, so .../messages/abc falls to NO_MATCH.
		// The query switch depends on this when it concatenates the last segment into its where
		// clause.
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"messages/#", 2);
		
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"mycontacts", 3);
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"mycontacts/#", 4);
		
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"myhistory", 5);
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"myhistory/#", 6);
		
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"mynewmessages", 7);
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"mynewmessages/#", 8);
		
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"roommessages", 9);
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"roommessages/#", 10);
		
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"introomslogin", 11);
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"introomslogin/#", 12);
		
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"profilepic", 13);
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"profilepic/#", 14);
		
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"userroominfo", 15);
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"userroominfo/#", 16);
		
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"blockers", 17);
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"blockers/#", 18);
		
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"blockersrooms", 19);
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"blockersrooms/#", 20);
		
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"blockersuserrooms", 21);
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"blockersuserrooms/#", 22);
		
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"blocked", 23);
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"blocked/#", 24);
		
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"mainroomsoffline", 25);
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"mainroomsoffline/#", 26);
		
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"userroomsoffline", 27);
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"userroomsoffline/#", 28);
		
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"contactsoffline", 29);
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"contactsoffline/#", 30);
		
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"broadcastmsgs", 31);
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"broadcastmsgs/#", 32);
		
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"badwords", 33);
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"badwords/#", 34);
		
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"userpost", 35);
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"userpost/#", 36);
		
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"postmessages", 37);
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"postmessages/#", 38);
		
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"offlineuserpost", 39);
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"offlineuserpost/#", 40);

		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"postlogin", 41);
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"postlogin/#", 42);
		
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"posterinfo", 43);
		uriMatcher.addURI("com.jalvalin.randomneighborchatNew.provider",
				"posterinfo/#", 44);
	}

	/**
	 * Only builds the helper. Constructing a SQLiteOpenHelper does not open or create the file;
	 * that happens on the first getReadableDatabase or getWritableDatabase call. Returning true
	 * reports the provider as loaded.
	 */
	@Override
	public boolean onCreate() {
		dbHelper = new DbHelper(getContext());
		return true;
	}

	/**
	 * Returns a cursor over one table chosen by the matched code, passing projection, selection,
	 * arguments and sort order through unchanged. For row codes the id condition is appended to
	 * the builder, and SQLiteQueryBuilder joins it to the caller's selection with AND. Querying
	 * .../messages/5 with selection "type = ?" therefore reads rows where _id = 5 and type
	 * matches. The returned cursor belongs to the caller, which must close it.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// May hand back a writable connection. The first call in the process also triggers
		// DbHelper.onCreate or onUpgrade if the file is new or older than version 32.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

		switch (uriMatcher.match(uri)) {
		// Collection codes set only the table, so the caller's selection alone decides the rows,
		// and a null selection returns every row.
		case 1:
			builder.setTables("messages");
			break;
		case 2:
			builder.setTables("messages");
			// The segment is digits only because of the # pattern, so this builds a numeric
			// literal such as _id = 5 rather than a bound argument.
			builder.appendWhere("_id = " + uri.getLastPathSegment());
			break;
		case 3:
			builder.setTables("mycontacts");
			break;
		case 4:
			builder.setTables("mycontacts");
			builder.appendWhere("_id = " + uri.getLastPathSegment());
			break;
			
		case 5:
			builder.setTables("myhistory");
			break;
		case 6:
			builder.setTables("myhistory");
			builder.appendWhere("_id = " + uri.getLastPathSegment());
			break;	
			
		case 7:
			builder.setTables("mynewmessages");
			break;
		case 8:
			builder.setTables("mynewmessages");
			builder.appendWhere("_id = " + uri.getLastPathSegment());
			break;	
			
		case 9:
			builder.setTables("roommessages");
			break;
		case 10:
			builder.setTables("roommessages");
			builder.appendWhere("_id = " + uri.getLastPathSegment());
			break;	
			
		case 11:
			builder.setTables("introomslogin");
			break;
		case 12:
			builder.setTables("introomslogin");
			builder.appendWhere("_id = " + uri.getLastPathSegment());
			break;	
			
		case 13:
			builder.setTables("profilepic");
			break;
		case 14:
			builder.setTables("profilepic");
			builder.appendWhere("_id = " + uri.getLastPathSegment());
			break;	
			
		case 15:
			builder.setTables("userroominfo");
			break;
		case 16:
			builder.setTables("userroominfo");
			builder.appendWhere("_id = " + uri.getLastPathSegment());
			break;	
			
		case 17:
			builder.setTables("blockers");
			break;
		case 18:
			builder.setTables("blockers");
			builder.appendWhere("_id = " + uri.getLastPathSegment());
			break;	
			
		case 19:
			builder.setTables("blockersrooms");
			break;
		case 20:
			builder.setTables("blockersrooms");
			builder.appendWhere("_id = " + uri.getLastPathSegment());
			break;	
			
		case 21:
			builder.setTables("blockersuserrooms");
			break;
		case 22:
			builder.setTables("blockersuserrooms");
			builder.appendWhere("_id = " + uri.getLastPathSegment());
			break;	
			
		case 23:
			builder.setTables("blocked");
			break;
		case 24:
			builder.setTables("blocked");
			builder.appendWhere("_id = " + uri.getLastPathSegment());
			break;	
			
		case 25:
			builder.setTables("mainroomsoffline");
			break;
		case 26:
			builder.setTables("mainroomsoffline");
			builder.appendWhere("_id = " + uri.getLastPathSegment());
			break;	
			
		case 27:
			builder.setTables("userroomsoffline");
			break;
		case 28:
			builder.setTables("userroomsoffline");
			builder.appendWhere("_id = " + uri.getLastPathSegment());
			break;	
			
		case 29:
			builder.setTables("contactsoffline");
			break;
		case 30:
			builder.setTables("contactsoffline");
			builder.appendWhere("_id = " + uri.getLastPathSegment());
			break;	
			
		case 31:
			builder.setTables("broadcastmsgs");
			break;
		case 32:
			builder.setTables("broadcastmsgs");
			builder.appendWhere("_id = " + uri.getLastPathSegment());
			break;	
			
		case 33:
			builder.setTables("badwords");
			break;
		case 34:
			builder.setTables("badwords");
			builder.appendWhere("_id = " + uri.getLastPathSegment());
			break;	
			
		case 35:
			builder.setTables("userpost");
			break;
		case 36:
			builder.setTables("userpost");
			builder.appendWhere("_id = " + uri.getLastPathSegment());
			break;	
			
		case 37:
			builder.setTables("postmessages");
			break;
		case 38:
			builder.setTables("postmessages");
			builder.appendWhere("_id = " + uri.getLastPathSegment());
			break;	
			
		case 39 :
			builder.setTables("offlineuserpost");
			break;
		case 40 :
			builder.setTables("offlineuserpost");
			builder.appendWhere("_id = "+uri.getLastPathSegment());
			break;


		case 41 :
			builder.setTables("postlogin");
			break;
		case 42 :
			builder.setTables("postlogin");
			builder.appendWhere("_id = "+uri.getLastPathSegment());
			break;

			
		case 43 :
			builder.setTables("posterinfo");
			break;
		case 44 :
			builder.setTables("posterinfo");
			builder.appendWhere("_id = "+uri.getLastPathSegment());
			break;
		
		
			
		// Unknown URIs, and any code not listed above, are rejected before any SQL runs.
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		// Uses no grouping or having clause. The caller's selectionArgs bind only the ? marks of
		// the caller's selection, since the appended id condition carries its value inline.
		Cursor cursor = builder.query(db, projection, selection, selectionArgs,
				null, null, sortOrder);
		// Registers the cursor for change notifications on the URI it was queried with. Android
		// registers it for descendants too, so a notifyChange on .../messages/12 after an insert
		// reaches a cursor opened on .../messages.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * No MIME type is reported for any URI, matched or not.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Accepts only the odd collection codes; a row URI such as .../messages/3 has an even code,
	 * has no case here and throws. insertOrThrow raises SQLException when the row cannot be
	 * written, so a returned URI always carries the new row's id.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Placeholder only: every branch either assigns the new id or throws before it is read.
		long id = -1;
		switch (uriMatcher.match(uri)) {
		case 1:
			id = db.insertOrThrow("messages", null, values);
			// values.get returns null both when the key is absent and when it was put as null, so
			// either case counts as incoming. The sender email is bound as an argument. If it is
			// missing, the comparison email = NULL matches no row; if several contacts share the
			// email, each is incremented. Zero matched rows is not an error.
			if (values.get("receiverEmail") == null) {// incoming msg: increment
														// the sender's contact count
				db.execSQL(
						"update mycontacts set count = count+1 where email = ?",
						new Object[] { values.get("senderEmail") });
				// The final notifyChange below covers only the messages row URI, so the contacts
				// change needs its own notification for cursors on mycontacts to reload.
				getContext().getContentResolver().notifyChange(
						myContactsUri, null);
			}
			break;
		// Every other table is a plain insert with no side effects on other tables.
		case 3:
			id = db.insertOrThrow("mycontacts", null, values);
			break;
		case 5:
			id = db.insertOrThrow("myhistory", null, values);
			break;
		case 7:
			id = db.insertOrThrow("mynewmessages", null, values);
			break;
		case 9:
			id = db.insertOrThrow("roommessages", null, values);
		break;
		case 11:
			id = db.insertOrThrow("introomslogin", null, values);
		break;
		case 13:
			id = db.insertOrThrow("profilepic", null, values);
		break;
		case 15:
			id = db.insertOrThrow("userroominfo", null, values);
		break;
		case 17:
			id = db.insertOrThrow("blockers", null, values);
		break;
		case 19:
			id = db.insertOrThrow("blockersrooms", null, values);
		break;
		case 21:
			id = db.insertOrThrow("blockersuserrooms", null, values);
		break;
		case 23:
			id = db.insertOrThrow("blocked", null, values);
		break;
		case 25:
			id = db.insertOrThrow("mainroomsoffline", null, values);
		break;
		case 27:
			id = db.insertOrThrow("userroomsoffline", null, values);
		break;
		case 29:
			id = db.insertOrThrow("contactsoffline", null, values);
		break;
		case 31:
			id = db.insertOrThrow("broadcastmsgs", null, values);
		break;
		case 33:
			id = db.insertOrThrow("badwords", null, values);
		break;
		case 35:
			id = db.insertOrThrow("userpost", null, values);
		break;
		case 37:
			id = db.insertOrThrow("postmessages", null, values);
		break;
		case 39 :
			id = db.insertOrThrow("offlineuserpost",null,values);
		break;
		case 41:
			id = db.insertOrThrow("postlogin",null,values);
		break;
		case 43:
			id = db.insertOrThrow("posterinfo",null,values);
		break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		// Builds the row URI from the collection URI. For example, a new roommessages row with id
		// 42 gives .../roommessages/42, which matches code 10 and can be passed back to query,
		// update or delete.
		Uri insertedUri = ContentUris.withAppendedId(uri, id);
		// Notifying the row URI also reaches observers of the parent collection that watch
		// descendants, which includes cursors from query.
		getContext().getContentResolver().notifyChange(insertedUri, null);
		return insertedUri;
	}

	/**
	 * Collection codes forward the caller's selection and arguments to SQLiteDatabase.update, so a
	 * null selection updates every row of the table. Row codes ignore both and bind the id segment
	 * to _id = ?, touching at most one row. Returns the number of rows SQLiteDatabase.update
	 * reports changed.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int updatedCount = 0;

		switch (uriMatcher.match(uri)) {
		case 1:
			updatedCount = db
					.update("messages", values, selection, selectionArgs);
			break;
		// Here selection and selectionArgs are dropped: a call such as update(.../messages/4,
		// values, "msgstatus = ?", args) changes row 4 whatever its msgstatus.
		case 2:
			updatedCount = db.update("messages", values, "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;
		case 3:
			updatedCount = db
					.update("mycontacts", values, selection, selectionArgs);
			break;
		case 4:
			updatedCount = db.update("mycontacts", values, "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;
		case 5:
			updatedCount = db
					.update("myhistory", values, selection, selectionArgs);
			break;
		case 6:
			updatedCount = db.update("myhistory", values, "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;
		case 7:
			updatedCount = db.update("mynewmessages", values, selection,
					selectionArgs);
			break;
		case 8:
			updatedCount = db.update("mynewmessages", values, "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;
		// Collection updates scope by the caller's clause; for example, selection "roomid = ?"
		// with argument r1 changes every stored row of room r1 and returns that row count.
		case 9:
			updatedCount = db.update("roommessages", values, selection,
					selectionArgs);
			break;
		case 10:
			updatedCount = db.update("roommessages", values, "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;
		case 11:
			updatedCount = db.update("introomslogin", values, selection,
					selectionArgs);
			break;
		case 12:
			updatedCount = db.update("introomslogin", values, "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;
		case 13:
			updatedCount = db.update("profilepic", values, selection,
					selectionArgs);
			break;
		case 14:
			updatedCount = db.update("profilepic", values, "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;
		case 15:
			updatedCount = db.update("userroominfo", values, selection,
					selectionArgs);
			break;
		case 16:
			updatedCount = db.update("userroominfo", values, "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;
		case 17:
			updatedCount = db
					.update("blockers", values, selection, selectionArgs);
			break;
		case 18:
			updatedCount = db.update("blockers", values, "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;
		case 19:
			updatedCount = db.update("blockersrooms", values, selection,
					selectionArgs);
			break;
		case 20:
			updatedCount = db.update("blockersrooms", values, "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;
		case 21:
			updatedCount = db.update("blockersuserrooms", values, selection,
					selectionArgs);
			break;
		case 22:
			updatedCount = db.update("blockersuserrooms", values, "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;
		case 23:
			updatedCount = db
					.update("blocked", values, selection, selectionArgs);
			break;
		case 24:
			updatedCount = db.update("blocked", values, "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;
		case 25:
			updatedCount = db.update("mainroomsoffline", values, selection,
					selectionArgs);
			break;
		case 26:
			updatedCount = db.update("mainroomsoffline", values, "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;
		case 27:
			updatedCount = db.update("userroomsoffline", values, selection,
					selectionArgs);
			break;
		case 28:
			updatedCount = db.update("userroomsoffline", values, "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;
		case 29:
			updatedCount = db.update("contactsoffline", values, selection,
					selectionArgs);
			break;
		case 30:
			updatedCount = db.update("contactsoffline", values, "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;
		case 31:
			updatedCount = db.update("broadcastmsgs", values, selection,
					selectionArgs);
			break;
		case 32:
			updatedCount = db.update("broadcastmsgs", values, "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;	
			
		case 33:
			updatedCount = db.update("badwords", values, selection,
					selectionArgs);
			break;
		case 34:
			updatedCount = db.update("badwords", values, "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;	
			
		case 35:
			updatedCount = db.update("userpost", values, selection,
					selectionArgs);
			break;
		case 36:
			updatedCount = db.update("userpost", values, "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;	
			
		case 37:
			updatedCount = db.update("postmessages", values, selection,
					selectionArgs);
			break;
		case 38:
			updatedCount = db.update("postmessages", values, "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;
			
		case 39 :
			updatedCount = db.update("offlineuserpost",values,selection,selectionArgs);
			break;
		case 40 :
			updatedCount = db.update("offlineuserpost", values, "_id = ?", new String[]{uri.getLastPathSegment()});
			break;
			
		case 41:
			updatedCount = db.update("postlogin",values,selection,selectionArgs);
			break;
		case 42:
			updatedCount = db.update("postlogin", values, "_id = ?", new String[]{uri.getLastPathSegment()});
			break;
			
		case 43 :
			updatedCount = db.update("posterinfo",values,selection,selectionArgs);
			break;
		case 44:
			updatedCount = db.update("posterinfo", values, "_id = ?", new String[]{uri.getLastPathSegment()});
			break;
		


		
		// Unmatched URIs throw before the database is touched or anyone is notified.
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		// Notification goes out for the URI exactly as passed, even when no row changed. An update
		// through .../mycontacts/4 reaches cursors on that row URI and those on .../mycontacts.
		getContext().getContentResolver().notifyChange(uri, null);
		return updatedCount;
	}

	/**
	 * Mirrors update: collection codes pass the caller's selection through, and row codes delete
	 * only the row whose _id equals the last segment. The SQLiteDatabase contract documents that a
	 * null where clause removes all rows but then reports a count of 0. A collection delete with
	 * no selection therefore empties the table and may return 0.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Holds the number of deleted rows returned to the caller.
		int updatedCount = 0;

		switch (uriMatcher.match(uri)) {
		case 1:
			// With selection "roomid = ?" and one argument, only that room's rows go; with a null
			// selection, the whole table is cleared.
			updatedCount = db
					.delete("messages", selection, selectionArgs);
			break;
		// Row deletes bind the id as an argument, unlike query, and ignore any selection the
		// caller passed.
		case 2:
			updatedCount = db.delete("messages", "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;
		case 3:
			updatedCount = db
					.delete("mycontacts", selection, selectionArgs);
			break;
		case 4:
			updatedCount = db.delete("mycontacts", "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;	
			
		case 5:
			updatedCount = db
					.delete("myhistory", selection, selectionArgs);
			break;
		case 6:
			updatedCount = db.delete("myhistory", "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;
			
		case 7:
			updatedCount = db
					.delete("mynewmessages", selection, selectionArgs);
			break;
		case 8:
			updatedCount = db.delete("mynewmessages", "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;	
			
		case 9:
			updatedCount = db
					.delete("roommessages", selection, selectionArgs);
			break;	
		case 10:
			updatedCount = db.delete("roommessages", "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;	
			
		case 11:
			updatedCount = db
					.delete("introomslogin", selection, selectionArgs);
			break;	
		case 12:
			updatedCount = db.delete("introomslogin", "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;	
			
		case 13:
			updatedCount = db
					.delete("profilepic", selection, selectionArgs);
			break;	
		case 14:
			updatedCount = db.delete("profilepic", "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;	
			
		case 15:
			updatedCount = db
					.delete("userroominfo", selection, selectionArgs);
			break;	
		case 16:
			updatedCount = db.delete("userroominfo", "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;	
			
		case 17:
			updatedCount = db
					.delete("blockers", selection, selectionArgs);
			break;	
		case 18:
			updatedCount = db.delete("blockers", "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;	
			
		case 19:
			updatedCount = db
					.delete("blockersrooms", selection, selectionArgs);
			break;	
		case 20:
			updatedCount = db.delete("blockersrooms", "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;	
			
		case 21:
			updatedCount = db
					.delete("blockersuserrooms", selection, selectionArgs);
			break;	
		case 22:
			updatedCount = db.delete("blockersuserrooms", "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;	
			
		case 23:
			updatedCount = db
					.delete("blocked", selection, selectionArgs);
			break;	
		case 24:
			updatedCount = db.delete("blocked", "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;	

		case 25:
			updatedCount = db
					.delete("mainroomsoffline", selection, selectionArgs);
			break;	
		case 26:
			updatedCount = db.delete("mainroomsoffline", "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;	
			
		case 27:
			updatedCount = db
					.delete("userroomsoffline", selection, selectionArgs);
			break;	
		case 28:
			updatedCount = db.delete("userroomsoffline", "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;	
			
		case 29:
			updatedCount = db
					.delete("contactsoffline", selection, selectionArgs);
			break;	
		case 30:
			updatedCount = db.delete("contactsoffline", "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;	
			
		case 31:
			updatedCount = db
					.delete("broadcastmsgs", selection, selectionArgs);
			break;	
		case 32:
			updatedCount = db.delete("broadcastmsgs", "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;	
			
		case 33:
			updatedCount = db
					.delete("badwords", selection, selectionArgs);
			break;	
		case 34:
			updatedCount = db.delete("badwords", "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;	
			
		case 35:
			updatedCount = db
					.delete("userpost", selection, selectionArgs);
			break;	
		case 36:
			updatedCount = db.delete("userpost", "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;	
	
		case 37:
			updatedCount = db
					.delete("postmessages", selection, selectionArgs);
			break;	
		case 38:
			updatedCount = db.delete("postmessages", "_id = ?",
					new String[] { uri.getLastPathSegment() });
			break;
		
		case 39 :
			updatedCount = db.delete("offlineuserpost", selection, selectionArgs);
		break;
		case 40 :
			updatedCount = db.delete("offlineuserpost", "_id = ?", new String[]{uri.getLastPathSegment()});
		break;
		
		case 41:
			updatedCount = db.delete("postlogin", selection, selectionArgs);
		break;
		case 42 :
			updatedCount = db.delete("postlogin", "_id = ?", new String[]{uri.getLastPathSegment()});
		break;
		
		case 43 :
			updatedCount = db.delete("posterinfo", selection, selectionArgs);
		break;
		case 44 :
			updatedCount = db.delete("posterinfo", "_id = ?", new String[]{uri.getLastPathSegment()});
		break;
		
		

		// Unknown URIs throw, so nothing is deleted and no notification is sent.
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		// Sent even when zero rows matched, so observers may reload with nothing changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return updatedCount;
	}

	/**
	 * Declaration order fixes each constant's ordinal(), so adding a constant anywhere but the end
	 * shifts the ordinal of every constant after it. Any value saved as an ordinal would then read
	 * back as a different constant.
	 */
	public static enum MessageType {INCOMING, OUTGOING,INCOMINGImage,OUTGOINGImage,INCOMINGAudio, OUTGOINGAudio,INCOMINGEMO,OUTGOINGEMO,INCOMINGVIDEO,OUTGOINGVIDEO,INCOMINGREPLY,OUTGOINGREPLY,NATIVEAD};
	/**
	 * The same ordinal rule applies here. The msgstatus columns default to 0, which equals
	 * MESSAGEWAITING.ordinal().
	 */
	public static enum MessageStatus {MESSAGEWAITING,MESSAGESENT,MESSAGEREACH,MESSAGEREADED,BROADCAST};


	/**
	 * Owns the schema. SQLiteOpenHelper calls onCreate when the file is new and onUpgrade when the
	 * stored version is below the one passed to super. Each runs inside a transaction, so a
	 * failing statement leaves nothing half built.
	 */
	public static class DbHelper extends SQLiteOpenHelper {

		public DbHelper(Context context) {
			// Stored schema version 32. Raising it makes the next open call onUpgrade with the old
			// number, while a lower number reaches the default onDowngrade, which throws.
			super(context, "judachat.db", null, 32);
		}

		/**
		 * Creates all 22 tables, one per URI pair registered above, then seeds badwords. It runs
		 * once for a new file and again from onUpgrade after a full drop; these are the only two
		 * paths that insert the seed rows.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id autoincrement keeps ids from being reused after deletes, so row URIs stay
			// unique. Columns with default 0 read as 0 when an insert omits them, and time
			// defaults to the current UTC time stored as text.
			db.execSQL("create table messages ("
					+ "_id integer primary key autoincrement, "
					+ "type integer, "
					+ "message text, "
					+ "senderEmail text, "
					+ "receiverEmail text, "
					+ "msgstatus integer default 0, "
					+ "incomingmsgid text, " 
					+ "incomingmsgreadflag integer default 0, "
					+ "approved integer default 0, "
					+ "replySenderName  text, "
			        + "replySenderText  text, "	
			        + "textColor  text, "
			        + "isdownloading  integer default 0, "
			        + "downloadid  text, "
			        + "callerregid  text, "
			        + "imageid  text, "
			        + "callername  text, "
			        + "callerage  text, "
			        + "callergender  text, "
			        + "calleravatar  text, "
			        + "callerrank  text, "
			        + "calleractivitylevel  text, "
			        + "callerdeviceid  text, "
					+ "time datetime default current_timestamp);");

			// count starts at 0 and is the column insert increments, matched on email, for each
			// incoming message. No column is unique, so duplicate emails can coexist and all of
			// them get incremented.
			db.execSQL("create table mycontacts ("
					+ "_id integer primary key autoincrement, "
					+ "name text, "
					+ "email text, "
					+ "gender text, "
					+ "age integer, "
					+ "gcm_regid text, "
					+ "created_at datetime default current_timestamp, "
					+ "loclong text, "
					+ "loclat text, "
					+ "flag text, "
					+ "avatar text, "
					+ "rank integer, "
					+ "activitylevel integer, "	
					+ "fstatus integer, "
					+ "requesttype integer, "
					+ "device_id text, "
					+ "count integer default 0"	
					+ ");");
			
			// Same shape as mycontacts without fstatus and requesttype.
			db.execSQL("create table myhistory ("
					+ "_id integer primary key autoincrement, "
					+ "name text, "
					+ "email text, "
					+ "gender text, "
					+ "age integer, "
					+ "gcm_regid text, "
					+ "created_at datetime default current_timestamp, "
					+ "loclong text, "
					+ "loclat text, "
					+ "flag text, "
					+ "avatar text, "
					+ "rank integer, "
					+ "activitylevel integer, "	
					+ "device_id text, "
					+ "count integer default 0"	
					+ ");");
			
			// Same shape as myhistory plus msgtype, which defaults to 0.
			db.execSQL("create table mynewmessages ("
					+ "_id integer primary key autoincrement, "
					+ "name text, "
					+ "email text, "
					+ "gender text, "
					+ "age integer, "
					+ "gcm_regid text, "
					+ "created_at datetime default current_timestamp, "
					+ "loclong text, "
					+ "loclat text, "
					+ "flag text, "
					+ "avatar text, "
					+ "rank integer, "
					+ "activitylevel integer, "	
					+ "device_id text, "
					+ "msgtype integer default 0, "
					+ "count integer default 0"	
					+ ");");
			
			// Includes style in the fresh schema. The 31-to-32 upgrade adds the same column with
			// ALTER TABLE, so both paths end with identical columns.
			db.execSQL("create table roommessages ("
					+ "_id integer primary key autoincrement, "
					+ "roomid text, "
					+ "type integer, "
					+ "senderEmail text, "
					+ "message text, "
					+ "time datetime default current_timestamp, "
					+ "email text, "
					+ "name text, "
					+ "gender text, "
					+ "age integer, "
					+ "gcm_regid text, "
					+ "loclong text, "
					+ "loclat text, "
					+ "avatar text, "
					+ "rank integer, "
					+ "activitylevel integer, "	
					+ "device_id text, "
					+ "replySenderName  text, "
			        + "replySenderText  text, "	
			        + "textColor  text, "
			        + "style  text, "
			        + "incomingmsgid text, " 
			        + "approved integer default 0, "
			        + "imageid  text, "
					+ "msgstatus integer default 0"
					+ " ); ");	

			// Flag columns have text affinity, so a stored value compares as a string rather than
			// a number. postlogin uses the same columns.
			db.execSQL("create table introomslogin ("
					+ "_id integer primary key autoincrement, "
					+ "roomid text, "
					+ "logedin text, "
					+ "notificationstatus text, "
					+ "keeplogin text, "
					+ "created_at datetime default current_timestamp"
					+ " );");	
			
			// Width and height are text columns, so numeric values put into them are stored as
			// text.
			db.execSQL("create table profilepic ("
					+ "_id integer primary key autoincrement, "
					+ "useremail text, "
					+ "picpath text, "
					+ "picwidth text, "
					+ "picheight text, "
					+ "created_at datetime default current_timestamp"
					+ " );");	
			
			// Rows carry roomid as plain text with no unique constraint, so nothing stops two rows
			// with the same roomid.
			db.execSQL("create table userroominfo ("
					+ "_id integer primary key autoincrement, "
					+ "roomid text, "
					+ "roomname text, "
					+ "iconpath text, "
					+ "roomdesc text, "
					+ "owneremail text, "
					+ "urownername text, "
					+ "urnofmem text, "
					+ "created_at datetime default current_timestamp"
					+ " );");	
			
			// Single-value list with no timestamp; blocked below has the same shape, using
			// blockedemail.
			db.execSQL("create table blockers ("
					+ "_id integer primary key autoincrement, "
					+ "blockeremail text" 
					+ "); ");	

			// blockersrooms and blockersuserrooms have the same two columns, so both store a room
			// id with a text status.
			db.execSQL("create table blockersrooms ("
					+ "_id integer primary key autoincrement, "
					+ "roomid text, "
					+ "blockstatus text" 
					+ "); ");	
			
			db.execSQL("create table blockersuserrooms ("
					+ "_id integer primary key autoincrement, "
					+ "roomid text, "
					+ "blockstatus text" 
					+ "); ");	
			
			db.execSQL("create table blocked ("
					+ "_id integer primary key autoincrement, "
					+ "blockedemail text" 
					+ "); ");	
			
			
			// userroomsoffline below repeats these columns and adds roomdesc.
			db.execSQL("create table mainroomsoffline ("
					+ "_id integer primary key autoincrement, "
					+ "roomid text, "
					+ "roomname text, "
					+ "roomicon text, "
					+ "members text, "
					+ "created_at datetime default current_timestamp"
					+ " );");	
			
			db.execSQL("create table userroomsoffline ("
					+ "_id integer primary key autoincrement, "
					+ "roomid text, "
					+ "roomname text, "
					+ "roomicon text, "
					+ "members text, "
					+ "roomdesc text, "
					+ "created_at datetime default current_timestamp"
					+ " );");	
			// Like mycontacts without fstatus and requesttype, plus sub_status.
			db.execSQL("create table contactsoffline ("
					+ "_id integer primary key autoincrement, "
					+ "name text, "
					+ "email text, "
					+ "gender text, "
					+ "age integer, "
					+ "gcm_regid text, "
					+ "created_at datetime default current_timestamp,"
					+ "loclong text, "
					+ "loclat text, "
					+ "flag text, "
					+ "avatar text,"
					+ "sub_status text,"
					+ "rank integer, "
					+ "activitylevel integer, "	
					+ "device_id text, "
					+ "count integer default 0"	
					+ " );");	
			
			// Holds only the text body and its creation time.
			db.execSQL("create table broadcastmsgs ("
					+ "_id integer primary key autoincrement, "
					+ "broadcastcontent text, "
					+ "created_at datetime default current_timestamp"
					+ " );");	
			
			// Each bad word is one row; the seed rows are added at the end of onCreate.
			db.execSQL("create table badwords ("
					+ "_id integer primary key autoincrement, "
					+ "badword text, "
					+ "created_at datetime default current_timestamp"
					+ " );");	
			
			// posterrank has integer affinity here but text affinity in offlineuserpost. The same
			// numeric string is therefore stored as an integer in this table and as text in the
			// other.
			db.execSQL("create table userpost ("
					+ "_id integer primary key autoincrement, "
					+ "postid text, "
					+ "postname text, "
					+ "iconpath text, "
					+ "postdesc text, "
					+ "owneremail text, "
					+ "posttype text, "
					+ "postername text, "
					+ "posterrank integer, "
					+ "posteractivity integer, "
					+ "device_id text, "
					+ "postrating text, "
					+ "nooflikes text, "
					+ "noofcomments text, "
					+ "followstatus text, "
					+ "likestatus text, "
					+ "created_at datetime default current_timestamp"
					+ " );");	
			
			// Shares the sender columns with roommessages but lacks style, incomingmsgid, approved
			// and imageid, and adds lastcomments, which defaults to 0.
			db.execSQL("create table postmessages ("
					+ "_id integer primary key autoincrement, "
					+ "roomid text, "
					+ "type integer, "
					+ "senderEmail text, "
					+ "message text, "
					+ "time datetime default current_timestamp, "
					+ "email text, "
					+ "name text, "
					+ "gender text, "
					+ "age integer, "
					+ "gcm_regid text, "
					+ "loclong text, "
					+ "loclat text, "
					+ "avatar text, "
					+ "rank integer, "
					+ "activitylevel integer, "	
					+ "device_id text, "
					+ "replySenderName  text, "
			        + "replySenderText  text, "	
			        + "textColor  text, "
					+ "lastcomments  integer default 0, "
					+ "msgstatus integer default 0"
					+ " ); ");	
			
			// Same columns as userpost; only posterrank's declared type differs.
			db.execSQL("create table offlineuserpost ("
					+ "_id integer primary key autoincrement, "
					+ "postid text, "
					+ "postname text, "
					+ "iconpath text, "
					+ "postdesc text, "
					+ "owneremail text, "
					+ "posttype text, "
					+ "postername text, "
					+ "posterrank text, "
					+ "posteractivity integer, "
					+ "device_id text, "
					+ "postrating text, "
					+ "nooflikes text, "
					+ "noofcomments text, "
					+ "followstatus text, "
					+ "likestatus text, "
					+ "created_at datetime default current_timestamp"
					+ " );");	

				// Same columns as introomslogin.
				db.execSQL("create table postlogin ("
						+ "_id integer primary key autoincrement, "
						+ "roomid text, "
						+ "logedin text, "
						+ "notificationstatus text, "
						+ "keeplogin text, "
						+ "created_at datetime default current_timestamp"
						+ " );");
				
				
				// Every data column is text, including counts and coordinates.
				db.execSQL("create table posterinfo ("
						+ "_id integer primary key autoincrement, "
						+ "owneremail text, "
						+ "postername text, "
						+ "posterrank text, "
						+ "posteractivity text, "
						+ "postergender text, "
						+ "posterage text, "
						+ "posterregid text, "
						+ "posterloclat text, "
						+ "posterloclong text, "
						+ "device_id text, "
						+ "nooffollowers text, "
						+ "created_at datetime default current_timestamp"
						+ " );");
			
			
			// Seeds the fixed bad-word list with literal inserts, one row per entry, inside the
			// creation transaction. Each value is stored exactly as quoted, including any space
			// inside the quotes. A 31-to-32 upgrade keeps whatever rows the table already has,
			// while any other upgrade drops the table and inserts this list again.
			db.execSQL("INSERT INTO badwords (badword) VALUES ('اركبك')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('الكس')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('النيك')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('انيك')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('ايري')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('تبادل')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('تعبان')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('تعبانة')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('تعبانه')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('جنس')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('جنسي')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('حميان')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('حميانة')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('حميانه')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('ديوث')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('زب')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('زبي')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('سادي')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('سادية')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('ساديه')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('سالب')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('سحاق')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('سحاقية')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('سحاقيه')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('سكس')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('سكساوي')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('سكساوية')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('سكساويه')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('سكسي')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('سكسية')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('سكسيه')");
			
			
			// Rows get _id values in statement order, so the order of these inserts fixes their
			// ids in a newly created table.
			db.execSQL("INSERT INTO badwords (badword) VALUES ('شرموطة')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('شرموطه')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('شهواني')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('شهوة')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('شهوه')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('عمه ')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('عمة')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('عنيف')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('فحل')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('فحلك')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('قحبة')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('قحبه')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('كس')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('كسك')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('كسي')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('كلب')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('كلبة')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('كلبه')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('لحاس')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('لحس')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('متحرر')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('متحررة')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('متحرره')");	
			db.execSQL("INSERT INTO badwords (badword) VALUES ('محروم')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('محرومة')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('محرومه')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('مشتهي')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('مشتهية')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('مشتهيه')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('مشفتر')");	 
			db.execSQL("INSERT INTO badwords (badword) VALUES ('مص')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('مطلقة')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('مطلقه')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('مقووم')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('منحرف')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('موجب')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('مولع')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('مولعة')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('مولعه')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('نار')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('نفسي')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('نيك')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('هايج')");

			
			// Latin-script entries follow with letter case kept as written. Entries with inner
			// spaces are separate rows from their unspaced forms.
			db.execSQL("INSERT INTO badwords (badword) VALUES ('anal')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('anus')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('arse')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('ass')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('ballsack')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('balls')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('bastard')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('bitch')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('biatch')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('bloody')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('blowjob')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('blow job')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('bollock')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('bollok')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('boner')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('boob')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('bugger')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('bum')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('butt')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('buttplug')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('clitoris')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('cock')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('coon')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('crap')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('cunt')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('damn')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('dick')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('dildo')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('dyke')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('fag')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('feck')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('fellate')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('fellatio')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('felching')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('fuck')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('f u c k')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('fudgepacker')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('fudge packer')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('flange')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('Goddamn')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('God damn')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('hell')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('homo')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('jerk')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('jizz')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('knobend')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('knob end')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('labia')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('lmao')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('lmfao')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('muff')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('nigger')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('nigga')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('omg')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('penis')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('piss')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('poop')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('prick')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('pube')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('pussy')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('queer')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('scrotum')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('sex')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('shit')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('s hit')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('sh1t')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('slut')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('smegma')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('spunk')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('tit')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('tosser')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('turd')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('twat')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('vagina')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('wank')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('whore')");
			db.execSQL("INSERT INTO badwords (badword) VALUES ('wtf')");
					
		}

		/**
		 * Keeps data only for the exact step from 31 to 32, where it adds the style column to
		 * roommessages. Any other pair, for example 30 to 32, drops all 22 tables and rebuilds
		 * them through onCreate. Every stored row is then lost and the seed list is inserted
		 * again.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Both numbers must match, so oldVersion 31 with any newVersion other than 32 takes
			// the drop branch.
			if (oldVersion == 31 && newVersion == 32) {
				db.execSQL("ALTER TABLE roommessages ADD COLUMN style text ");
			} else {
			    // IF EXISTS lets the drops succeed on older files that lack some of these tables.
			    db.execSQL("DROP TABLE IF EXISTS messages");
			    db.execSQL("DROP TABLE IF EXISTS mycontacts");
			    db.execSQL("DROP TABLE IF EXISTS myhistory");
			    db.execSQL("DROP TABLE IF EXISTS mynewmessages");
			    db.execSQL("DROP TABLE IF EXISTS roommessages");
			    db.execSQL("DROP TABLE IF EXISTS introomslogin");
                db.execSQL("DROP TABLE IF EXISTS profilepic");
                db.execSQL("DROP TABLE IF EXISTS userroominfo");  
			    db.execSQL("DROP TABLE IF EXISTS blockers");
                db.execSQL("DROP TABLE IF EXISTS blockersrooms");
                db.execSQL("DROP TABLE IF EXISTS blockersuserrooms");  
                db.execSQL("DROP TABLE IF EXISTS blocked");
                db.execSQL("DROP TABLE IF EXISTS mainroomsoffline");
                db.execSQL("DROP TABLE IF EXISTS userroomsoffline");
                db.execSQL("DROP TABLE IF EXISTS contactsoffline");  
                db.execSQL("DROP TABLE IF EXISTS broadcastmsgs");  
                db.execSQL("DROP TABLE IF EXISTS badwords");
                db.execSQL("DROP TABLE IF EXISTS userpost");
                db.execSQL("DROP TABLE IF EXISTS postmessages");
                db.execSQL("DROP TABLE IF EXISTS offlineuserpost");
                db.execSQL("DROP TABLE IF EXISTS postlogin");
                db.execSQL("DROP TABLE IF EXISTS posterinfo");
                // Recreates the current schema on the same connection within the upgrade
                // transaction, so a failure here rolls back the drops as well.
                onCreate(db);
			} 
 	
	
		}		
	} 
}
