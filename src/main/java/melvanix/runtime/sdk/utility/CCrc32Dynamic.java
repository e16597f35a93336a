/*
 * Computes a 32-bit checksum over character data with a table-driven loop that handles one byte at
 * a time. The constructor fills a 256-entry lookup table once per instance. CalcCRC32C starts the
 * register at all ones, folds each input byte in through CalcCrc32, and inverts the register at
 * the end. Each CalcCrc32 call depends on the register returned by the previous call, so bytes
 * must be fed in buffer order. Java has no unsigned int, so masking and sign clearing are done by
 * hand.
 */
package melvanix.runtime.sdk.utility;

/**
 * The table is written only by the constructor, and CalcCRC32C changes no fields, so one instance
 * can checksum many buffers.
 */
public class CCrc32Dynamic {
	private long _DwPolynomial;
	/**
	 * Indexed by one byte value 0..255. The selected entry is XORed into the shifted register.
	 */
	private int[] _PdwCrc32Table;

	public CCrc32Dynamic() {
		_DwPolynomial = 0xEDB88320;
		// Sized 256 so every index produced by the & 0xff mask in CalcCrc32 is in range. Each slot
		// from 0 to 255 is assigned explicitly below.
		_PdwCrc32Table = new int[256];
		_PdwCrc32Table[0] = 0x0;
		_PdwCrc32Table[1] = 0x77073096;
		// Hex literals above 0x7fffffff are legal int literals in Java and are stored as negative
		// ints with the same 32 bits, which is all the XOR steps need.
		_PdwCrc32Table[2] = 0xee0e612c;
		_PdwCrc32Table[3] = 0x990951ba;
		_PdwCrc32Table[4] = 0x76dc419; // 4
		_PdwCrc32Table[5] = 0x706af48f; // 5
		_PdwCrc32Table[6] = 0xe963a535; // 6
		_PdwCrc32Table[7] = 0x9e6495a3; // 7
		_PdwCrc32Table[8] = 0xedb8832; // 8
		_PdwCrc32Table[9] = 0x79dcb8a4; // 9
		_PdwCrc32Table[10] = 0xe0d5e91e; // 10
		_PdwCrc32Table[11] = 0x97d2d988; // 11
		_PdwCrc32Table[12] = 0x9b64c2b; // 12
		_PdwCrc32Table[13] = 0x7eb17cbd; // 13
		_PdwCrc32Table[14] = 0xe7b82d07; // 14
		_PdwCrc32Table[15] = 0x90bf1d91; // 15
		_PdwCrc32Table[16] = 0x1db71064; // 16
		_PdwCrc32Table[17] = 0x6ab020f2; // 17
		_PdwCrc32Table[18] = 0xf3b97148; // 18
		_PdwCrc32Table[19] = 0x84be41de; // 19
		_PdwCrc32Table[20] = 0x1adad47d; // 20
		_PdwCrc32Table[21] = 0x6ddde4eb; // 21
		_PdwCrc32Table[22] = 0xf4d4b551; // 22
		_PdwCrc32Table[23] = 0x83d385c7; // 23
		_PdwCrc32Table[24] = 0x136c9856; // 24
		_PdwCrc32Table[25] = 0x646ba8c0; // 25
		_PdwCrc32Table[26] = 0xfd62f97a; // 26
		_PdwCrc32Table[27] = 0x8a65c9ec; // 27
		_PdwCrc32Table[28] = 0x14015c4f; // 28
		_PdwCrc32Table[29] = 0x63066cd9; // 29
		_PdwCrc32Table[30] = 0xfa0f3d63; // 30
		_PdwCrc32Table[31] = 0x8d080df5; // 31

		_PdwCrc32Table[32] = 0x3b6e20c8; // 32
		_PdwCrc32Table[33] = 0x4c69105e; // 33
		_PdwCrc32Table[34] = 0xd56041e4; // 34
		_PdwCrc32Table[35] = 0xa2677172; // 35
		_PdwCrc32Table[36] = 0x3c03e4d1; // 36
		_PdwCrc32Table[37] = 0x4b04d447; // 37
		_PdwCrc32Table[38] = 0xd20d85fd; // 38
		_PdwCrc32Table[39] = 0xa50ab56b; // 39
		_PdwCrc32Table[40] = 0x35b5a8fa; // 40
		_PdwCrc32Table[41] = 0x42b2986c; // 41
		_PdwCrc32Table[42] = 0xdbbbc9d6; // 42
		_PdwCrc32Table[43] = 0xacbcf940; // 43
		_PdwCrc32Table[44] = 0x32d86ce3; // 44
		_PdwCrc32Table[45] = 0x45df5c75; // 45
		_PdwCrc32Table[46] = 0xdcd60dcf; // 46
		_PdwCrc32Table[47] = 0xabd13d59; // 47
		_PdwCrc32Table[48] = 0x26d930ac; // 48
		_PdwCrc32Table[49] = 0x51de003a; // 49
		_PdwCrc32Table[50] = 0xc8d75180; // 50
		_PdwCrc32Table[51] = 0xbfd06116; // 51
		_PdwCrc32Table[52] = 0x21b4f4b5; // 52
		_PdwCrc32Table[53] = 0x56b3c423; // 53
		_PdwCrc32Table[54] = 0xcfba9599; // 54
		_PdwCrc32Table[55] = 0xb8bda50f; // 55
		_PdwCrc32Table[56] = 0x2802b89e; // 56
		_PdwCrc32Table[57] = 0x5f058808; // 57
		_PdwCrc32Table[58] = 0xc60cd9b2; // 58
		_PdwCrc32Table[59] = 0xb10be924; // 59
		_PdwCrc32Table[60] = 0x2f6f7c87; // 60
		_PdwCrc32Table[61] = 0x58684c11; // 61
		_PdwCrc32Table[62] = 0xc1611dab; // 62
		_PdwCrc32Table[63] = 0xb6662d3d; // 63

		_PdwCrc32Table[64] = 0x76dc4190; // 64
		_PdwCrc32Table[65] = 0x1db7106;
		_PdwCrc32Table[66] = 0x98d220bc;
		_PdwCrc32Table[67] = 0xefd5102a;
		_PdwCrc32Table[68] = 0x71b18589;
		_PdwCrc32Table[69] = 0x6b6b51f;
		_PdwCrc32Table[70] = 0x9fbfe4a5;
		_PdwCrc32Table[71] = 0xe8b8d433;
		_PdwCrc32Table[72] = 0x7807c9a2;
		_PdwCrc32Table[73] = 0xf00f934;
		_PdwCrc32Table[74] = 0x9609a88e;
		_PdwCrc32Table[75] = 0xe10e9818;
		_PdwCrc32Table[76] = 0x7f6a0dbb;
		_PdwCrc32Table[77] = 0x86d3d2d;
		_PdwCrc32Table[78] = 0x91646c97;
		_PdwCrc32Table[79] = 0xe6635c01;
		_PdwCrc32Table[80] = 0x6b6b51f4;
		_PdwCrc32Table[81] = 0x1c6c6162;
		_PdwCrc32Table[82] = 0x856530d8;
		_PdwCrc32Table[83] = 0xf262004e;
		_PdwCrc32Table[84] = 0x6c0695ed;
		_PdwCrc32Table[85] = 0x1b01a57b;
		_PdwCrc32Table[86] = 0x8208f4c1;
		_PdwCrc32Table[87] = 0xf50fc457;
		_PdwCrc32Table[88] = 0x65b0d9c6;
		_PdwCrc32Table[89] = 0x12b7e950;
		_PdwCrc32Table[90] = 0x8bbeb8ea;
		_PdwCrc32Table[91] = 0xfcb9887c;
		_PdwCrc32Table[92] = 0x62dd1ddf;
		_PdwCrc32Table[93] = 0x15da2d49;
		_PdwCrc32Table[94] = 0x8cd37cf3;
		_PdwCrc32Table[95] = 0xfbd44c65;

		_PdwCrc32Table[96] = 0x4db26158;
		_PdwCrc32Table[97] = 0x3ab551ce;
		_PdwCrc32Table[98] = 0xa3bc0074;
		_PdwCrc32Table[99] = 0xd4bb30e2;
		_PdwCrc32Table[100] = 0x4adfa541;
		_PdwCrc32Table[101] = 0x3dd895d7;
		_PdwCrc32Table[102] = 0xa4d1c46d;
		_PdwCrc32Table[103] = 0xd3d6f4fb;
		_PdwCrc32Table[104] = 0x4369e96a;
		_PdwCrc32Table[105] = 0x346ed9fc;
		_PdwCrc32Table[106] = 0xad678846;
		_PdwCrc32Table[107] = 0xda60b8d0;
		_PdwCrc32Table[108] = 0x44042d73;
		_PdwCrc32Table[109] = 0x33031de5;
		_PdwCrc32Table[110] = 0xaa0a4c5f;
		_PdwCrc32Table[111] = 0xdd0d7cc9;
		_PdwCrc32Table[112] = 0x5005713c;
		_PdwCrc32Table[113] = 0x270241aa;
		_PdwCrc32Table[114] = 0xbe0b1010;
		_PdwCrc32Table[115] = 0xc90c2086;
		_PdwCrc32Table[116] = 0x5768b525;
		_PdwCrc32Table[117] = 0x206f85b3;
		_PdwCrc32Table[118] = 0xb966d409;
		_PdwCrc32Table[119] = 0xce61e49f;
		_PdwCrc32Table[120] = 0x5edef90e;
		_PdwCrc32Table[121] = 0x29d9c998;
		_PdwCrc32Table[122] = 0xb0d09822;
		_PdwCrc32Table[123] = 0xc7d7a8b4;
		_PdwCrc32Table[124] = 0x59b33d17;
		_PdwCrc32Table[125] = 0x2eb40d81;
		_PdwCrc32Table[126] = 0xb7bd5c3b;
		_PdwCrc32Table[127] = 0xc0ba6cad;

		_PdwCrc32Table[128] = 0xedb88320;
		_PdwCrc32Table[129] = 0x9abfb3b6;
		_PdwCrc32Table[130] = 0x3b6e20c;
		_PdwCrc32Table[131] = 0x74b1d29a;
		_PdwCrc32Table[132] = 0xead54739;
		_PdwCrc32Table[133] = 0x9dd277af;
		_PdwCrc32Table[134] = 0x4db2615;
		_PdwCrc32Table[135] = 0x73dc1683;
		_PdwCrc32Table[136] = 0xe3630b12;
		_PdwCrc32Table[137] = 0x94643b84;
		_PdwCrc32Table[138] = 0xd6d6a3e;
		_PdwCrc32Table[139] = 0x7a6a5aa8;
		_PdwCrc32Table[140] = 0xe40ecf0b;
		_PdwCrc32Table[141] = 0x9309ff9d;
		_PdwCrc32Table[142] = 0xa00ae27;
		_PdwCrc32Table[143] = 0x7d079eb1;
		_PdwCrc32Table[144] = 0xf00f9344;
		_PdwCrc32Table[145] = 0x8708a3d2;
		_PdwCrc32Table[146] = 0x1e01f268;
		_PdwCrc32Table[147] = 0x6906c2fe;
		_PdwCrc32Table[148] = 0xf762575d;
		_PdwCrc32Table[149] = 0x806567cb;
		_PdwCrc32Table[150] = 0x196c3671;
		_PdwCrc32Table[151] = 0x6e6b06e7;
		_PdwCrc32Table[152] = 0xfed41b76;
		_PdwCrc32Table[153] = 0x89d32be0;
		_PdwCrc32Table[154] = 0x10da7a5a;
		_PdwCrc32Table[155] = 0x67dd4acc;
		_PdwCrc32Table[156] = 0xf9b9df6f;
		_PdwCrc32Table[157] = 0x8ebeeff9;
		_PdwCrc32Table[158] = 0x17b7be43;
		_PdwCrc32Table[159] = 0x60b08ed5;

		_PdwCrc32Table[160] = 0xd6d6a3e8;
		_PdwCrc32Table[161] = 0xa1d1937e;
		_PdwCrc32Table[162] = 0x38d8c2c4;
		_PdwCrc32Table[163] = 0x4fdff252;
		_PdwCrc32Table[164] = 0xd1bb67f1;
		_PdwCrc32Table[165] = 0xa6bc5767;
		_PdwCrc32Table[166] = 0x3fb506dd;
		_PdwCrc32Table[167] = 0x48b2364b;
		_PdwCrc32Table[168] = 0xd80d2bda;
		_PdwCrc32Table[169] = 0xaf0a1b4c;
		_PdwCrc32Table[170] = 0x36034af6;
		_PdwCrc32Table[171] = 0x41047a60;
		_PdwCrc32Table[172] = 0xdf60efc3;
		_PdwCrc32Table[173] = 0xa867df55;
		_PdwCrc32Table[174] = 0x316e8eef;
		_PdwCrc32Table[175] = 0x4669be79;
		_PdwCrc32Table[176] = 0xcb61b38c;
		_PdwCrc32Table[177] = 0xbc66831a;
		_PdwCrc32Table[178] = 0x256fd2a0;
		_PdwCrc32Table[179] = 0x5268e236;
		_PdwCrc32Table[180] = 0xcc0c7795;
		_PdwCrc32Table[181] = 0xbb0b4703;
		_PdwCrc32Table[182] = 0x220216b9;
		_PdwCrc32Table[183] = 0x5505262f;
		_PdwCrc32Table[184] = 0xc5ba3bbe;
		_PdwCrc32Table[185] = 0xb2bd0b28;
		_PdwCrc32Table[186] = 0x2bb45a92;
		_PdwCrc32Table[187] = 0x5cb36a04;
		_PdwCrc32Table[188] = 0xc2d7ffa7;
		_PdwCrc32Table[189] = 0xb5d0cf31;
		_PdwCrc32Table[190] = 0x2cd99e8b;
		_PdwCrc32Table[191] = 0x5bdeae1d;

		_PdwCrc32Table[192] = 0x9b64c2b0;
		_PdwCrc32Table[193] = 0xec63f226;
		_PdwCrc32Table[194] = 0x756aa39c;
		_PdwCrc32Table[195] = 0x26d930a;
		_PdwCrc32Table[196] = 0x9c0906a9;
		_PdwCrc32Table[197] = 0xeb0e363f;
		_PdwCrc32Table[198] = 0x72076785;
		_PdwCrc32Table[199] = 0x5005713;
		_PdwCrc32Table[200] = 0x95bf4a82;
		_PdwCrc32Table[201] = 0xe2b87a14;
		_PdwCrc32Table[202] = 0x7bb12bae;
		_PdwCrc32Table[203] = 0xcb61b38;
		_PdwCrc32Table[204] = 0x92d28e9b;
		_PdwCrc32Table[205] = 0xe5d5be0d;
		_PdwCrc32Table[206] = 0x7cdcefb7;
		_PdwCrc32Table[207] = 0xbdbdf21;
		_PdwCrc32Table[208] = 0x86d3d2d4;
		_PdwCrc32Table[209] = 0xf1d4e242;
		_PdwCrc32Table[210] = 0x68ddb3f8;
		_PdwCrc32Table[211] = 0x1fda836e;
		_PdwCrc32Table[212] = 0x81be16cd;
		_PdwCrc32Table[213] = 0xf6b9265b;
		_PdwCrc32Table[214] = 0x6fb077e1;
		_PdwCrc32Table[215] = 0x18b74777;
		_PdwCrc32Table[216] = 0x88085ae6;
		_PdwCrc32Table[217] = 0xff0f6a70;
		_PdwCrc32Table[218] = 0x66063bca;
		_PdwCrc32Table[219] = 0x11010b5c;
		_PdwCrc32Table[220] = 0x8f659eff;
		_PdwCrc32Table[221] = 0xf862ae69;
		_PdwCrc32Table[222] = 0x616bffd3;
		_PdwCrc32Table[223] = 0x166ccf45;

		_PdwCrc32Table[224] = 0xa00ae278;
		_PdwCrc32Table[225] = 0xd70dd2ee;
		_PdwCrc32Table[226] = 0x4e048354;
		_PdwCrc32Table[227] = 0x3903b3c2;
		_PdwCrc32Table[228] = 0xa7672661;
		_PdwCrc32Table[229] = 0xd06016f7;
		_PdwCrc32Table[230] = 0x4969474d;
		_PdwCrc32Table[231] = 0x3e6e77db;
		_PdwCrc32Table[232] = 0xaed16a4a;
		_PdwCrc32Table[233] = 0xd9d65adc;
		_PdwCrc32Table[234] = 0x40df0b66;
		_PdwCrc32Table[235] = 0x37d83bf0;
		_PdwCrc32Table[236] = 0xa9bcae53;
		_PdwCrc32Table[237] = 0xdebb9ec5;
		_PdwCrc32Table[238] = 0x47b2cf7f;
		_PdwCrc32Table[239] = 0x30b5ffe9;
		_PdwCrc32Table[240] = 0xbdbdf21c;
		_PdwCrc32Table[241] = 0xcabac28a;
		_PdwCrc32Table[242] = 0x53b39330;
		_PdwCrc32Table[243] = 0x24b4a3a6;
		_PdwCrc32Table[244] = 0xbad03605;
		_PdwCrc32Table[245] = 0xcdd70693;
		_PdwCrc32Table[246] = 0x54de5729;
		_PdwCrc32Table[247] = 0x23d967bf;
		_PdwCrc32Table[248] = 0xb3667a2e;
		_PdwCrc32Table[249] = 0xc4614ab8;
		_PdwCrc32Table[250] = 0x5d681b02;
		_PdwCrc32Table[251] = 0x2a6f2b94;
		_PdwCrc32Table[252] = 0xb40bbe37;
		_PdwCrc32Table[253] = 0xc30c8ea1;
		_PdwCrc32Table[254] = 0x5a05df1b;
		_PdwCrc32Table[255] = 0x2d02ef8d;
	}

