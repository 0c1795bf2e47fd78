/*
 * Drives the download screen end to end under Robolectric against a loopback HTTP server. Each
 * test adds URLs through DownloadHelper or the add sheet, and Host feeds the started intents to
 * the download service and idles the main looper. Assertions then read the rows, the files under
 * FILE_ROOT and TEMP_ROOT, the task preferences, the Range headers and the toasts. The release
 * latch is the one gate shared by the test thread and the server thread.
 */
package com.lornerex.manager1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;

import com.lornerex.manager1.core.*;
import com.lornerex.manager1.fragments.*;
import com.lornerex.manager1.services.DownloadService;
import com.lornerex.manager1.utils.DownloadUtils;
import com.sun.net.httpserver.HttpServer;
import com.tormerel.utils.FileUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

/**
 * A loopback server serves 64 KB at any path. A path holding "slow" sends the first half, then
 * waits for the test before the rest; "hang" answers nothing until then. A Range request gets
 * the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * The array is static but refilled from seed 1 in every setUp, so the server and every
     * assertion use the same 65536 bytes.
     */
    private static final byte[] CONTENT = new byte[65536];
    private final Host host = new Host();
    /**
     * Opened once per test, either by a test that wants a slow or hung reply to go on, or by
     * tearDown so no handler is still waiting when the server stops.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Holds the Range header of each request in arrival order, or null when a request has none.
     * The server thread writes it and the test thread reads it, hence the copy-on-write list.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<String>();
    private HttpServer server;
    private String base;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        new Random(1).nextBytes(CONTENT);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Removes files left by an earlier test, so name checks and the half-length wait see only
        // this test's downloads.
        for (String root : new String[]{DownloadUtils.FILE_ROOT, DownloadUtils.TEMP_ROOT}) {
            File[] files = new File(root).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            String path = exchange.getRequestURI().getPath();
            ranges.add(range);
            try (OutputStream out = exchange.getResponseBody()) {
                if (path.contains("hang")) {
                    release.await(10, TimeUnit.SECONDS);
                } else if (range != null) {
                    // Strips every non-digit, so an open range such as bytes=32768- gives from =
                    // 32768 and a 206 reply carrying the last 32768 bytes.
                    int from = Integer.parseInt(range.replaceAll("\\D", ""));
                    exchange.sendResponseHeaders(206, CONTENT.length - from);
                    out.write(CONTENT, from, CONTENT.length - from);
                } else {
                    exchange.sendResponseHeaders(200, CONTENT.length);
                    // The headers promise all 65536 bytes, but only the first 32768 go out before
                    // the flush. This lets the client fill half the partial file while a slow
                    // reply waits.
                    out.write(CONTENT, 0, CONTENT.length / 2);
                    out.flush();
                    if (path.contains("slow")) {
                        release.await(10, TimeUnit.SECONDS);
                    }
                    out.write(CONTENT, CONTENT.length / 2, CONTENT.length / 2);
                }
            } catch (Exception e) {
                // The client went away.
            }
        });
        server.start();
        base = "127.0.0.1:" + server.getAddress().getPort() + "/";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.runServices();
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
        // TIME_OUT is static and one test lowers it to 300 ms, so it is set back to 30000 before
        // the next test.
        DownloadTask.TIME_OUT = 30000;
    }

    private View row(String url) {
        // Rows are looked up by a tag the test expects to be the URL; the result is null when no
        // row has it.
        return Host.list(activity, FragmentDownloading.class).findViewWithTag(url);
    }

    private void addThroughSheet(String input) {
        activity.findViewById(R.id.ivRight).performClick();
        Host.type(input);
        Host.tap("OK");
    }

    /** Adds a slow URL and waits until its first half stands in the partial file. */
    private String addSlow() throws Exception {
        String url = "http://" + base + "slow.bin";
        DownloadHelper.addNewTask(activity, url, null);
        host.runServices();
        // The wait ends at exactly 32768 bytes, the point where the slow handler blocks.
        Host.waitFor(() -> new File(DownloadUtils.TEMP_ROOT, "slow.bin").length() == CONTENT.length / 2);
        return url;
    }

    private void tap(String url, int button) throws Exception {
        row(url).findViewById(button).performClick();
        host.runServices();
    }

    @Test
    public void addSheetDownloadsTwoUrlsIntoTheDownloadFolder() throws Exception {
        activity.findViewById(R.id.ivRight).performClick();
        Host.tap("OK");
        // Without storage permission, the first OK requests permissions, with write storage second
        // in the array.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is set on the application shadow before this callback, which receives empty
        // arrays.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        // The first URL is typed without a scheme, yet the test expects it to download just like
        // the second.
        Host.type(base + "a.bin");
        Host.tap("OK");
        addThroughSheet("http://" + base + "b.bin");
        host.runServices();
        Host.waitFor(() -> Host.list(activity, FragmentDownloaded.class).getCount() == 2);
        assertArrayEquals(CONTENT, Files.readAllBytes(new File(DownloadUtils.FILE_ROOT, "a.bin").toPath()));
        assertArrayEquals(CONTENT, Files.readAllBytes(new File(DownloadUtils.FILE_ROOT, "b.bin").toPath()));
        assertEquals(0, Host.list(activity, FragmentDownloading.class).getCount());
        // Once both downloads finish, the Downloaded tab's text is expected to be red.
        assertEquals(activity.getResources().getColor(R.color.red), MainActivity.tvTab2.getCurrentTextColor());
    }

    @Test
    public void pauseThenContinueResumesWithRange() throws Exception {
        String url = addSlow();
        tap(url, R.id.ivPause);
        assertEquals(View.VISIBLE, row(url).findViewById(R.id.ivContinue).getVisibility());
        // Lets the old slow handler finish on its side; continuing sends a new request that
        // carries a Range header.
        release.countDown();
        tap(url, R.id.ivContinue);
        Host.waitFor(() -> new File(DownloadUtils.FILE_ROOT, "slow.bin").exists());
        assertArrayEquals(CONTENT, Files.readAllBytes(new File(DownloadUtils.FILE_ROOT, "slow.bin").toPath()));
        assertNull(ranges.get(0));
        // The second request must ask from a nonzero offset with an open end, which shows the
        // partial file was reused.
        assertTrue(ranges.get(1).matches("bytes=[1-9][0-9]*-"));
    }

    @Test
    public void deleteRemovesRowAndPartialFile() throws Exception {
        String url = addSlow();
        tap(url, R.id.ivDelete);
        assertNull(row(url));
        assertFalse(new File(DownloadUtils.TEMP_ROOT, "slow.bin").exists());
        assertEquals(0, DownloadService.getTaskPreferences(activity).getAll().size());
    }

    @Test
    public void pausedTaskComesBackInNewServiceAsPaused() throws Exception {
        String url = addSlow();
        tap(url, R.id.ivPause);
        release.countDown();
        // A new activity and a fresh Host mean the paused row is seen through a new service
        // instance.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new Host().runServices();
        assertEquals(View.VISIBLE, row(url).findViewById(R.id.ivContinue).getVisibility());
        assertEquals(View.GONE, row(url).findViewById(R.id.ivPause).getVisibility());
    }

    @Test
    public void eachFailedCheckCallsItsListener() throws Exception {
        List<String> calls = new ArrayList<String>();
        // A dynamic proxy records the name of each listener method called; the Boolean from
        // calls.add is ignored for void methods.
        DownloadHelper.PreDownloadStatusListener listener = (DownloadHelper.PreDownloadStatusListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{DownloadHelper.PreDownloadStatusListener.class},
                (proxy, method, args) -> calls.add(method.getName()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        DownloadHelper.addNewTask(activity, "http://" + base + "a.bin", listener);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String root = FileUtils.folderSystem;
        // Pointing folderSystem at a missing path under /proc makes the second call fail the
        // read-write check; the path is restored at once.
        FileUtils.folderSystem = "/proc/none";
        DownloadHelper.addNewTask(activity, "http://" + base + "a.bin", listener);
        FileUtils.folderSystem = root;
        // Fills the task preferences with MAX_TASK_COUNT keys, so the third call meets the task
        // limit.
        for (int i = 0; i < DownloadHelper.MAX_TASK_COUNT; i++) {
            DownloadService.getTaskPreferences(activity).edit().putBoolean("url" + i, true).apply();
        }
        DownloadHelper.addNewTask(activity, "http://" + base + "a.bin", listener);
        assertEquals(Arrays.asList("notFoundSDCard", "sdCardCannotWriteOrRead", "moreTaskCount"), calls);
        assertNull(shadowOf(host.app).getNextStartedService());
    }

    @Test
    public void refusedConnectionAndTimeoutPauseTheRowWithTheirToasts() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once yields a port that most likely has no
        // listener, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String refused = "http://127.0.0.1:" + closedPort + "/refused.bin";
        DownloadHelper.addNewTask(activity, refused, null);
        host.runServices();
        Host.waitFor(() -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, row(refused).findViewById(R.id.ivContinue).getVisibility());
        // At 300 ms the hang reply, which stays silent for up to 10 s, ends quickly in a timeout.
        DownloadTask.TIME_OUT = 300;
        DownloadHelper.addNewTask(activity, "http://" + base + "hang.bin", null);
        host.runServices();
        Host.waitFor(() -> "Connection timed out".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, row("http://" + base + "hang.bin").findViewById(R.id.ivContinue).getVisibility());
    }

    @Test
    public void pageBuiltAgainListensOnce() {
        android.support.v4.app.FragmentManager manager = activity.getSupportFragmentManager();
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so position
        // 0 is the first page.
        android.support.v4.app.Fragment page = manager.findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        manager.beginTransaction().detach(page).commitNow();
        manager.beginTransaction().attach(page).commitNow();
        // After detach and attach rebuild the page's view, exactly one receiver may be registered
        // for this action.
        assertEquals(1, shadowOf(host.app).getReceiversForIntent(new android.content.Intent("com.lornerex.manager1.FragmentDownloading")).size());
    }

    @Test
    public void wrongInputInAddSheetIsRefused() throws Exception {
        // Permissions are granted up front, so the add button opens the input sheet directly.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addThroughSheet("");
        assertEquals("Please type something", ShadowToast.getTextOfLatestToast());
        Host.type("ab.cd/e.f");
        Host.tap("OK");
        assertEquals("Wrong URL", ShadowToast.getTextOfLatestToast());
        // A space inside the URL must also be refused; only the toast count is checked here, three
        // in all.
        addThroughSheet(base + " x.bin");
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(shadowOf(host.app).getNextStartedService());
    }
}
