package melvanix.runtime.sdk.serialport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import melvanix.runtime.sdk.tool.Log;

/**
 * Lists the serial devices: drivers of type "serial" in /proc/tty/drivers and the entries of
 * each driver's device root in its folder (/dev).
 */
public class SerialPortFinder {

	private static String DRIVERS_FILE = "/proc/tty/drivers";

	/** Setting: the tty drivers table to read instead of /proc/tty/drivers. */
	public static void setDriversFile(String driversFile) {
		DRIVERS_FILE = driversFile;
	}

	private class Driver {
		private String _Name;
		private String _DeviceRoot;

		Driver(String name, String root) {
			_Name = name;
			_DeviceRoot = root;
		}

		ArrayList<File> getDevices() {
			ArrayList<File> devices = new ArrayList<File>();
			File dev = new File(_DeviceRoot).getParentFile();
			File[] files = dev.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].getAbsolutePath().startsWith(_DeviceRoot))
						devices.add(files[i]);
				}
			}
			return devices;
		}
	}

	private ArrayList<Driver> getDrivers() throws IOException {
		ArrayList<Driver> drivers = new ArrayList<Driver>();
		BufferedReader reader = new BufferedReader(new FileReader(DRIVERS_FILE));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Columns: driver name (padded to 21 characters, may hold spaces), device root,
				// major, minor range, type.
				if (line.length() <= 0x15)
					continue;
				String name = line.substring(0, 0x15).trim();
				String[] columns = line.substring(0x15).trim().split(" +");
				if (columns.length >= 4 && columns[columns.length - 1].equals("serial"))
					drivers.add(new Driver(name, columns[columns.length - 4]));
			}
		} finally {
			reader.close();
		}
		return drivers;
	}

	/**
	 * Device names with their driver, e.g. "ttyS0 (serial)"; null when none is found.
	 */
	public String[] getAllDevices() {
		ArrayList<String> devices = new ArrayList<String>();
		try {
			ArrayList<Driver> drivers = getDrivers();
			for (int i = 0; i < drivers.size(); i++) {
				ArrayList<File> files = drivers.get(i).getDevices();
				for (int j = 0; j < files.size(); j++) {
					devices.add(files.get(j).getName() + " (" + drivers.get(i)._Name + ")");
				}
			}
		} catch (IOException ex) {
			Log.WriteLog("SerialPortFinder", "getAllDevices", ex.toString(), Log.LogLevel.ERROR);
		}
		return devices.size() == 0 ? null : devices.toArray(new String[devices.size()]);
	}

	/**
	 * Device paths, e.g. "/dev/ttyS0"; null when none is found.
	 */
	public String[] getAllDevicesPath() {
		ArrayList<String> devices = new ArrayList<String>();
		try {
			ArrayList<Driver> drivers = getDrivers();
			for (int i = 0; i < drivers.size(); i++) {
				ArrayList<File> files = drivers.get(i).getDevices();
				for (int j = 0; j < files.size(); j++) {
					devices.add(files.get(j).getAbsolutePath());
				}
			}
		} catch (IOException ex) {
			Log.WriteLog("SerialPortFinder", "getAllDevicesPath", ex.toString(), Log.LogLevel.ERROR);
		}
		return devices.size() == 0 ? null : devices.toArray(new String[devices.size()]);
	}
}
