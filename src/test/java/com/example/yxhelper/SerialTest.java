/*
 * Tests the SerialManage singleton over a FIFO node that the port opens read-write, so bytes
 * written to it come back as received data and one process plays both robot and board. It also
 * checks SerialConfig defaults and validation, a missing node, and the SerialUtil hex helpers.
 */
package com.example.yxhelper;

import static com.example.yxhelper.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.example.yxhelper.serial.LocalStreamPort;
import com.example.yxhelper.serial.SerialConfig;
import com.example.yxhelper.serial.SerialDataListener;
import com.example.yxhelper.serial.SerialManage;
import com.example.yxhelper.serial.SerialUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SerialTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void portReceivesSendsUnregistersAndCloses() throws Exception {
        File node = TestSupport.fifo(tmp.getRoot());
        SerialManage serial = SerialManage.getInstance();
        // The config must be set before openLocalStreamPort, which opens its path.
        serial.setSerialConfig(new SerialConfig.Builder().setPath(node.getPath()).setBaudRate(9600).build());
        serial.openLocalStreamPort();
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        SerialDataListener listener = data -> heard.write(data, 0, data.length);
        serial.registerSerialListener(listener);

        try (FileOutputStream robot = new FileOutputStream(node)) {
            robot.write(new byte[]{1, 2});
            // Two writes may reach the listener as one chunk or two, so the test counts total
            // bytes rather than callbacks.
            robot.write(new byte[]{3});
        }
        waitFor(() -> heard.size() == 3);
        // FIFO 回送端口写出的数据
        serial.sendLocalComment(new byte[]{(byte) 0xA5, 4});
        // Sent bytes come back through the FIFO, so heard grows from 3 to 5.
        waitFor(() -> heard.size() == 5);
        assertArrayEquals(new byte[]{1, 2, 3, (byte) 0xA5, 4}, heard.toByteArray());

        ByteArrayOutputStream other = new ByteArrayOutputStream();
        SerialDataListener otherListener = data -> other.write(data, 0, data.length);
        serial.registerSerialListener(otherListener);
        // The second listener is registered before the first is removed; afterwards byte 9 reaches
        // only other, and heard stays at 5.
        serial.unregisterSerialListener(listener);
        serial.sendLocalComment(new byte[]{9});
        waitFor(() -> other.size() == 1);
        assertEquals(5, heard.size());
        serial.unregisterSerialListener(otherListener);

        assertTrue(TestSupport.isOpen(node));
        serial.closeLocalStreamPort();
        assertFalse(TestSupport.isOpen(node));
    }

    @Test
    public void configDefaultsRefusesEmptyPathAndSurvivesMissingNode() {
        // An empty path is rejected in the setter, before build.
        assertThrows(IllegalArgumentException.class, () -> new SerialConfig.Builder().setPath(""));
        SerialConfig config = new SerialConfig.Builder().build();
        assertEquals("/dev/ttymxc3", config.path);
        assertEquals(115200, config.baudRate);

        File missing = new File(tmp.getRoot(), "ttyNone");
        SerialManage.getInstance().setSerialConfig(new SerialConfig.Builder().setPath(missing.getPath()).build());
        SerialManage.getInstance().openLocalStreamPort();
        // Opening a missing node logs a failure under the serial tag instead of throwing, and no
        // file is created at that path.
        assertTrue(TestSupport.logged("serial", "打开本地串口失败"));
        assertFalse(missing.exists());
        // 没打开的端口没人取走命令：队列满了也不抛异常
        LocalStreamPort unopened = new LocalStreamPort();
        // i runs 0 through 100, so 101 commands go to a port that was never opened.
        for (int i = 0; i <= 100; i++) {
            unopened.sendCommend(new byte[]{1});
        }
    }

    @Test
    public void hexConversions() {
        byte[] bytes = {(byte) 0xA5, 0x01, 0x7F};
        assertEquals("A5017F", SerialUtil.byteToString(bytes));
        assertArrayEquals(bytes, SerialUtil.stringToBytes("A5017F"));
        // An odd-length string ends with a lone digit that becomes its own byte: A5F gives 0xA5
        // then 0x0F.
        assertArrayEquals(new byte[]{(byte) 0xA5, 0x0F}, SerialUtil.stringToBytes("A5F"));
        // Big-endian: bytes 1, 2 give 0x0102, which is 258.
        assertEquals(0x0102, SerialUtil.U16ToInt(new byte[]{1, 2}));
        // The value is written low byte first from index 1. That fills indexes 1 to 4 with 78 56
        // 34 12 and leaves 0 and 5 at zero.
        assertArrayEquals(new byte[]{0, 0x78, 0x56, 0x34, 0x12, 0},
                SerialUtil.assembleCmdU32(new byte[6], 0x12345678, 1));
        assertEquals(31, SerialUtil.HexToInt("1F"));
        assertEquals((byte) 0xFF, SerialUtil.HexToByte("FF"));
        // A single digit is padded to two, so 0x0A gives 0A.
        assertEquals("0A", SerialUtil.Byte2Hex((byte) 0x0A));
    }
}
