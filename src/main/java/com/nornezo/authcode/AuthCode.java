/*
 * Encrypts or decrypts a string with RC4 keyed from MD5 hashes of the key. keya goes into the RC4
 * key, and keyb signs the plain text. A four-character keyc salts the RC4 key: on encode it is cut
 * from the clock's MD5, and on decode it is read from the input's head. An encoded string is keyc
 * followed by unpadded Base64 of ten expiry digits, sixteen hex digits of signature, and the text.
 */
package com.nornezo.authcode;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The PHP "authcode" format: RC4 keyed from md5 of the key, with an expiry and a check.
 */
public class AuthCode {
	/**
	 * @param operation "DECODE" or "ENCODE"
	 * @return the decoded text, or "" when it fails its check or has expired
	 */
	public static String authCode(String string, String key, String operation) {
		try {
			boolean decode = "DECODE".equals(operation);
			key = MD5.getMD5(key);
			String keya = MD5.getMD5(key.substring(0, 16));
			String keyb = MD5.getMD5(key.substring(16, 32));
			// On encode keyc is the last four hex digits of the MD5 of the current milliseconds,
			// so two encodes of the same text usually differ.
			String keyc = decode ? string.substring(0, 4) : MD5.getMD5(
					String.valueOf(System.currentTimeMillis())).substring(28);
			String cryptkey = keya + MD5.getMD5(keya + keyc);
			// Encode always writes an expiry of ten zeros, which the check below treats as never
			// expiring.
			byte[] data = decode ? Base64.decode(string.substring(4), Base64.DEFAULT)
					: ("0000000000" + MD5.getMD5(string + keyb).substring(0, 16) + string)
							.getBytes(StandardCharsets.UTF_8);

			int[] box = new int[256];
			for (int i = 0; i < 256; i++) {
				box[i] = i;
			}
			for (int i = 0, j = 0; i < 256; i++) {
				// cryptkey is 64 characters, keya's 32 plus 32 more, and is cycled over the 256
				// box swaps.
				j = (j + box[i] + cryptkey.charAt(i % cryptkey.length())) % 256;
				int tmp = box[i];
				box[i] = box[j];
				box[j] = tmp;
			}
			for (int i = 0, a = 0, j = 0; i < data.length; i++) {
				a = (a + 1) % 256;
				j = (j + box[a]) % 256;
				int tmp = box[a];
				box[a] = box[j];
				box[j] = tmp;
				data[i] ^= box[(box[a] + box[j]) % 256];
			}

			if (!decode) {
				return keyc + Base64.encodeToString(data,
						Base64.NO_WRAP | Base64.NO_PADDING);
			}
			String result = new String(data, StandardCharsets.UTF_8);
			// A wrong key leaves non-digits here, and a short result makes substring fail; the
			// catch turns either case into "".
			long expiry = Long.parseLong(result.substring(0, 10));
			// expiry counts seconds, so milliseconds are divided down.
			if ((expiry == 0 || expiry > System.currentTimeMillis() / 1000)
					&& result.substring(10, 26).equals(
							MD5.getMD5(result.substring(26) + keyb).substring(0, 16))) {
				return result.substring(26);
			}
		} catch (Exception e) {
		}
		return "";
	}
}
