package com.d2.tripnbuy.library.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the encrypted columns of the bundled database (see Util.getDBDataFromAES, which
 * Base64-decodes the column text before calling decrypt). AES-128 in CBC mode with PKCS5 padding,
 * with the app's fixed 16-byte key and IV below.
 */
public class CryptoService {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static final byte[] KEY = { 'W', 'i', 'f', 'i', 'R', 'o', 'w', 'A', 'e', 's', 'K', 'e', 'y', '-', '0', '1' };
	private static final byte[] IV = { 'W', 'i', 'f', 'i', 'R', 'o', 'w', 'A', 'e', 's', 'I', 'v', '-', '-', '0', '1' };

	public CryptoService() {
	}

	/**
	 * Throws on a wrong length or bad padding; the caller catches and returns null.
	 */
	public byte[] decrypt(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		return cipher.doFinal(data);
	}
}
