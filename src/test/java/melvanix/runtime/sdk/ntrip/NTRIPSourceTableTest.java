/*
 * Checks that a source table read from a local NTRIP caster turns into one NTRIPDataStream per STR
 * line, in the order the caster listed its mounts. The caster starts on a port the system picks.
 * It is queried over a plain socket with the request the settings dialog sends. It is stopped in a
 * finally block, so a failed assertion does not leave it listening.
 */
package melvanix.runtime.sdk.ntrip;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import melvanix.runtime.sdk.utility.Net;
import stubs.servers.NtripCaster;

@RunWith(RobolectricTestRunner.class)
public class NTRIPSourceTableTest {

	@Test
	public void sourceTableFromCasterGivesMountPoints() throws Exception {
		NtripCaster caster = new NtripCaster("surveyor", "secret", 1000)
				.addMount(new NtripCaster.Mount("TCHU", "Taichung base", "RTCM 3.2", 11, 24.15, 120.67, 80))
				.addMount(new NtripCaster.Mount("KHSN", "Kaohsiung base", "RTCM 3.0", 12, 22.63, 120.30, 20));
		// Port 0 lets the system choose any free port, and the returned value is the port actually
		// bound.
		int port = caster.start("127.0.0.1", 0);
		try {
			// The request NTRIPSettingDialog.SetMountPointSpinnerContent sends.
			String table = Net.getTextFromSocket("127.0.0.1", port, "GET / HTTP/1.0\r\n",
					"User-Agent: NTRIP ExampleClient\r\nAccept: */*\r\nConnection: Close\r\n\r\n\r\n");
			List<NTRIPDataStream> streams = new ArrayList<NTRIPDataStream>();
			// Only lines starting with STR describe streams; any other line of the table is
			// skipped.
			for (String line : table.split("\r\n")) {
				if (line.startsWith("STR"))
					streams.add(new NTRIPDataStream(line));
			}
			assertEquals(2, streams.size());
			assertEquals("TCHU", streams.get(0).getMountPoint());
			assertEquals("RTCM 3.2", streams.get(0).getFormat());
			assertEquals(24.15, streams.get(0).getLatitude(), 1e-9);
			// The caster was built with a user name and password, so the first mount is expected
			// to report Basic authentication.
			assertEquals(NTRIPSourceTable.AuthenticationType.Basic, streams.get(0).getAuthentication());
			assertEquals("KHSN", streams.get(1).getMountPoint());
			assertEquals("RTCM 3.0", streams.get(1).getFormat());
		} finally {
			caster.stop();
		}
	}
}
