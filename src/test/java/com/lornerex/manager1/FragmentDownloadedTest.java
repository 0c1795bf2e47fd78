/*
 * Checks the Downloaded page against real files in FILE_ROOT. setUp empties that folder, and each
 * test writes its own files and launches MainActivity so the page lists them. The test then drives
 * the item sheets through Host and checks the files on disk, the rows and either the toasts or the
 * started intents.
 */
package com.lornerex.manager1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.*;

import com.lornerex.manager1.fragments.FragmentDownloaded;
import com.lornerex.manager1.utils.DownloadUtils;
import com.tormerel.utils.FileUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FragmentDownloadedTest {
    private final File root = new File(DownloadUtils.FILE_ROOT);
    private final File song = new File(root, "new.mp3");
    private final File text = new File(root, "old.txt");
    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root.mkdirs();
        // The folder is emptied before every test, so listed rows come only from files written
        // here.
        for (File file : root.listFiles()) {
            file.delete();
        }
    }

    private void launchWithFiles() throws Exception {
        Files.write(text.toPath(), new byte[2048]);
        // Dated one hour back; the song is written after it, so the song sorts first.
        text.setLastModified(System.currentTimeMillis() - 3600000);
        Files.write(song.toPath(), new byte[10]);
        launch();
    }

    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both helpers build a new activity, so list is looked up again after every launch.
        list = Host.list(activity, FragmentDownloaded.class);
    }

    private String shown(int position, int id) {
        // Builds a fresh row view for the position rather than reading one already on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private void choose(int position, String action) {
        // An item click opens the page's action sheet, and the named button is then tapped in the
        // latest dialog.
        list.performItemClick(null, position, position);
        Host.tap(action);
    }

    @Test
    public void listsFilesNewestFirstWithSizeAndTime() throws Exception {
        launch();
        // With the folder empty, the list shows its empty view.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        launchWithFiles();
        assertEquals(2, list.getCount());
        assertEquals("new.mp3", shown(0, R.id.tvFileName));
        assertEquals("old.txt", shown(1, R.id.tvFileName));
        // The 2048-byte file is expected to read as 2 KB.
        assertEquals("2 KB", shown(1, R.id.tvFileSize));
        assertEquals(FileUtils.getFileTime(text), shown(1, R.id.tvFileTime));
        assertEquals(View.GONE, list.getEmptyView().getVisibility());
    }

    @Test
    public void openViewsTheFileWithItsMimeType() throws Exception {
        launchWithFiles();
        choose(0, "Open");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(song), intent.getData());
        // The test expects an .mp3 file to open with type audio/mpeg.
        assertEquals("audio/mpeg", intent.getType());
    }

    @Test
    public void shareSendsTheFile() throws Exception {
        launchWithFiles();
        choose(1, "Share");
        // Share starts a chooser, and the SEND intent is the one wrapped in its EXTRA_INTENT.
        Intent intent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(Uri.fromFile(text), intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void renameToFreeNameRenamesAndTakenNameIsRefused() throws Exception {
        launchWithFiles();
        choose(0, "Rename");
        Host.type("renamed.mp3");
        Host.tap("OK");
        assertTrue(new File(root, "renamed.mp3").exists());
        assertFalse(song.exists());
        // After renaming, row 0 shows the new name at once.
        assertEquals("renamed.mp3", shown(0, R.id.tvFileName));
        choose(0, "Rename");
        Host.type("old.txt");
        Host.tap("OK");
        // A name already taken by another file is refused with a toast, and the file keeps its
        // current name.
        assertEquals("The file name exists", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(root, "renamed.mp3").exists());
    }

    @Test
    public void deleteAsksThenRemovesFileAndRow() throws Exception {
        launchWithFiles();
        choose(0, "Delete");
        // Delete asks first: the file stays on disk until OK is tapped in the confirmation.
        assertTrue(song.exists());
        Host.tap("OK");
        assertFalse(song.exists());
        assertEquals(1, list.getCount());
        assertEquals("old.txt", shown(0, R.id.tvFileName));
    }
}
