/*
 * Tests PhotoUtils and SDComparator. It covers saving bitmaps as JPEG under
 * FileUtils.folderSystem, the null result and toast when storage is missing, reading a path
 * through a content provider, and the folder-first sort. Photos is a provider registered in the
 * test under authority photos, and its URI decides the column name and whether a row comes back.
 * NATIVE graphics mode runs Bitmap work natively, so real JPEG bytes get written.
 */
package com.lornerex.manager1;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.lornerex.manager1.utils.SDComparator;
import com.tormerel.utils.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryCallsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A 4 by 4 ARGB bitmap is enough to encode.
     */
    private final Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

    /** Answers any query with one column, named by the URI's last segment, and one row unless the URI has a query. */
    public static class Photos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Naming the column after the last segment lets each URI choose whether a _data column
            // exists.
            MatrixCursor cursor = new MatrixCursor(new String[]{uri.getLastPathSegment()});
            if (uri.getQuery() == null) {
                cursor.addRow(new Object[]{"/photos/p.jpg"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Removes a.jpg left by an earlier run, so the first save gets the plain name.
        new File(FileUtils.folderSystem + "/Photos/a.jpg").delete();
    }

    private static boolean isJpeg(String path) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        // JPEG files begin with the bytes FF D8.
        return bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8;
    }

    @Test
    public void savesJpegsAndKeepsExistingNames() throws Exception {
        String first = PhotoUtils.getPathPhotoSave(activity, "Photos", "a.jpg", bitmap);
        assertEquals(FileUtils.folderSystem + "/Photos/a.jpg", first);
        assertTrue(isJpeg(first));
        String second = PhotoUtils.getPathPhotoSave(activity, "Photos", "a.jpg", bitmap);
        // A second save under the same name is expected to get a 14-digit prefix and an
        // underscore.
        assertTrue(new File(second).getName().matches("\\d{14}_a\\.jpg"));
        assertTrue(isJpeg(second));
        String processed = PhotoUtils.getPathBitmapProcessed(activity, "Photos", bitmap);
        assertTrue(new File(processed).getName().matches("Photo_\\d+\\.jpg"));
        assertTrue(isJpeg(processed));
    }

    @Test
    public void withoutStorageReturnsNullAndToasts() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(PhotoUtils.getPathPhotoSave(activity, "Photos", "a.jpg", bitmap));
        assertNull(PhotoUtils.getPathBitmapProcessed(activity, "Photos", bitmap));
        // Each call is expected to show one toast, with the storage message last.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Storage is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void realPhotoPathIsTheDataColumn() {
        Robolectric.buildContentProvider(Photos.class).create("photos");
        // The only URI with both a _data column and a row returns that row's value.
        assertEquals("/photos/p.jpg", PhotoUtils.getRealPhotoPathFromURI(activity, Uri.parse("content://photos/_data")));
        // A missing _data column, an empty cursor and an unknown authority are each expected to
        // give the string null.
        assertEquals("null", PhotoUtils.getRealPhotoPathFromURI(activity, Uri.parse("content://photos/_id")));
        assertEquals("null", PhotoUtils.getRealPhotoPathFromURI(activity, Uri.parse("content://photos/_data?none")));
        assertEquals("null", PhotoUtils.getRealPhotoPathFromURI(activity, Uri.parse("content://nowhere/_data")));
    }

    @Test
    public void sdComparatorPutsFoldersFirstThenNamesDescendingIgnoringCase() throws Exception {
        File dir = Files.createTempDirectory("sd").toFile();
        File[] files = {new File(dir, "A.txt"), new File(dir, "b"), new File(dir, "c.txt"), new File(dir, "a")};
        files[0].createNewFile();
        files[1].mkdir();
        files[2].createNewFile();
        files[3].mkdir();
        // Trace: folders a and b come before the files. Within each group, names go in descending
        // order ignoring case, so the result is b, a, c.txt, A.txt.
        Arrays.sort(files, new SDComparator());
        assertArrayEquals(new Object[]{"b", "a", "c.txt", "A.txt"}, Arrays.stream(files).map(File::getName).toArray());
    }
}
