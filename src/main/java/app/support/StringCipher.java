/*
 * Contract for two-way string encryption; decrypt may fail with padding or block-size errors.
 */
package app.support;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public interface StringCipher {
    String encrypt(String plainText);
    String decrypt(String cipherText) throws BadPaddingException, IllegalBlockSizeException;
}
