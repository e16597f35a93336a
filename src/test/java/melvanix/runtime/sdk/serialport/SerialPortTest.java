package melvanix.runtime.sdk.serialport;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class SerialPortTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void deviceFileIsReadAndWrittenThroughThePortStreams() throws Exception {
		File device = folder.newFile("ttyGPS");
		FileOutputStream receiver = new FileOutputStream(device);
		receiver.write("$GPGGA\r\n".getBytes("US-ASCII"));
		receiver.close();

		SerialPort port = new SerialPort(device, 9600);
		byte[] buffer = new byte[64];
		int size = port.getInputStream().read(buffer);
		assertEquals("$GPGGA\r\n", new String(buffer, 0, size, "US-ASCII"));
		port.getOutputStream().write("RTCM".getBytes("US-ASCII"));
		SerialPort.closeFile();

		assertEquals(8 + 4, device.length());
		String[] names = new SerialPortFinder().getAllDevices();
		String[] paths = new SerialPortFinder().getAllDevicesPath();
		assertEquals(names == null, paths == null);
		if (paths != null) {
			assertEquals(names.length, paths.length);
			assertEquals(new File(paths[0]).getName(), names[0].substring(0, names[0].indexOf(" (")));
		}
	}
}
