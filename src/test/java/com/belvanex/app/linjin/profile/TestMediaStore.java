package com.belvanex.app.linjin.profile;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.Robolectric;

/**
 * The host's media provider as far as the picture screens use it (a test's setup): images and
 * thumbnails in an in-memory database, one row a file, and the file scan by which Android hands a
 * camera a content Uri for a file:// output.
 */
public class TestMediaStore extends ContentProvider {

    private SQLiteDatabase db;

    public static TestMediaStore install() {
        // Registered under the media authority, so resolver calls on MediaStore Uris come to this
        // provider.
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, which is lost together with the provider.
        db = SQLiteDatabase.create(null);
        // _data is UNIQUE, so one file can never have two image rows.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, title TEXT,"
                + " description TEXT, mime_type TEXT, bucket_display_name TEXT, date_added INTEGER)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, image_id INTEGER,"
                + " kind INTEGER, width INTEGER, height INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        // Uris with a "thumbnails" segment use that table; all other Uris use images.
        return uri.getPathSegments().contains("thumbnails") ? "thumbnails" : "images";
    }

    /** Adds a picture file as the gallery holds it, with its album and time (seconds). */
    public Uri addImage(File file, String album, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        // Goes through insert(), so adding a file that already has a row updates that row.
        return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The file behind a file:// or a media content Uri. */
    public File file(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        try (Cursor c = query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // The Uri must name an existing row. For an unknown id, getString fails on the empty
            // cursor.
            c.moveToFirst();
            return new File(c.getString(0));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A numeric last segment selects that one row, and it replaces any selection the caller
        // passed.
        if (uri.getLastPathSegment().matches("\\d+")) {
            selection = "_id=?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** A row for a file already held is updated (one row a file, as the media provider keeps it). */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Drops a trailing id, so ".../images/media/5" becomes ".../images/media" before the new
        // id is added.
        Uri base = uri.buildUpon().path(uri.getPath().replaceAll("/\\d+$", "")).build();
        // A missing time is filled in, as seconds since 1970, for images only.
        if (!values.containsKey(MediaStore.Images.Media.DATE_ADDED) && table(uri).equals("images")) {
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        String path = values.getAsString(MediaStore.Images.Media.DATA);
        // Looks up the file's existing row. Updating it keeps the same _id, and so the same
        // content Uri.
        try (Cursor c = db.query(table(uri), new String[]{"_id"}, "_data=?", new String[]{path}, null, null, null)) {
            if (c.moveToFirst()) {
                db.update(table(uri), values, "_id=?", new String[]{c.getString(0)});
                return ContentUris.withAppendedId(base, c.getLong(0));
            }
        }
        // db.insert() returns -1 on failure, which would end up as the Uri's id.
        return ContentUris.withAppendedId(base, db.insert(table(uri), null, values));
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        // "scan_file" takes the file path in arg and returns the file's content Uri under
        // EXTRA_STREAM. Any other method gets an empty bundle.
        if ("scan_file".equals(method)) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, arg);
            out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
        }
        return out;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }
}
