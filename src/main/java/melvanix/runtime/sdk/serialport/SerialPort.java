/*
 * Stand-in: the native serial_port library (open with baud rate and termios flags) is not
 * available, so this opens the device file as a plain file and reads and writes it through
 * file streams. The baud rate is kept but not applied to the line.
 */
package melvanix.runtime.sdk.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import melvanix.runtime.sdk.tool.Log;

public class SerialPort {

	/**
	 * Ports opened and not yet closed; closeFile is static and closes them all.
	 */
	private static ArrayList<SerialPort> _OpenPorts = new ArrayList<SerialPort>();

	private RandomAccessFile _File = null;
	private FileInputStream _FileInputStream = null;
	private FileOutputStream _FileOutputStream = null;
	private int _BaudRate = 0;

	public SerialPort(File device, int baudrate) throws SecurityException, IOException {
		if (!device.exists())
			throw new FileNotFoundException(device.getAbsolutePath());
		if (!device.canRead() || !device.canWrite())
			throw new SecurityException("No read/write access to " + device.getAbsolutePath());
		// Read and write on one descriptor, as open(O_RDWR) would; this does not block on a FIFO.
		_File = new RandomAccessFile(device, "rw");
		_FileInputStream = new FileInputStream(_File.getFD());
		_FileOutputStream = new FileOutputStream(_File.getFD());
		_BaudRate = baudrate;
		synchronized (_OpenPorts) {
			_OpenPorts.add(this);
		}
	}

	public InputStream getInputStream() {
		return _FileInputStream;
	}

	public OutputStream getOutputStream() {
		return _FileOutputStream;
	}

	public static void closeFile() {
		synchronized (_OpenPorts) {
			for (int i = 0; i < _OpenPorts.size(); i++) {
				try {
					_OpenPorts.get(i)._File.close();
				} catch (IOException ex) {
					Log.WriteLog("SerialPort", "closeFile", ex.toString(), Log.LogLevel.ERROR);
				}
			}
			_OpenPorts.clear();
		}
	}
}
