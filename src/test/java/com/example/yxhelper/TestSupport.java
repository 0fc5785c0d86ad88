/*
 * Shared test helpers: waitFor pumps the main looper while polling, fifo makes a named pipe to act
 * as a serial node, isOpen checks this process's open descriptors, and logged searches captured
 * logs.
 */
package com.example.yxhelper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** 测试用：等待主线程消息、设备节点、日志 */
public class TestSupport {

    /** 运行主线程消息直到条件成立，最多 10 秒 */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            // Work posted to the main looper, such as Retrofit callbacks, runs here before each
            // check of the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // 1000 rounds of 10 ms give the 10 second limit, plus time spent idling.
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** 新建一个 FIFO 做串口设备节点：以读写打开时回送写入的数据 */
    public static File fifo(File dir) throws Exception {
        File node = new File(dir, "ttyRobot");
        new ProcessBuilder("mkfifo", node.getPath()).start().waitFor();
        return node;
    }

    /** 本进程是否还打开着该节点 */
    public static boolean isOpen(File node) throws Exception {
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.anyMatch(fd -> {
                try {
                    // Each /proc/self/fd entry is a symlink to the opened file; entries that
                    // vanish or can't be read count as no match.
                    return Files.readSymbolicLink(fd).equals(node.toPath());
                } catch (Exception e) {
                    return false;
                }
            });
        }
    }

    public static boolean logged(String tag, String text) {
        // Matches a substring of any message logged under the tag so far.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }
}
