/*
 * Static helpers that reverse or read the byte order of ints, longs and doubles, handle files and
 * folders, and turn a stream or media Uri into a string. The little-endian readers fill the static
 * buffers b4 and b8, and ByteOrderConvert(long) reads back whatever the last ReadLittleEndianLong
 * left in b8, so those two must run in that order. Because b4 and b8 are static, every caller on
 * every thread shares them. Failure is reported differently per helper: some throw, some return a
 * flag or text, and CopyBytes and ConvertInputStreamToString log it.
 */
package melvanix.runtime.sdk.utility;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import melvanix.runtime.sdk.tool.Log;

public class IO {

    /**
     * Scratch buffer overwritten by each ByteOrderConvert(int) and ReadLittleEndianInt call.
     */
    public static byte[] b4 = new byte[4];
    /**
     * Holds the last eight bytes read by ReadLittleEndianLong, which ByteOrderConvert(long) reads
     * back.
     */
    public static byte[] b8 = new byte[8];

    /**
     * ByteBuffer is big-endian by default, so 1L becomes seven zero bytes followed by 1.
     */
    public static byte[] longToBytes(long x) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(x);
        return buffer.array();
    }

    public static long bytesToLong(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.put(bytes);
        // flip sets the limit to the bytes written and the position to 0; fewer than eight bytes
        // make getLong throw, more than eight already fail at put.
        buffer.flip();// need flip
        return buffer.getLong();
    }

    /**
     * DataOutputStream writes big-endian, so 0x01020304 gives {1, 2, 3, 4}; the result stays null
     * only if writeInt throws.
     */
    public static byte[] intToBytes(int a) {
        byte[] rv = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt(a);
            dos.flush();
            rv = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rv;
    }

    /**
     * Reads four bytes lowest first: 01 02 03 04 gives 0x04030201. At end of stream each read
     * returns -1, which is added in rather than raising an exception.
     */
    public static final int readInt(FileInputStream _FIS) throws IOException {
        int ch1 = _FIS.read();
        int ch2 = _FIS.read();
        int ch3 = _FIS.read();
        int ch4 = _FIS.read();
        return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
    }

    /**
     * @功能描述：4字节高低位类型转换
     */
    public static int ByteOrderConvert(int bigEndianInt) {
        // Reverses the byte order through b4: 0x11223344 fills b4 with 44, 33, 22, 11 and returns
        // 0x44332211; the masks drop sign extension from widening.
        b4[0] = (byte) (((byte) bigEndianInt) & 0xff);
        b4[1] = (byte) (((byte) (bigEndianInt >> 8)) & 0xff);
        b4[2] = (byte) (((byte) (bigEndianInt >> 16)) & 0xff);
        b4[3] = (byte) (((byte) (bigEndianInt >> 24)) & 0xff);
        return (b4[3] & 0xff) | ((b4[2] << 8) & 0xff00) | ((b4[1] << 16) & 0xff0000) | ((b4[0] << 24) & 0xff000000);

    }

    /**
     * 将小头转成大头
     */
    public static int little2big(int i) {
        ByteBuffer _ByteBuffer4 = ByteBuffer.allocate(4);
        _ByteBuffer4.order(ByteOrder.LITTLE_ENDIAN);
        _ByteBuffer4.putInt(i);
        _ByteBuffer4.order(ByteOrder.BIG_ENDIAN);
        // Changing order does not move the position; rewind resets it to 0 so the four bytes just
        // written are reread reversed, turning 1 into 0x01000000.
        _ByteBuffer4.rewind();
        return _ByteBuffer4.getInt();
    }

    /**
     * 将小头转成大头
     */
    public static double little2big(double d) {
        ByteBuffer _ByteBuffer8 = ByteBuffer.allocate(8);
        _ByteBuffer8.order(ByteOrder.LITTLE_ENDIAN);
        _ByteBuffer8.putDouble(d);
        // The double's eight bit-pattern bytes come back reversed, so the result can be any
        // double, NaN included.
        _ByteBuffer8.order(ByteOrder.BIG_ENDIAN);
        _ByteBuffer8.rewind();
        return _ByteBuffer8.getDouble();
    }

    public static int ReadLittleEndianInt(DataInput di) throws IOException {
        // readFully throws EOFException if fewer than four bytes remain.
        di.readFully(b4);
        // The top byte needs no mask because shifting by 24 pushes its sign-extension bits out;
        // bytes 78 56 34 12 give 0x12345678.
        return ((b4[0] & 0xff)
                | ((b4[1] & 0xff) << 8)
                | ((b4[2] & 0xff) << 16)
                | (b4[3] << 24));

    }

    public static long ReadLittleEndianLong(DataInput di) throws IOException {
        di.readFully(b8);
        // Same scheme with eight bytes; b8[7] is unmasked since the shift by 56 drops its
        // extension bits.
        return (((long) b8[7] << 56)
                | (((long) b8[6] & 0xff) << 48)
                | (((long) b8[5] & 0xff) << 40)
                | (((long) b8[4] & 0xff) << 32)
                | (((long) b8[3] & 0xff) << 24)
                | (((long) b8[2] & 0xff) << 16)
                | (((long) b8[1] & 0xff) << 8)
                | (((long) b8[0] & 0xff) << 0));
    }

    /**
     * 由 b8 中已读入的字节组装长整数，参数未被使用
     */
    public static long ByteOrderConvert(long bigEndianInt) {

        // Yields the same value as the latest ReadLittleEndianLong, since both assemble b8
        // identically.
        return (((long) b8[7] << 56)
                | (((long) b8[6] & 0xff) << 48)
                | (((long) b8[5] & 0xff) << 40)
                | (((long) b8[4] & 0xff) << 32)
                | (((long) b8[3] & 0xff) << 24)
                | (((long) b8[2] & 0xff) << 16)
                | (((long) b8[1] & 0xff) << 8)
                | (((long) b8[0] & 0xff) << 0));
    }

    public static double ReadLittleEndianDouble(DataInput di) throws IOException {
        // Reinterprets the 64 bits as an IEEE 754 double rather than converting numerically.
        return Double.longBitsToDouble(ReadLittleEndianLong(di));
    }

    public static double ReadLittleEndianFloat(DataInput di) throws IOException {
        return Float.intBitsToFloat(ReadLittleEndianInt(di));
    }

    public static int ByteOrderConvert(byte[] _Bytes) {
        // Reads the first four bytes big-endian: {0x12, 0x34, 0x56, 0x78} gives 0x12345678;
        // shorter arrays throw.
        return (_Bytes[3] & 0xff) | ((_Bytes[2] & 0xff) << 8) | ((_Bytes[1] & 0xff) << 16) | (_Bytes[0] << 24);
    }

    // 取得文件的扩展名
    public static String getFileExtension(String filename) {
        // 将文件名和扩展名进行区分
        int dotPos = filename.lastIndexOf(".");
        // Without a dot lastIndexOf gives -1 and the whole name returns; "a.tar.gz" gives "gz", a
        // trailing dot gives "".
        return filename.substring(dotPos + 1, filename.length());
    }

    /**
     * @功能描述：从文件到字符串
     */
    public static String getTextFromFile(String filePath, String encoding) {
        // The result doubles as status: exception text on failure, the path itself when the file
        // is missing.
        String rv = "";
        try {

            File _File = new File(filePath);
            if (_File.exists()) {
                try {

                    FileInputStream _FIS = new FileInputStream(filePath);
                    InputStreamReader _ISR = new InputStreamReader(_FIS, encoding);
                    int len = (int) _File.length();
                    char[] content = new char[len];
                    _ISR.read(content);
                    rv = String.valueOf(content);
                    _ISR.close();
                    _FIS.close();
                } catch (Exception ex) {
                    rv = ex.toString();
                }
            } else {
                rv = filePath;
            }
        } catch (Exception ex) {
            rv = ex.toString();
        }
        return rv;
    }

    /**
     * @功能描述：文件Copy
     */
    public static void CopyFile(String src, String des) throws Exception {
        File srcfile = new File(src);
        File desfile = new File(des);
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(srcfile));
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(desfile));
        // One byte per read; the buffered streams keep this off the disk each time, and closing
        // bos flushes the last buffered bytes.
        byte[] buf = new byte[1];
        while ((bis.read(buf)) != -1)
            bos.write(buf);
        bis.close();
        bos.close();
    }

    /**
     * @功能描述：大规模二进制文件覆盖
     */
    public static void CopyBytes(EndianRandomAccessFile _Writer, long copyedLength, EndianRandomAccessFile _reader) {
        try {
            // Copies copyedLength bytes from the reader's current position to the writer's in
            // chunks: 600000 gives 250000, 250000, then 100000.
            int _interval = 250000;
            byte[] bytes = new byte[_interval];
            long _copyedLength = 0;// 记录循环开关
            while (_copyedLength < copyedLength) {
                if ((copyedLength - _copyedLength) > _interval) {// 普通循环
                    _reader.read(bytes);
                    _Writer.write(bytes);
                    _copyedLength += _interval;
                } else {// 最后一次
                    // 计算剩余需要copy的字节数
                    bytes = new byte[(int) (copyedLength - _copyedLength)];
                    _reader.read(bytes);
                    _Writer.write(bytes);
                    _copyedLength += copyedLength - _copyedLength;
                }
            }
        } catch (Exception ex) {
            // Index 2 skips getStackTrace and this method, so the log names the caller.
            String _ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            _ClassName.substring(_ClassName.lastIndexOf(".") + 1);// 去掉包名
            String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();// 取得当前方法名
            Log.WriteLog(_ClassName, _MethodName, ex.toString());

            Design.ShowAlert("CopyBytes", ex.toString());
        }
    }

    /**
     * @功能描述：文件覆盖
     */
    public static void CoverFile(String _OldFP, String _NewFP) {
        // The old file is deleted even if the new one is missing, leaving neither.
        File _file = new File(_OldFP);
        if (_file.exists()) {
            _file.delete();
        }

        _file = new File(_NewFP);
        if (_file.exists()) {
            _file.renameTo(new File(_OldFP));
        }
    }

    /**
     * @功能描述：通过Uri得到文件路径
     */
    public static String getFilePathFromUri(Activity _Activity, Uri uri) {
        // Reads the DATA column of the first row returned; managedQuery ties the cursor to the
        // activity's lifecycle.
        String[] proj = {MediaStore.Images.Media.DATA};
        // 好像是android多媒体数据库的封装接口，具体的看Android文档
        Cursor actualimagecursor = _Activity.managedQuery(uri, proj, null, null, null);
        // 按我个人理解 这个是获得用户选择的图片的索引值
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // 将光标移至开头 ，这个很重要，不小心很容易引起越界
        actualimagecursor.moveToFirst();
        // 最后根据索引值获取图片路径
        String img_path = actualimagecursor.getString(actual_image_column_index);
        return img_path;
    }

    /**
     * 根据文件全路径地址创建文件夹
     */
    public static void createDir(String _FileFullPath) {

        // Only the parent folder is created: "/a/b/c.txt" makes /a/b, not a folder named c.txt.
        File _File = new File(_FileFullPath);
        // Android 文件夹
        String _FolderFullPath = _File.getParent();
        File _FileParent = new File(_FolderFullPath);
        if (_FileParent.exists() == false) {
            // mkdirs creates every missing level. A path with no parent makes getParent return null
            // and the File constructor throw.
            _FileParent.mkdirs();
        }
    }

    // 删除文件夹
    // param path 文件夹完整绝对路径
    public static boolean deleteDir(String path) {
        // flag turns false when the path is missing or a file directly inside fails to delete; a
        // subfolder's result is not counted.
        boolean flag = true;
        File file = new File(path);
        if (file.exists()) {
            // 取得文件夹下所有文件与文件夹
            File[] list = file.listFiles();
            if (list != null) {
                for (int i = 0, len = list.length; i < len; i++) {
                    if (list[i].isDirectory()) {
                        deleteDir(list[i].getPath());
                    } else {
                        // 删除文件
                        boolean isSuccess = list[i].delete();
                        if (!isSuccess) {
                            flag = false;
                        }
                    }
                }
            }
        } else {
            flag = false;
        }
        // 删除父文件夹自身
        if (flag) {
            // A plain file path also ends here: listFiles returns null for it, flag stays true and
            // the file is deleted.
            file.delete();
        }
        return flag;
    }

    /**
     * @功能描述：InputStream转字符串
     */
    public static String ConvertInputStreamToString(InputStream is, String encoding) {
        try {
            int BUFFER_SIZE = 1204;
            ByteArrayOutputStream outstream = new ByteArrayOutputStream();

            byte[] buffer = new byte[BUFFER_SIZE];
            while (true) {
                // Bytes are collected and decoded once at the end, so a multi-byte character split
                // across two reads still decodes correctly.
                int count = is.read(buffer, 0, BUFFER_SIZE);
                if (count == -1) {
                    break;
                }
                outstream.write(buffer, 0, count);
            }
            // An unknown encoding throws here and, like a read error, yields "" after logging; the
            // stream is left open for the caller.
            return new String(outstream.toByteArray(), encoding);
        } catch (Exception ex) {
            String _ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            _ClassName.substring(_ClassName.lastIndexOf(".") + 1);// 去掉包名
            String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();// 取得当前方法名
            Log.WriteLog(_ClassName, _MethodName, ex.toString());

            return "";
        }
    }

}
