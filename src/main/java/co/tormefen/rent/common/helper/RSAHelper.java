/*
 * Wraps the JCE Cipher for single-block RSA with PKCS#1 padding. Both directions first turn the
 * Base64 key text into a PublicKey through toPublicKey. Every failure, from a malformed key to
 * oversized input, is thrown to the caller.
 */
package co.tormefen.rent.common.helper;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 padding) with a Base64 X.509 public key: encrypt for the server, and decrypt what
 * the server encrypted with its private key.
 */
public class RSAHelper {

	/**
	 * With this padding, one doFinal takes at most the key size in bytes minus 11; for a 2048-bit
	 * key that is 245 bytes, and longer input throws.
	 */
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	public static byte[] encrypt(String base64PublicKey, String data) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, toPublicKey(base64PublicKey));
		// The text is encrypted as its UTF-8 bytes, so the receiver must decode it the same way.
		return cipher.doFinal(data.getBytes("UTF-8"));
	}

	public static byte[] decrypt(String base64PublicKey, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, toPublicKey(base64PublicKey));
		return cipher.doFinal(data);
	}

	private static PublicKey toPublicKey(String base64PublicKey) throws Exception {
		// DEFAULT decoding accepts line breaks in the key text.
		byte[] encoded = Base64.decode(base64PublicKey, Base64.DEFAULT);
		// The decoded bytes must be an X.509 SubjectPublicKeyInfo structure, or generatePublic
		// throws.
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
	}
}
