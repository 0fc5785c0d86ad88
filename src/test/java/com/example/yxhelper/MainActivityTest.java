/*
 * Launches MainActivity under Robolectric with everything outside it local. A MockWebServer queues
 * the version answer and then the APK bytes, and the serial config points at a FIFO node. One test
 * checks permissions, serial logging, the download and port closing; the other checks that an
 * equal version downloads nothing.
 */
package com.example.yxhelper;

import static com.example.yxhelper.TestSupport.logged;
import static com.example.yxhelper.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.yxhelper.http.RetrofitManger;
import com.example.yxhelper.serial.SerialConfig;
import com.example.yxhelper.serial.SerialManage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** 启动：README 的启动命令也运行它（带 -Drobolectric.logging=stdout 显示日志） */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final byte[] APK = {'P', 'K', 3, 4, 1, 2, 3};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    private File node;

    private ActivityController<MainActivity> launch(String serverVersion) throws Exception {
        // The download path points back at this server, so the second queued response serves the
        // APK.
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"data\":{\"version\":\"" + serverVersion
                + "\",\"path\":\"" + server.url("/yxhelper.apk") + "\"}}"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(APK)));
        // Base URL and serial config must be set before setup, because onCreate opens the port and
        // starts the version query at once.
        RetrofitManger.getInstance().setBaseUrl(server.url("/").toString());
        node = TestSupport.fifo(tmp.getRoot());
        SerialManage.getInstance().setSerialConfig(new SerialConfig.Builder().setPath(node.getPath()).build());
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void startRequestsPermissionsLogsRobotAndDownloadsNewerApk() throws Exception {
        ActivityController<MainActivity> controller = launch("1.3");
        MainActivity activity = controller.get();
        // Robolectric grants no permissions by default here, so all four are requested.
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);

        try (FileOutputStream robot = new FileOutputStream(node)) {
            // The port holds the FIFO open read-write, so these bytes reach its reader, which
            // should log them as A501.
            robot.write(new byte[]{(byte) 0xA5, 0x01});
        }
        File apk = new File(activity.getFilesDir(), "yxhelper.apk");
        waitFor(() -> logged("MainActivity", "机器人数据: A501") && logged("MainActivity", "下载完成"));
        // The saved file must hold exactly the queued bytes.
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        // Requests are taken in arrival order: version query first, then the download.
        assertEquals("/robot/edition/3", server.takeRequest().getPath());
        assertEquals("/yxhelper.apk", server.takeRequest().getPath());

        assertTrue(TestSupport.isOpen(node));
        controller.destroy();
        // isOpen inspects this process's descriptors, so this proves destroy closed the port.
        assertFalse(TestSupport.isOpen(node));
    }

    @Test
    public void sameVersionDownloadsNothing() throws Exception {
        ActivityController<MainActivity> controller = launch("1.2");
        waitFor(() -> logged("Retrofit", "current: 2server:2"));
        // The pause gives a wrongly started download time to log before the absence checks.
        Thread.sleep(300);
        assertFalse(logged("MainActivity", "开始下载"));
        // Only the version query reached the server; the queued APK response stays unused.
        assertEquals(1, server.getRequestCount());
        controller.destroy();
    }
}
