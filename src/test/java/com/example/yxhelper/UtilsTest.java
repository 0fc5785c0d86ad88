/*
 * Checks PermissionsUtil, GeneralUtil's version lookup and comparison, and its file helpers inside
 * a Robolectric application, using a temporary folder for the file cases.
 */
package com.example.yxhelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.example.yxhelper.utils.Constant;
import com.example.yxhelper.utils.GeneralUtil;
import com.example.yxhelper.utils.PermissionsUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void requestsMissingPermissionsOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh activity holds none of the permissions, so the call returns false and requests
        // all four, in this order, with the shared request code.
        assertFalse(PermissionsUtil.checkPermissions(activity));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        assertEquals(Constant.permissions_request_code, request.requestCode);

        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
        // Grants are made on the application, so a new activity sees them; the check then returns
        // true and requests nothing.
        assertTrue(PermissionsUtil.checkPermissions(granted));
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void appVersionAndCompare() {
        Context context = RuntimeEnvironment.getApplication();
        // The test application reports 1.2 for this app; a package that is not installed gives an
        // empty string rather than an exception.
        assertEquals("1.2", GeneralUtil.getAppVersion(context, Constant.own_package_name));
        assertEquals("", GeneralUtil.getAppVersion(context, Constant.ipad_package_name));
        // compareVersion(current, server) is true only when the server's version is newer.
        assertTrue(GeneralUtil.compareVersion("1.2", "1.3"));
        assertFalse(GeneralUtil.compareVersion("1.2", "1.2"));
        assertFalse(GeneralUtil.compareVersion("1.3", "1.2"));
        // 逐段比较：段数不同、多位数的段、带后缀的段
        assertTrue(GeneralUtil.compareVersion("1.2.1", "1.3"));
        // Segments are compared one by one: 1.2.1 loses to 1.3 at the second segment, and 1.2
        // loses to 1.2.1 because it has fewer segments.
        assertTrue(GeneralUtil.compareVersion("1.2", "1.2.1"));
        // Compared as numbers, 2 beats 1 in the first segment, so 1.10 is not newer than 2.0.
        assertFalse(GeneralUtil.compareVersion("2.0", "1.10"));
        // A suffix on a segment still lets 1.3-beta count as newer than 1.2.
        assertTrue(GeneralUtil.compareVersion("1.2", "1.3-beta"));
    }

    @Test
    public void fileHelpers() throws Exception {
        File json = tmp.newFile("a.json");
        Files.write(json.toPath(), "{\"名称\":\"机器人\"}\n".getBytes(StandardCharsets.UTF_8));
        // The content comes back with its newline intact.
        assertEquals("{\"名称\":\"机器人\"}\n", GeneralUtil.readJsonFile(json.getPath()));
        assertEquals("", GeneralUtil.readJsonFile(tmp.getRoot() + "/none.json"));

        File txt = new File(tmp.getRoot(), "b.txt");
        assertTrue(GeneralUtil.WriteStringToFile(Arrays.asList("一", "two"), txt.getPath()));
        assertEquals(Arrays.asList("一", "two"), Files.readAllLines(txt.toPath()));
        // Each list element becomes one line; a missing parent directory makes the call return
        // false.
        assertFalse(GeneralUtil.WriteStringToFile(Arrays.asList("x"), tmp.getRoot() + "/none/c.txt"));

        File sub = tmp.newFolder("sub", "deep");
        File deep = new File(sub, "d.txt");
        assertTrue(deep.createNewFile());
        String root = tmp.getRoot().getPath();
        // Without directories the walk returns only the three files, including one two levels
        // down.
        assertEquals(new HashSet<>(Arrays.asList(json.getPath(), txt.getPath(), deep.getPath())),
                new HashSet<>(GeneralUtil.getAllFile(root, false)));
        // With directories it adds sub and sub/deep but not the root itself.
        assertEquals(new HashSet<>(Arrays.asList(json.getPath(), txt.getPath(), deep.getPath(),
                        sub.getParent(), sub.getPath())),
                new HashSet<>(GeneralUtil.getAllFile(root, true)));
        assertEquals(Collections.emptyList(), GeneralUtil.getAllFile(json.getPath(), true));
        assertEquals(Collections.emptyList(), GeneralUtil.getAllFile(root + "/none", true));
        // 既非文件也非目录（listFiles 为 null）
        File node = TestSupport.fifo(tmp.newFolder("dev"));
        // A regular file, a missing path and a FIFO all give an empty list.
        assertEquals(Collections.emptyList(), GeneralUtil.getAllFile(node.getPath(), true));
    }
}
