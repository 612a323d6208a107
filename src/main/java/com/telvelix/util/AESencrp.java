package com.telvelix.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.telvelix.PosException;

/**
 * Encrypts stored secrets (user PINs, service passwords) with AES. The same text always gives the
 * same cipher text, so a PIN can be found by comparing encrypted values.
 */
public class AESencrp {
	private static final String ALGORITHM = "AES"; //$NON-NLS-1$
	private static final byte[] KEY = "telvelix.pos.key".getBytes(StandardCharsets.UTF_8); //$NON-NLS-1$

	public static String encrypt(String data) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, ALGORITHM));
		return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Expects the Base64 text that encrypt produced; other input fails in decoding or in doFinal,
	 * and that exception is thrown on.
	 */
	public static String decrypt(String encryptedData) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, ALGORITHM));
		return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData)), StandardCharsets.UTF_8);
	}

	/**
	 * The unchecked form of encrypt, for callers that cannot declare Exception; any failure
	 * becomes a PosException that keeps the cause.
	 */
	public static String getEncrypedString(String data) {
		try {
			return encrypt(data);
		} catch (Exception e) {
			throw new PosException(e.getMessage(), e);
		}
	}
}
