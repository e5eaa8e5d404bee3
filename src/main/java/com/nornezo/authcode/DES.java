package com.nornezo.authcode;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DES {
	/** DES/CBC/PKCS5Padding, key and IV the first 8 bytes of the key, as Base64 on one line. */
	public static String encryptDES(String key, String data) throws Exception {
		// Shorter keys are padded with zero bytes and only the first 8 bytes count, so
		// "YOUR_DES_KEY" acts as "YOUR_DES".
		byte[] k = Arrays.copyOf(key.getBytes("UTF-8"), 8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DES"),
				new IvParameterSpec(k));
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")),
				Base64.NO_WRAP);
	}
}
