/*
 * Runs AES in CBC mode with a key and an IV that both come from the caller's key string, in the
 * two directions the class comment names. getCipher builds a new Cipher for every call, so calls
 * share no state.
 */
package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 (CBC, PKCS5 padding, Base64 text) with the key string the caller passes: the AES key is
 * the SHA-256 of the key string and the IV the first 16 bytes of that hash, so the same text and
 * key always give the same Base64 string.
 *
 * The two directions carry the names the app gives them through AppUtils: what the server and
 * the local tables hold is sealed, and the app opens it with AppUtils.encryptPrimary (station
 * links in RadioListDb.readRadio, board texts and ids in BoardDetailActivity, the stored pay mode)
 * and seals what it sends with AppUtils.decryptPrimary (BoardDetailActivity: "Values are sent
 * through decryptPrimary, while values shown on screen go through encryptPrimary"). So
 * encrypt() here opens a sealed value and decrypt() seals a plain one. Both throw on input that
 * does not fit; AppUtils turns that into "".
 */
public class CryptoHelper {

	/** Opens a sealed (Base64 AES) value into its text. */
	public static String encrypt(String strSrc, String strKey) throws Exception {
		Cipher cipher = getCipher(Cipher.DECRYPT_MODE, strKey);
		// This throws when the text is not valid Base64 or when the padding comes out wrong, for
		// instance under another key.
		byte[] plain = cipher.doFinal(Base64.decode(strSrc, Base64.NO_WRAP));
		return new String(plain, StandardCharsets.UTF_8);
	}

	/** Seals a text into its Base64 AES form. */
	public static String decrypt(String strSrc, String strKey) throws Exception {
		Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, strKey);
		// UTF-8 bytes go in and are padded to a multiple of 16: a 5-byte text seals to 16 bytes,
		// which Base64 writes as 24 characters.
		byte[] sealed = cipher.doFinal(strSrc.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(sealed, Base64.NO_WRAP);
	}

	private static Cipher getCipher(int mode, String strKey) throws Exception {
		// SHA-256 gives 32 bytes, which makes this AES-256.
		byte[] key = MessageDigest.getInstance("SHA-256").digest(strKey.getBytes(StandardCharsets.UTF_8));
		byte[] iv = new byte[16];
		// The IV is the first 16 of those 32 bytes, so it is fixed for a given key string.
		System.arraycopy(key, 0, iv, 0, iv.length);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
