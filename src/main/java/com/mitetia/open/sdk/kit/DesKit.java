/*
 * Encrypts UTF-8 text with DES into Base64 and back. Each call builds a fresh Cipher from the
 * key's UTF-8 bytes with the provider's default mode and padding for "DES". Key and cipher errors
 * become OpenApiClientException.
 */
package com.mitetia.open.sdk.kit;

import com.mitetia.open.sdk.exception.OpenApiClientException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密, 密文为Base64
 */
public class DesKit {

	public static String encrypt(String key, String text) {
		byte[] data = crypt(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(data);
	}

	public static String decrypt(String key, String text) {
		// Decoding runs before crypt's try, so malformed Base64 throws IllegalArgumentException,
		// not OpenApiClientException.
		byte[] data = crypt(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(text));
		return new String(data, StandardCharsets.UTF_8);
	}

	private static byte[] crypt(int mode, String key, byte[] data) {
		try {
			// Only the first 8 key bytes are used, and shorter keys fail.
			DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new OpenApiClientException("DES加解密失败", e);
		}
	}
}
