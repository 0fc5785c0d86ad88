/*
 * Drives the Api interface and DownLoadUtil against a local MockWebServer. Before each test it
 * re-points the RetrofitManger singleton, which outlives tests. It checks request paths, JSON
 * field mapping and multipart upload. It then checks the order of download callbacks on success
 * and on three failure paths: an error status, a cancelled hanging request and a stopped server.
 */
package com.example.yxhelper;

import static com.example.yxhelper.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.yxhelper.bean.CommandBean;
import com.example.yxhelper.bean.VersionBean;
import com.example.yxhelper.http.Api;
import com.example.yxhelper.http.RetrofitManger;
import com.example.yxhelper.utils.DownLoadUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    private Api api;

    /** 记录下载回调 */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Each callback appends one entry, giving a sequence like start, 50, 100, finish <path>; the
     * list is copy-on-write so it can be read while callbacks append to it.
     */
    private final DownloadListener listener = new DownloadListener() {
        public void onStart() { events.add("start"); }
        public void onProgress(int progress) { events.add(String.valueOf(progress)); }
        public void onFinish(String path) { events.add("finish " + path); }
        public void onFail(String msg) { events.add("fail " + msg); }
    };

    @Before
    public void setUp() {
        // setBaseUrl drops the cached Retrofit, so the next line builds one for this test's server
        // port rather than a previous test's.
        RetrofitManger.getInstance().setBaseUrl(server.url("/").toString());
        api = RetrofitManger.getInstance().getRetrofit().create(Api.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void versionQuery() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"data\":{\"hardwareVersion\":\"H1\","
                + "\"version\":\"1.3\",\"versionName\":\"v1.3\",\"releaseTime\":\"2026-12-01\","
                + "\"path\":\"http://x/a.apk\",\"instructions\":\"修复\"}}"));
        VersionBean.Version data = api.getCall(3).execute().body().data;
        assertEquals("/robot/edition/3", server.takeRequest().getPath());
        // Joining all six fields into one string checks that every JSON name maps to its field in
        // a single assertion.
        assertEquals("H1 1.3 v1.3 2026-12-01 http://x/a.apk 修复", String.join(" ", data.hardwareVersion,
                data.version, data.versionName, data.releaseTime, data.path, data.instructions));
    }

    @Test
    public void commandQuery() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":{\"id\":5,\"serKey\":\"A1\",\"command\":2,"
                + "\"filePath\":\"/log\",\"status\":1,\"createTime\":\"c\",\"uploadTime\":\"u\",\"defineFile\":\"d\"}}"));
        CommandBean.Command data = api.getCommand("A1").execute().body().data;
        assertEquals("/robot/cmd/A1", server.takeRequest().getPath());
        // id, command and status come from JSON numbers and the rest from strings; concatenation
        // compares all eight fields at once.
        assertEquals("5 A1 2 /log 1 c u d", data.id + " " + data.serKey + " " + data.command + " " + data.filePath
                + " " + data.status + " " + data.createTime + " " + data.uploadTime + " " + data.defineFile);
    }

    @Test
    public void fileUpload() throws Exception {
        File file = tmp.newFile("log.txt");
        Files.write(file.toPath(), "robot log 日志".getBytes("UTF-8"));
        // An empty MockResponse is a 200 with no body, so isSuccessful is true once the request is
        // accepted.
        server.enqueue(new MockResponse());
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("text/plain"), file));
        assertTrue(api.uploadFile(7, part).execute().isSuccessful());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST /file/upload/7", request.getMethod() + " " + request.getPath());
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        // The body is read as UTF-8, so the Chinese text matches only if the file bytes were sent
        // unchanged.
        assertTrue(request.getBody().readUtf8().contains("robot log 日志"));
    }

    @Test
    public void downloadReportsProgressAndWritesFile() throws Exception {
        byte[] apk = new byte[10000];
        // All bytes are zero except the last, so a file cut short fails the byte comparison.
        apk[9999] = 7;
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        String path = new File(tmp.getRoot(), "a.apk").getPath();
        DownLoadUtil.downloadApk(server.url("/a.apk").toString(), path, listener);
        waitFor(() -> events.contains("finish " + path));
        assertEquals("start", events.get(0));
        int last = 0;
        // Entries between start and the final finish must be strictly rising progress values, e.g.
        // 40, 81, 100. A repeated value fails, and if none were reported, last stays 0 and the 100
        // check fails.
        for (String progress : events.subList(1, events.size() - 1)) {
            assertTrue(Integer.parseInt(progress) > last);
            last = Integer.parseInt(progress);
        }
        assertEquals(100, last);
        assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void downloadFailsOnErrorStatusServerDownOrCancel() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        String path = new File(tmp.getRoot(), "a.apk").getPath();
        DownLoadUtil.downloadApk(server.url("/a.apk").toString(), path, listener);
        waitFor(() -> events.size() == 2);
        assertEquals("[start, fail 服务器错误]", events.toString());
        // A 404 reports 服务器错误 and leaves no file at the target path.
        assertFalse(new File(path).exists());

        events.clear();
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        DownLoadUtil.downloadApk(server.url("/a.apk").toString(), path, listener);
        // takeRequest returns requests in arrival order. The first call consumes the earlier 404
        // request, and the second waits until the new download reaches the server, so cancel hits
        // an in-flight call.
        server.takeRequest();
        server.takeRequest();
        // The server never answers, so only this cancel ends the download; it is reported with the
        // same 网络错误 message as a connection failure.
        DownLoadUtil.cancelDownload();
        waitFor(() -> events.size() == 2);
        assertEquals("[start, fail 网络错误]", events.toString());

        events.clear();
        String url = server.url("/a.apk").toString();
        server.shutdown();
        // With the server shut down no connection can be made, giving the 网络错误 failure.
        DownLoadUtil.downloadApk(url, path, listener);
        waitFor(() -> events.size() == 2);
        assertEquals("[start, fail 网络错误]", events.toString());
    }
}
