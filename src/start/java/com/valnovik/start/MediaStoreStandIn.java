/*
 * A content provider registered under the media store authority keeps one in-memory SQLite table
 * of files and answers inserts, queries, updates, deletes, type lookups and file opens against it.
 * The URI's second path segment picks a media type and a trailing numeric segment picks a row, and
 * both narrow the rows that queries, updates and deletes touch. An insert fills in the path,
 * display name, MIME type, media type, bucket and timestamps, stores the row and returns its URI,
 * through which openFile then writes the file. Each query first rescans rows whose recorded size
 * differs from the file on disk, so sizes and picture dimensions follow those writes.
 */
package com.valnovik.start;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Stand-in for the phone's media store (content://media), which Robolectric lacks: one table of
 * files as Android's media provider keeps them. Inserts (a camera, the photo step) name a file
 * under shared storage, which is then written through the returned URI; queries take SQL as the
 * real provider does; before each query the files are scanned for size and picture size, as the
 * media scanner would.
 */
public class MediaStoreStandIn extends ContentProvider {
    private SQLiteDatabase db;

    /** Puts the media store on the phone for this run. */
    static void install() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so the table lives only as long as this
        // provider instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, title TEXT, mime_type TEXT, media_type INTEGER DEFAULT 0,"
                + " relative_path TEXT, bucket_id INTEGER, bucket_display_name TEXT,"
                + " _size INTEGER DEFAULT 0, width INTEGER, height INTEGER, duration INTEGER,"
                + " orientation INTEGER DEFAULT 0, is_pending INTEGER DEFAULT 0,"
                + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER)");
        return true;
    }

    /** media_type of content://media/<volume>/<images|video|audio|file>/..., -1 for all files. */
    private static int mediaType(Uri uri) {
        List<String> path = uri.getPathSegments();
        String kind = path.size() > 1 ? path.get(1) : "file";
        switch (kind) {
            case "images":
                return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            case "audio":
                return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
            case "video":
                return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            default:
                return -1;
        }
    }

    /** The row id the URI names, or -1 for a whole collection. */
    private static long id(Uri uri) {
        String last = uri.getLastPathSegment();
        // For ".../images/media/7" this gives 7; for ".../images/media" the last segment is not
        // digits, so it gives -1.
        return last != null && TextUtils.isDigitsOnly(last) ? Long.parseLong(last) : -1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        // Bundle.EMPTY lets the getters below return null for every argument instead of failing on
        // a null bundle.
        args = args == null ? Bundle.EMPTY : args;
        return select(uri, projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
                args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER),
                args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return select(uri, projection, selection, selectionArgs, sortOrder, null);
    }

    private Cursor select(Uri uri, String[] projection, String selection, String[] selectionArgs,
                          String sortOrder, String limit) {
        if (uri.getPathSegments().contains("thumbnails")) {
            // no thumbnails are kept: readers fall back to the picture itself
            return new MatrixCursor(projection != null ? projection : new String[] {"_id"});
        }
        // Scanning before the query is built means size, width and height reflect bytes written
        // since the row was inserted.
        scan();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("files");
        // Rows with is_pending set stay hidden; inserted rows take the column default 0 unless the
        // caller sets it.
        StringBuilder where = new StringBuilder("is_pending=0");
        if (mediaType(uri) >= 0) {
            where.append(" AND media_type=").append(mediaType(uri));
        }
        if (id(uri) >= 0) {
            where.append(" AND _id=").append(id(uri));
        }
        // SQLiteQueryBuilder ANDs this clause with the caller's selection, so callers can narrow
        // the rows but never see pending rows or other media types.
        qb.appendWhere(where);
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder, limit);
    }

    /** Reads each file's size and picture size, as the media scanner does after a write. */
    private void scan() {
        try (Cursor c = db.query("files", new String[] {"_id", "_data", "_size"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                File file = new File(c.getString(1));
                // A missing file reports length 0, so a fresh row (default size 0) is skipped
                // until bytes are written to it.
                if (file.length() == c.getLong(2)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("_size", file.length());
                values.put("date_modified", file.lastModified() / 1000);
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                // inJustDecodeBounds reads only the picture's dimensions without decoding pixels;
                // for a file that is not a picture outWidth stays non-positive and width and
                // height are left unset.
                BitmapFactory.decodeFile(file.getPath(), bounds);
                if (bounds.outWidth > 0) {
                    values.put("width", bounds.outWidth);
                    values.put("height", bounds.outHeight);
                }
                db.update("files", values, "_id=" + c.getLong(0), null);
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues given) {
        // Working on a copy leaves the caller's ContentValues unchanged.
        ContentValues values = new ContentValues(given);
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        if (!values.containsKey("_data")) {
            String relative = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            // With relative_path "DCIM/Camera" and name "a.jpg" the path becomes external
            // storage/DCIM/Camera/a.jpg; without relative_path the folder is Pictures, and without
            // a name the current milliseconds become the file name.
            File dir = new File(Environment.getExternalStorageDirectory(),
                    relative != null ? relative : Environment.DIRECTORY_PICTURES);
            values.put("_data", new File(dir, name != null ? name
                    : String.valueOf(System.currentTimeMillis())).getPath());
        }
        File file = new File(values.getAsString("_data"));
        if (name == null) {
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        }
        if (!values.containsKey(MediaStore.MediaColumns.MIME_TYPE)) {
            // The MIME type comes from the name's extension, e.g. "a.jpg" gives image/jpeg; an
            // unknown extension stores null.
            values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName())));
        }
        int type = mediaType(uri);
        if (type < 0) {
            // String.valueOf turns a null MIME type into "null", which matches no prefix, so the
            // type falls to 0.
            String mime = String.valueOf(values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
            type = mime.startsWith("image/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    : mime.startsWith("video/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                    : mime.startsWith("audio/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO : 0;
        }
        values.put("media_type", type);
        // Files in the same folder share a bucket because the id is the hash of the lower-cased
        // parent path.
        values.put("bucket_id", file.getParent().toLowerCase().hashCode());
        values.put("bucket_display_name", file.getParentFile().getName());
        long now = System.currentTimeMillis();
        values.put("date_added", now / 1000);
        values.put("date_modified", now / 1000);
        // datetaken is in milliseconds while date_added and date_modified are in seconds.
        values.put("datetaken", now);
        long id = db.insert("files", null, values);
        // Observers of the collection URI the caller inserted into are told of the new row.
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", where(uri, selection), selectionArgs);
    }

    private static String where(Uri uri, String selection) {
        String byId = id(uri) >= 0 ? "_id=" + id(uri) : null;
        if (mediaType(uri) >= 0) {
            String byType = "media_type=" + mediaType(uri);
            byId = byId == null ? byType : byId + " AND " + byType;
        }
        if (byId == null) {
            // With neither id nor type the caller's selection is used as is, and a null selection
            // reaches every row; unlike queries, no is_pending filter applies here.
            return selection;
        }
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public String getType(Uri uri) {
        // A URI without a row id queries "_id=-1", which no autoincremented row has, so the result
        // is null.
        try (Cursor c = db.query("files", new String[] {"mime_type"}, "_id=" + id(uri), null, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = db.query("files", new String[] {"_data"}, "_id=" + id(uri), null, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(c.getString(0));
            // Any mode other than "r", such as "w", first creates the parent folders so the first
            // write to an inserted path can create the file.
            if (!mode.equals("r")) {
                file.getParentFile().mkdirs();
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }
}
