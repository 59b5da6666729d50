/*
 * Stores Post rows in a Room database and reads them back with their Media rows attached. Two
 * adapters held in fields handle writes. One binds a Post into an insert-or-replace statement, the
 * other binds only its id into a delete, and each call runs in its own transaction. Every read
 * follows one path: query Post, then record each row's id as a key in a LongSparseArray mapped to
 * an empty list. The private media fetch fills those lists from Media by post_id, and the cursor
 * is then rewound to build PostWithMedia objects. The paged read repeats that path once per page
 * inside a LimitOffsetDataSource.
 */
package com.example.videodownloader.tik.database.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.videodownloader.tik.database.entity.Media;
import com.example.videodownloader.tik.database.entity.Post;
import com.example.videodownloader.tik.database.post.PostWithMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method runs against the database passed to the constructor, and the two adapter fields
 * prepare their statements against that same database.
 */
public final class PostDaoImpl implements PostDao {
    private final RoomDatabase database;
    /**
     * Keeps the compiled insert statement so that repeated insert calls can reuse it instead of
     * preparing it again.
     */
    private final EntityInsertionAdapter<Post> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<Post> deletionAdapter;

    public PostDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Post>(database) {

            public String createQuery() {
                // nullif turns an id of 0 into NULL, so a new Post with id 0 is written without an
                // explicit key, and the row id comes from the database. A nonzero id such as 12 is
                // written as given, and OR REPLACE swaps out any existing row that conflicts with
                // it.
                return "INSERT OR REPLACE INTO `Post` (`id`,`comment`,`shortcode`,`username`,`profile_pic_url`,`fullname`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }
        
            public void bind(SupportSQLiteStatement stmt, Post value) {
                // Parameter numbers follow the column list in createQuery: id is 1, comment 2,
                // shortcode 3, username 4, profile_pic_url 5, fullname 6. Null strings are bound
                // as SQL NULL through bindNull because bindString rejects null.
                stmt.bindLong(1, value.id);
                if (value.comment == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.comment);
                }
                if (value.shortcode == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.shortcode);
                }
                if (value.username == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.username);
                }
                if (value.profilePicUrl == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.profilePicUrl);
                }
                if (value.fullname == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.fullname);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Post>(database) {

            public String createQuery() {
                // Only the id takes part in matching, so the other fields of the passed Post are
                // ignored, and an id that is not in the table deletes nothing.
                return "DELETE FROM `Post` WHERE `id` = ?";
            }
        
            public void bind(SupportSQLiteStatement stmt, Post value) {
                stmt.bindLong(1, value.id);
            }
        };
        final EntityDeletionOrUpdateAdapter<Post> _updateAdapterOfPost = new EntityDeletionOrUpdateAdapter<Post>(database) {

            public String createQuery() {
                return "UPDATE OR ABORT `Post` SET `id` = ?,`comment` = ?,`shortcode` = ?,`username` = ?,`profile_pic_url` = ?,`fullname` = ? WHERE `id` = ?";
            }
        
            public void bind(SupportSQLiteStatement stmt, Post value) {
                stmt.bindLong(1, value.id);
                if (value.comment == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.comment);
                }
                if (value.shortcode == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.shortcode);
                }
                if (value.username == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.username);
                }
                if (value.profilePicUrl == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.profilePicUrl);
                }
                if (value.fullname == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.fullname);
                }
                stmt.bindLong(7, value.id);
            }
        };
        final SharedSQLiteStatement _preparedStmtOfRemoveById = new SharedSQLiteStatement(database) {

            public String createQuery() {
                return "DELETE FROM Post WHERE id = ?";
            }
        };
    }

    @Override
    public void delete(final Post post) {
        // Room's check that this blocking call is not being made from inside a suspending
        // transaction.
        database.assertNotSuspendingTransaction();
        // The transaction is marked successful only after handle returns. If handle throws,
        // endTransaction in the finally block ends the transaction without committing the delete.
        database.beginTransaction();
        try {
            deletionAdapter.handle(post);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long insert(final Post post) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The returned value is the row id of the written row, which for an id of 0 is the key
            // the database chose.
            long _result = insertionAdapter.insertAndReturnId(post);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<PostWithMedia> getAllPosts() {
        // Rows come newest-id first: ids 3, 9 and 5 come back as 9, 5, 3, and the result list
        // keeps that order.
        final String _sql = "SELECT * FROM Post order by id desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        // The Post query and the Media query inside the fetch helper both run under this one
        // transaction, so posts and their media are read from the same database state.
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, true, null);
            try {
                // Column positions are looked up once by name, and a missing column throws here
                // rather than letting a field be read from the wrong position.
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
                final int _cursorIndexOfShortcode = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcode");
                final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
                final int _cursorIndexOfProfilePicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_pic_url");
                final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "fullname");
                // Maps each post id to the list the fetch helper appends to. A repeated id reuses
                // the first list, so two rows with the same id would share one media list.
                final LongSparseArray<ArrayList<Media>> _collectionMedia = new LongSparseArray<ArrayList<Media>>();
                while (_cursor.moveToNext()) {
                    // A row with a NULL id gets no map entry and later receives a fresh empty
                    // list.
                    if (!_cursor.isNull(_cursorIndexOfId)) {
                        final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                        ArrayList<Media> _tmpMediaCollection = _collectionMedia.get(_tmpKey);
                        if (_tmpMediaCollection == null) {
                            _tmpMediaCollection = new ArrayList<Media>();
                            _collectionMedia.put(_tmpKey, _tmpMediaCollection);
                        }
                    }
                }
                // Rewinds to before the first row. Without this the second loop would start past
                // the end and return an empty list.
                _cursor.moveToPosition(-1);
                // This must run before the second pass, which reads the filled lists back out of
                // the map by id.
                __fetchRelationshipmediaAscomExampleVideodownloaderTikDatabaseEntityMedia(_collectionMedia);
                final List<PostWithMedia> _result = new ArrayList<PostWithMedia>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final PostWithMedia _item;
                    final Post _tmpPost;
                    // A row whose six columns are all NULL yields a null post rather than a Post
                    // filled with defaults.
                    if ((_cursor.isNull(_cursorIndexOfId)) && (_cursor.isNull(_cursorIndexOfComment)) && (_cursor.isNull(_cursorIndexOfShortcode)) && (_cursor.isNull(_cursorIndexOfUsername)) && (_cursor.isNull(_cursorIndexOfProfilePicUrl)) && (_cursor.isNull(_cursorIndexOfFullname))) {
                        _tmpPost = null;
                    } else {
                        _tmpPost = new Post();
                        _tmpPost.id = _cursor.getLong(_cursorIndexOfId);
                        _tmpPost.comment = _cursor.getString(_cursorIndexOfComment);
                        _tmpPost.shortcode = _cursor.getString(_cursorIndexOfShortcode);
                        _tmpPost.username = _cursor.getString(_cursorIndexOfUsername);
                        _tmpPost.profilePicUrl = _cursor.getString(_cursorIndexOfProfilePicUrl);
                        _tmpPost.fullname = _cursor.getString(_cursorIndexOfFullname);
                    }
                    ArrayList<Media> _tmpMediaCollection_1 = null;
                    if (!_cursor.isNull(_cursorIndexOfId)) {
                        final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                        _tmpMediaCollection_1 = _collectionMedia.get(_tmpKey_1);
                    }
                    // A post with no Media rows, or with a NULL id, still gets an empty list,
                    // never null.
                    if (_tmpMediaCollection_1 == null) {
                        _tmpMediaCollection_1 = new ArrayList<Media>();
                    }
                    _item = new PostWithMedia();
                    _item.post = _tmpPost;
                    _item.media = _tmpMediaCollection_1;
                    _result.add(_item);
                }
                // Success is marked before returning so that endTransaction commits. The inner
                // finally closes the cursor and releases the statement before the outer finally
                // ends the transaction.
                database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                // release hands the RoomSQLiteQuery back to Room's pool, so _statement must not be
                // touched after this.
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public PostWithMedia getPostById(long postId) {
        final String _sql = "SELECT * FROM Post where id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The single placeholder takes postId, so postId 42 selects the rows whose id is 42.
        _statement.bindLong(_argIndex, postId);
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, true, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
                final int _cursorIndexOfShortcode = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcode");
                final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
                final int _cursorIndexOfProfilePicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_pic_url");
                final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "fullname");
                // Uses the same two-pass scheme as getAllPosts: every matched id is registered and
                // its media fetched, even though only the first row becomes the result.
                final LongSparseArray<ArrayList<Media>> _collectionMedia = new LongSparseArray<ArrayList<Media>>();
                while (_cursor.moveToNext()) {
                    if (!_cursor.isNull(_cursorIndexOfId)) {
                        final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                        ArrayList<Media> _tmpMediaCollection = _collectionMedia.get(_tmpKey);
                        if (_tmpMediaCollection == null) {
                            _tmpMediaCollection = new ArrayList<Media>();
                            _collectionMedia.put(_tmpKey, _tmpMediaCollection);
                        }
                    }
                }
                _cursor.moveToPosition(-1);
                __fetchRelationshipmediaAscomExampleVideodownloaderTikDatabaseEntityMedia(_collectionMedia);
                final PostWithMedia _result;
                // Only the first row is converted. When nothing matches, the method returns null
                // rather than an empty PostWithMedia.
                if (_cursor.moveToFirst()) {
                    _result = new PostWithMedia();
                    final Post _tmpPost;
                    if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfComment) && _cursor.isNull(_cursorIndexOfShortcode) && _cursor.isNull(_cursorIndexOfUsername) && _cursor.isNull(_cursorIndexOfProfilePicUrl) && _cursor.isNull(_cursorIndexOfFullname)) {
                        _tmpPost = null;
                    } else {
                        _tmpPost = new Post();
                        _tmpPost.id = _cursor.getLong(_cursorIndexOfId);
                        _tmpPost.comment = _cursor.getString(_cursorIndexOfComment);
                        _tmpPost.shortcode = _cursor.getString(_cursorIndexOfShortcode);
                        _tmpPost.username = _cursor.getString(_cursorIndexOfUsername);
                        _tmpPost.profilePicUrl = _cursor.getString(_cursorIndexOfProfilePicUrl);
                        _tmpPost.fullname = _cursor.getString(_cursorIndexOfFullname);
                    }
                    _result.post = _tmpPost;
                    ArrayList<Media> _tmpMediaCollection_1 = null;
                    if (!_cursor.isNull(_cursorIndexOfId)) {
                        final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                        _tmpMediaCollection_1 = _collectionMedia.get(_tmpKey_1);
                    }
                    if (_tmpMediaCollection_1 == null) {
                        _tmpMediaCollection_1 = new ArrayList<Media>();
                    }
                    _result.media = _tmpMediaCollection_1;
                } else {
                    _result = null;
                }
                database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public DataSource.Factory<Integer, PostWithMedia> getAllPostsPaged() {
        final String _sql = "SELECT * FROM Post order by id desc";
        // This statement is acquired once, when the factory is built, and every DataSource the
        // factory creates uses it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new DataSource.Factory<Integer, PostWithMedia>() {
            @Override
            public LimitOffsetDataSource<PostWithMedia> create() {
                // The true flag asks for loads inside a transaction. Post and Media are the tables
                // whose changes invalidate the source, so a write to either one makes the pager
                // load again.
                return new LimitOffsetDataSource<PostWithMedia>(database, _statement, true, new String[]{"Media","Post"}) {
                    @Override
                    protected List<PostWithMedia> convertRows(Cursor cursor) {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(cursor, "comment");
                        final int _cursorIndexOfShortcode = CursorUtil.getColumnIndexOrThrow(cursor, "shortcode");
                        final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(cursor, "username");
                        final int _cursorIndexOfProfilePicUrl = CursorUtil.getColumnIndexOrThrow(cursor, "profile_pic_url");
                        final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(cursor, "fullname");
                        final LongSparseArray<ArrayList<Media>> _collectionMedia = new LongSparseArray<ArrayList<Media>>();
                        while (cursor.moveToNext()) {
                            if (!cursor.isNull(_cursorIndexOfId)) {
                                final long _tmpKey = cursor.getLong(_cursorIndexOfId);
                                ArrayList<Media> _tmpMediaCollection = _collectionMedia.get(_tmpKey);
                                if (_tmpMediaCollection == null) {
                                    _tmpMediaCollection = new ArrayList<Media>();
                                    _collectionMedia.put(_tmpKey, _tmpMediaCollection);
                                }
                            }
                        }
                        // Rewinds the page cursor so the building loop sees every row of the page
                        // again after the key pass.
                        cursor.moveToPosition(-1);
                        __fetchRelationshipmediaAscomExampleVideodownloaderTikDatabaseEntityMedia(_collectionMedia);
                        final List<PostWithMedia> _result = new ArrayList<PostWithMedia>(cursor.getCount());
                        while(cursor.moveToNext()) {
                            final PostWithMedia _item;
                            final Post _tmpPost;
                            if ((cursor.isNull(_cursorIndexOfId)) && (cursor.isNull(_cursorIndexOfComment)) && (cursor.isNull(_cursorIndexOfShortcode)) && (cursor.isNull(_cursorIndexOfUsername)) && (cursor.isNull(_cursorIndexOfProfilePicUrl)) && (cursor.isNull(_cursorIndexOfFullname))) {
                                _tmpPost = null;
                            } else {
                                _tmpPost = new Post();
                                _tmpPost.id = cursor.getLong(_cursorIndexOfId);
                                _tmpPost.comment = cursor.getString(_cursorIndexOfComment);
                                _tmpPost.shortcode = cursor.getString(_cursorIndexOfShortcode);
                                _tmpPost.username = cursor.getString(_cursorIndexOfUsername);
                                _tmpPost.profilePicUrl = cursor.getString(_cursorIndexOfProfilePicUrl);
                                _tmpPost.fullname = cursor.getString(_cursorIndexOfFullname);
                            }
                            ArrayList<Media> _tmpMediaCollection_1 = null;
                            if (!cursor.isNull(_cursorIndexOfId)) {
                                final long _tmpKey_1 = cursor.getLong(_cursorIndexOfId);
                                _tmpMediaCollection_1 = _collectionMedia.get(_tmpKey_1);
                            }
                            if (_tmpMediaCollection_1 == null) {
                                _tmpMediaCollection_1 = new ArrayList<Media>();
                            }
                            _item = new PostWithMedia();
                            _item.post = _tmpPost;
                            _item.media = _tmpMediaCollection_1;
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }
    private void __fetchRelationshipmediaAscomExampleVideodownloaderTikDatabaseEntityMedia(
            final LongSparseArray<ArrayList<Media>> _map) {
        // An empty map means there were no post ids, so no Media query is built at all.
        if (_map.isEmpty()) {
            return;
        }
        // Large key sets are split into batches of 999 and fetched one batch at a time.
        if (_map.size() > 999) {
            LongSparseArray<ArrayList<Media>> _tmpInnerMap = new LongSparseArray<ArrayList<Media>>(999);
            final int _limit = _map.size();
            int _mapIndex = 0;
            int _tmpIndex = 0;
            while (_mapIndex < _limit) {
                // keyAt and valueAt walk the map in ascending key order. The inner map stores the
                // same list objects as _map, so filling a batch fills the caller's lists.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    __fetchRelationshipmediaAscomExampleVideodownloaderTikDatabaseEntityMedia(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<ArrayList<Media>>(999);
                    _tmpIndex = 0;
                }
            }
            // Sends the remainder: with 2500 keys the loop has already sent 999 and 999, and the
            // last 502 go here.
            if (_tmpIndex > 0) {
                __fetchRelationshipmediaAscomExampleVideodownloaderTikDatabaseEntityMedia(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `id`,`share_url`,`share_thumb_url`,`post_id`,`isVideo`,`url`,`thumb_url` FROM `Media` WHERE `post_id` IN (");
        final int _inputSize = _map.size();
        // Adds one comma-separated placeholder per key, so three keys give IN (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < _map.size(); i++) {
            // Keys are bound in the same order as the placeholders, starting at index 1.
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // Opens no transaction of its own. Consistency with the Post rows comes from the caller's
        // transaction, as in getAllPosts and getPostById.
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            // Unlike the Post reads, missing columns are tolerated here because getColumnIndex
            // returns -1. Without post_id no row can be matched to a post, so the method adds
            // nothing.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "post_id");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndex(_cursor, "share_url");
            final int _cursorIndexOfShareThumbUrl = CursorUtil.getColumnIndex(_cursor, "share_thumb_url");
            final int _cursorIndexOfPostId = CursorUtil.getColumnIndex(_cursor, "post_id");
            final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndex(_cursor, "isVideo");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
            final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndex(_cursor, "thumb_url");
            while(_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                    // Rows whose post_id has no list in the map are skipped. Several Media rows
                    // with the same post_id are all appended to that post's list in cursor order.
                    final ArrayList<Media> _tmpRelation = _map.get(_tmpKey);
                    if (_tmpRelation != null) {
                        final Media _item_1;
                        _item_1 = new Media();
                        // Any field whose column is absent keeps the default value of a new Media.
                        if (_cursorIndexOfId != -1) {
                            _item_1.id = _cursor.getInt(_cursorIndexOfId);
                        }
                        if (_cursorIndexOfShareUrl != -1) {
                            _item_1.shareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                        }
                        if (_cursorIndexOfShareThumbUrl != -1) {
                            _item_1.shareThumbUrl = _cursor.getString(_cursorIndexOfShareThumbUrl);
                        }
                        if (_cursorIndexOfPostId != -1) {
                            _item_1.postId = _cursor.getLong(_cursorIndexOfPostId);
                        }
                        if (_cursorIndexOfIsVideo != -1) {
                            // isVideo is copied as the raw integer from the column.
                            _item_1.isVideo = _cursor.getInt(_cursorIndexOfIsVideo);
                        }
                        if (_cursorIndexOfUrl != -1) {
                            _item_1.url = _cursor.getString(_cursorIndexOfUrl);
                        }
                        if (_cursorIndexOfThumbUrl != -1) {
                            _item_1.thumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
                        }
                        _tmpRelation.add(_item_1);
                    }
                }
            }
        } finally {
            // Closing in finally releases the cursor even on the early return above or when
            // reading a row throws.
            _cursor.close();
        }
    }
}
