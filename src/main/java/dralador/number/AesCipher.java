/*
 * Decrypts Base64-encoded AES-CBC ciphertext with a key derived from a password. The constructor
 * hashes the password plus a fixed salt with MD5 to make the key, gets the cipher and builds a
 * fixed IV. decrypt then re-initialises that cipher on every call, Base64-decodes the input and
 * returns the plaintext as a string, or logs and returns null when decryption fails. The key,
 * cipher and IV are static fields, so all instances share whatever the most recently built
 * instance set.
 */
package dralador.number;

import android.util.Base64;
import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static Cipher cipher;
    private static IvParameterSpec ivSpec;
    private static SecretKey secretKey;
    private static String transformation = "AES/CBC/PKCS7Padding";
    private static String algorithm = "AES";
    private static byte[] ivBytes = "f9fdR3ii93$F3e$5".getBytes();
    private static String digestAlgorithm = "MD5";

    public AesCipher(String password) {
        try {
            String pwdSalt = "YOUR_KEY_SALT";
            MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
            // MD5 always yields 16 bytes, so the key is AES-128 whatever the length of the
            // password.
            byte[] digestOfPassword = md.digest((password + pwdSalt).getBytes());
            // Creating a Secret Key
            secretKey = new SecretKeySpec(digestOfPassword, algorithm);
            // Creating a Cipher object
            cipher = Cipher.getInstance(transformation);
            // CBC needs an IV of one block, 16 bytes; cipher.init in decrypt rejects any other
            // length with InvalidAlgorithmParameterException.
            ivSpec = new IvParameterSpec(ivBytes);
        } catch (NoSuchAlgorithmException e) {
            Log.e("YourAppName", "No such algorithm " + algorithm, e);
        } catch (NoSuchPaddingException e) {
            Log.e("YourAppName", "No such padding PKCS7", e);
        }
    }

    public String decrypt(String text) {
        try {
            // Initialising again before each call restarts the CBC chain from the IV, so each
            // input is decrypted on its own, unaffected by earlier calls.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            byte[] txtByte = text.getBytes();
            byte[] decoded = Base64.decode(txtByte, Base64.DEFAULT);
            // The decoded length must be a multiple of the 16-byte block, or doFinal throws
            // IllegalBlockSizeException; a wrong key usually surfaces as BadPaddingException.
            byte[] encrypted = cipher.doFinal(decoded);
            // The plaintext bytes are turned into text with the platform default charset.
            return new String(encrypted);

        } catch (InvalidKeyException e) {
            Log.e("YourAppName", "Invalid key  (invalid encoding, wrong length, uninitialized, etc).", e);
        } catch (InvalidAlgorithmParameterException e) {
            Log.e("YourAppName", "Invalid or inappropriate algorithm parameters for " + algorithm, e);
        } catch (IllegalBlockSizeException e) {
            Log.e("YourAppName", "The length of data provided to a block cipher is incorrect", e);
        } catch (BadPaddingException e) {
            Log.e("YourAppName", "The input data but the data is not padded properly.", e);
        }
        // Reached only after one of the caught exceptions, so callers must expect null.
        return null;
    }
}
