/*
 * Holds one licence feature and checks a feature's hex code against it. Ensure strips a one-byte
 * mask from the code. GetSourceString packs the key, an optional MAC address and the feature key
 * into 16 chars and stores their CCrc32Dynamic checksum in _DwCrcb[0]. The code passes when that
 * checksum equals the first four unmasked bytes.
 */
package melvanix.runtime.sdk.license;

import melvanix.runtime.sdk.utility.CCrc32Dynamic;

public class License {
    protected long _Feature = 0;
    protected long _Count = 0;
    protected String _FeatureName = "";
    protected long _DateTime = 0;
    protected int[] _DwCrcb = new int[2];

    public License() {
    }

    public License(long feature, long count, long dtime, String featureName) {
        SetFeature(feature, count, dtime, featureName);
    }

    public License(License f) {
        SetFeature(f._Feature, f._Count, f._DateTime, f._FeatureName);
    }

    protected void SetFeature(long feature, long count, long dtime, String featureName) {
        _FeatureName = featureName;
        _Feature = feature;
        _Count = count;
        _DateTime = dtime;
    }

    // Unmasks the CRC stored in the code and compares it with the CRC built from key, MAC address and feature.
    protected Boolean Ensure(String Code, long Key, int[] MACAddr) {
        long[] dwCrc = new long[]{0, 0};

        // Code needs at least 18 hex digits, or parsing throws; digits 0-1 give the mask byte, 0
        // to 255.
        long sum = Long.parseLong(Code.substring(0, 2), 16);
        dwCrc[0] = Long.parseLong(Code.substring(2, 10), 16);
        dwCrc[1] = Long.parseLong(Code.substring(10, 18), 16);
        int[] dwCrc2 = new int[8];
        dwCrc2[0] = Integer.parseInt(Code.substring(2, 4), 16);
        dwCrc2[1] = Integer.parseInt(Code.substring(4, 6), 16);
        dwCrc2[2] = Integer.parseInt(Code.substring(6, 8), 16);
        dwCrc2[3] = Integer.parseInt(Code.substring(8, 10), 16);
        dwCrc2[4] = Integer.parseInt(Code.substring(10, 12), 16);
        dwCrc2[5] = Integer.parseInt(Code.substring(12, 14), 16);
        dwCrc2[6] = Integer.parseInt(Code.substring(14, 16), 16);
        dwCrc2[7] = Integer.parseInt(Code.substring(16, 18), 16);

        char randnum = (char) sum;
        int i;
        // randnum XORs the mask with each still-masked byte, and each byte is then unmasked with
        // the mask, so randnum stays in 0-255.
        for (i = 0; i < 8; i++) {
            randnum = (char) (dwCrc2[i] ^ randnum);
            dwCrc2[i] = (int) (dwCrc2[i] ^ sum);
        }

        // Rebuilt in int arithmetic, so bytes 12 34 56 78 give 0x12345678, and a first byte of
        // 0x80 or more gives a negative value, matching the sign of the int checksum it is
        // compared with.
        dwCrc[0] = 0x1000000 * dwCrc2[0] + 0x10000 * dwCrc2[1] + dwCrc2[2] * 256 + dwCrc2[3];
        dwCrc[1] = 0x1000000 * dwCrc2[4] + 0x10000 * dwCrc2[5] + dwCrc2[6] * 256 + dwCrc2[7];

        // The MAC address enters the checksum only when randnum is odd.
        GetSourceString(_DwCrcb, (char) (randnum), Key, ((randnum & 1) == 1) ? MACAddr : null);
        return (dwCrc[0] == (long) _DwCrcb[0]) ? true : false;
    }

    private void GetSourceString(int[] dwCrc, char randnum, long Key, int[] MACAddr) {
        int i;
        if (dwCrc != null) {
            long[] pSource = new long[4];
            pSource[0] = Key;
            // Packs MAC bytes 0 to 3 with byte 3 highest, e.g. 01 02 03 04 becomes 0x04030201.
            pSource[1] = (MACAddr != null) ? 0x1000000 * MACAddr[3] + 0x10000 * MACAddr[2] + MACAddr[1] * 256 + MACAddr[0] : 0;
            pSource[2] = _Feature;
            pSource[3] = 0;

            long[] strSource = convert_pSource_to_strSource(pSource);
            for (i = 1; i < 16; i += 2) {
                strSource[i] = strSource[i] ^ (long) randnum;
            }

            char[] strSource2 = new char[16];

            for (i = 0; i < 16; i++) {
                // The cast keeps the low 16 bits; the fourth slot of each group holds all bits
                // above the third byte, not just one byte.
                strSource2[i] = (char) strSource[i];
            }

            CCrc32Dynamic crc = new CCrc32Dynamic();
            dwCrc[0] = crc.CalcCRC32C(strSource2, 16);
        }
    }

    /**
     * Splits each of the four values into three low bytes plus the rest, low first, dividing the
     * caller's array in place.
     */
    private long[] convert_pSource_to_strSource(long[] pSource) {
        long[] strSource = new long[16];
        int s;
        for (s = 0; s < 4; s++) {
            // Java's % keeps the sign, hence the +256: for -1 the byte becomes 255, (-1-255)/256
            // is -1 again, and the fourth slot ends as -1; for 0x1234 the slots are 0x34, 0x12, 0,
            // 0.
            strSource[s * 4] = pSource[s] % 256;
            if (strSource[s * 4] < 0) {
                strSource[s * 4] = strSource[s * 4] + 256;// Java中 负值-> 正值
            }
            pSource[s] = (pSource[s] - strSource[s * 4]) / 256;
            strSource[s * 4 + 1] = pSource[s] % 256;
            if (strSource[s * 4 + 1] < 0) {
                strSource[s * 4 + 1] = strSource[s * 4 + 1] + 256;// Java中 负值-> 正值
            }
            pSource[s] = (pSource[s] - strSource[s * 4 + 1]) / 256;
            strSource[s * 4 + 2] = pSource[s] % 256;
            if (strSource[s * 4 + 2] < 0) {
                strSource[s * 4 + 2] = strSource[s * 4 + 2] + 256;// Java中 负值-> 正值
            }
            pSource[s] = (pSource[s] - strSource[s * 4 + 2]) / 256;
            strSource[s * 4 + 3] = pSource[s];
        }
        return strSource;
    }
}
