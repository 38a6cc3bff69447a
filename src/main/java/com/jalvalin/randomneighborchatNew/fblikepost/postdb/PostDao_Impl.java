/*
 * Stores and reads the locally cached feed posts in table posts through Room. insertAll writes a
 * batch, deleteAll empties the table, and getCachedPosts reads every row back into PostEntity
 * objects. Writes run inside a transaction on the RoomDatabase passed in. The insert's fifteen
 * columns and the reader's lookups by name match the PostEntity fields, and bindText and text
 * carry null strings across as SQL NULL.
 */
package com.jalvalin.randomneighborchatNew.fblikepost.postdb;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;

/**
 * The implementation of PostDao that Room's annotation processor generates (the build runs no
 * annotation processor; AppDatabase_Impl creates this class).
 */
public final class PostDao_Impl implements PostDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PostEntity> __insertionAdapterOfPostEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PostDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPostEntity = new EntityInsertionAdapter<PostEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `posts` (`id`,`postmedia`,`postdesc`,`postowner`,`posttype`,`created_at`,`approved`,`postrate`,`likes`,`dislikes`,`ownerName`,`ownerAvatar`,`ownerGender`,`userLiked`,`userDisliked`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final PostEntity entity) {
        // Bind positions 1 to 15 follow the column list in createQuery, so moving a column there
        // means moving its bind here too. postrate is a float widened to double for SQLite and
        // read back with getFloat.
        statement.bindLong(1, entity.id);
        bindText(statement, 2, entity.postmedia);
        bindText(statement, 3, entity.postdesc);
        bindText(statement, 4, entity.postowner);
        bindText(statement, 5, entity.posttype);
        bindText(statement, 6, entity.created_at);
        statement.bindLong(7, entity.approved);
        statement.bindDouble(8, entity.postrate);
        statement.bindLong(9, entity.likes);
        statement.bindLong(10, entity.dislikes);
        bindText(statement, 11, entity.ownerName);
        bindText(statement, 12, entity.ownerAvatar);
        bindText(statement, 13, entity.ownerGender);
        statement.bindLong(14, entity.userLiked);
        statement.bindLong(15, entity.userDisliked);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM posts";
      }
    };
  }

  /**
   * Null strings become SQL NULL, because bindString rejects null.
   */
  private static void bindText(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public void insertAll(final ArrayList<PostEntity> posts) {
    // INSERT OR ABORT fails on a duplicate id. The exception leaves before
    // setTransactionSuccessful, so endTransaction rolls back the whole batch: inserting posts 5, 6
    // and 7 when 7 is already cached keeps none of the three.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPostEntity.insert(posts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in the outer finally, so it goes back to Room even if the
    // delete or the transaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public ArrayList<PostEntity> getCachedPosts() {
    // There is no ORDER BY, so rows come back in whatever order SQLite returns them. An empty
    // table gives an empty list, not null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM posts", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ArrayList<PostEntity> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PostEntity _item = new PostEntity();
        // Each column index is looked up by name for every row; a column missing from the table
        // throws instead of reading the wrong field.
        _item.id = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
        _item.postmedia = text(_cursor, "postmedia");
        _item.postdesc = text(_cursor, "postdesc");
        _item.postowner = text(_cursor, "postowner");
        _item.posttype = text(_cursor, "posttype");
        _item.created_at = text(_cursor, "created_at");
        _item.approved = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "approved"));
        _item.postrate = _cursor.getFloat(CursorUtil.getColumnIndexOrThrow(_cursor, "postrate"));
        _item.likes = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "likes"));
        _item.dislikes = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "dislikes"));
        _item.ownerName = text(_cursor, "ownerName");
        _item.ownerAvatar = text(_cursor, "ownerAvatar");
        _item.ownerGender = text(_cursor, "ownerGender");
        _item.userLiked = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "userLiked"));
        _item.userDisliked = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "userDisliked"));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * SQL NULL comes back as null, so a null written through bindText round-trips unchanged.
   */
  private static String text(Cursor cursor, String column) {
    final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(index) ? null : cursor.getString(index);
  }
}
