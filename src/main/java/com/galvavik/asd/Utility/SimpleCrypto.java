package com.galvavik.asd.Utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import melvanix.runtime.sdk.tool.Log;

/**
 * Encrypts a text with a key derived from a seed (SHA-256 of the seed, AES-GCM). The result is hex:
 * the 12-byte IV followed by the cipher text and its tag, so it holds no '=' or line break.
 * Decryption with another seed fails the tag check and gives "".
 */
public class SimpleCrypto {
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;

	public static String encrypt(String seed, String cleartext) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, getKey(seed), new GCMParameterSpec(TAG_BITS, iv));
			byte[] encrypted = cipher.doFinal(cleartext.getBytes(StandardCharsets.UTF_8));

			byte[] result = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, result, 0, iv.length);
			System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
			return toHex(result);
		} catch (Exception e) {
			Log.WriteLog("SimpleCrypto", "encrypt", e.toString(), Log.LogLevel.ERROR);
			return "";
		}
	}

	public static String decrypt(String seed, String encrypted) {
		try {
			byte[] data = toByte(encrypted);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, getKey(seed), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
			byte[] clear = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
			return new String(clear, StandardCharsets.UTF_8);
		} catch (Exception e) {
			Log.WriteLog("SimpleCrypto", "decrypt", e.toString(), Log.LogLevel.ERROR);
			return "";
		}
	}

	private static SecretKeySpec getKey(String seed) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(key, "AES");
	}

	private static String toHex(byte[] buf) {
		StringBuilder sb = new StringBuilder(buf.length * 2);
		for (byte b : buf)
			sb.append(String.format("%02X", b & 0xFF));
		return sb.toString();
	}

	private static byte[] toByte(String hex) {
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++)
			result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return result;
	}
}
