/*
 * Plays the device's media store for Robolectric tests: insert records a cache-directory file
 * named by the row's _display_name under a new numbered URI, and openFile creates that file and
 * opens it in the requested mode. One static map serves every provider instance and is read
 * directly by tests, as PlatformTest does after a download; query, getType, delete and update do
 * nothing.
 */
package xyz.torrato.aloai;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

// Host fix: the device's media store, which Robolectric lacks; inserted entries are files
public class MediaProvider extends ContentProvider {
    /**
     * Static, so all provider instances share one map; LinkedHashMap keeps insertion order, so
     * iterator().next() yields the earliest inserted file.
     */
    static final Map<Uri, File> files = new LinkedHashMap<>();

    @Override public boolean onCreate() { return true; }

    @Override public Uri insert(Uri uri, ContentValues values) {
        // Ids come from the map size plus one: the first insert under a base URI yields base/1 and
        // the second base/2, and inserts under different base URIs share this one count.
        Uri item = ContentUris.withAppendedId(uri, files.size() + 1);
        // Only _display_name is read from the values; the file lives directly in the cache
        // directory under that name.
        files.put(item, new File(getContext().getCacheDir(), values.getAsString("_display_name")));
        return item;
    }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        try {
            // The file is created empty on first open so ParcelFileDescriptor.open finds it even
            // in read modes; createNewFile leaves an existing file untouched.
            files.get(uri).createNewFile();
        } catch (IOException e) {
            // Rewrapped because openFile may only declare FileNotFoundException.
            throw new java.io.FileNotFoundException(e.getMessage());
        }
        return ParcelFileDescriptor.open(files.get(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri uri) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
