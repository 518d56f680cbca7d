/*
 * Serves one emoji font to EmojiCompat's font lookup. query returns a single row with _id 1 for
 * any URI. openFile writes a 68-byte font into the cache directory and opens it read-only. The
 * remaining ContentProvider methods do nothing. LibraryPartsTest registers this provider for a
 * system package under the fonts.provider authority.
 */
package xyz.torrato.aloai;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// Host fix: the device's emoji font provider, which Robolectric lacks. Its one font holds only a
// meta table whose Emji entry is an empty metadata list.
public class EmojiFontProvider extends ContentProvider {
    @Override public boolean onCreate() { return true; }

    /**
     * The projection, selection and other arguments are ignored; every query gets the same one-row
     * cursor.
     */
    @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
        cursor.addRow(new Object[]{1});
        return cursor;
    }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The puts below write 12 + 16 + 16 + 12 + 12 bytes, which fills the 68-byte buffer
        // exactly; position() is therefore 68 when the buffer is written out.
        ByteBuffer font = ByteBuffer.allocate(68);
        font.putInt(0x00010000).putShort((short) 1).putShort((short) 16).putShort((short) 0).putShort((short) 0);
        font.putInt(0x6D657461).putInt(0).putInt(28).putInt(40);
        font.putInt(1).putInt(0).putInt(0).putInt(1);
        font.putInt(0x456D6A69).putInt(28).putInt(12);
        // A ByteBuffer writes big-endian by default. Switching order here makes only these last 12
        // bytes little-endian.
        font.order(ByteOrder.LITTLE_ENDIAN).putInt(8).putShort((short) 4).putShort((short) 4).putInt(4);
        // Each openFile call writes emoji.ttf again, over the previous copy.
        File file = new File(getContext().getCacheDir(), "emoji.ttf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(font.array(), 0, font.position());
        } catch (IOException e) {
            // The IOException is rethrown as FileNotFoundException because that is the only
            // checked exception openFile declares.
            throw new FileNotFoundException(e.getMessage());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
