/*
 * Checks the two ciphers alone: an authcode round trip of non-ASCII text succeeds, while a wrong
 * key or a changed last character decodes to "", and a DES text decrypts back with a plain JDK
 * cipher.
 */
package com.nornezo.authcode;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.nornezo.HttpClientTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(HttpClientTestRunner.class)
public class AuthCodeTest {
	@Test
	public void decodeGivesBackWhatEncodeGotAndRefusesAWrongKeyOrAnAlteredText() {
		String text = "http://vod.example/a.mp4,播放";
		String encoded = AuthCode.authCode(text, "YOUR_URL_KEY", "ENCODE");
		assertEquals(text, AuthCode.authCode(encoded, "YOUR_URL_KEY", "DECODE"));
		assertEquals("", AuthCode.authCode(encoded, "OTHER_KEY", "DECODE"));
		char last = encoded.charAt(encoded.length() - 1);
		// A becomes B and anything else A, so the last character always changes, altering the
		// final decrypted bytes and failing the MD5 check.
		String altered = encoded.substring(0, encoded.length() - 1) + (last == 'A' ? 'B' : 'A');
		assertEquals("", AuthCode.authCode(altered, "YOUR_URL_KEY", "DECODE"));
	}

	@Test
	public void desTextDecryptsToTheData() throws Exception {
		// YOUR_DES is the first eight bytes of YOUR_DES_KEY, the length encryptDES cuts its key
		// to, so key and IV match.
		byte[] key = "YOUR_DES".getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
		String encrypted = DES.encryptDES("YOUR_DES_KEY", "id=1&name=播放");
		assertEquals("id=1&name=播放", new String(
				cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), "UTF-8"));
	}
}