	/**
	 * Advances the register by one byte. The low byte of b XOR register selects a table entry, the
	 * register shifts right by 8 with its top byte cleared, and the two are XORed into the new
	 * register.
	 */
	int CalcCrc32(byte b, int dwCrc32, Boolean show) {
		// b is sign-extended when promoted to int, e.g. byte 0x80 becomes 0xffffff80. The & 0xff
		// keeps only the low byte, so the index is exactly the low byte of b XOR register.
		int p = ((b ^ dwCrc32) & 0xff);
		if (p < 0)
			p += 256;
		// clear the sign-extended top byte, as an unsigned shift would
		int i = (dwCrc32 >> 8);
		// Example: register 0xffffffff shifts to -1, and XOR with 0xff000000 gives 0x00ffffff, the
		// same result as 0xffffffff >>> 8.
		if (i < 0)
			i = (i ^ 0xff000000);
		// Example: the first byte 0x00 with the initial all-ones register selects p = 0xff and
		// returns 0x00ffffff ^ table[255]. That value becomes the dwCrc32 of the next call.
		return (i ^ _PdwCrc32Table[p]);
	}

	/**
	 * Checksums the first count chars of buffer. A count above buffer.length makes the loop throw
	 * ArrayIndexOutOfBoundsException. A count of 0 or less leaves the register at its start value,
	 * so the result is ~0xffffffff = 0.
	 */
	public int CalcCRC32C(char buffer[], int count) {
		int i = 0;
		// All-ones start value. Together with the final inversion, leading zero bytes still change
		// the result.
		int dwCrc32 = 0xffffffff;
		if (_PdwCrc32Table != null) {
			for (i = 0; i < count; i++) {
				// The (byte) cast keeps only the low 8 bits of each char, so chars above 0xff give
				// the same result as their low byte, e.g. char 0x0141 checksums like 0x41.
				dwCrc32 = CalcCrc32((byte) buffer[i], dwCrc32, false);
			}
		}
		// The final register is inverted and returned as a signed int. Callers needing the
		// unsigned value must mask it with 0xffffffffL.
		return (~dwCrc32);
	}
}
