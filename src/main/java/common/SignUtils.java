/*
 * Derives a fixed 32-byte key from a secret of any length by hashing its UTF-8 bytes with SHA-256.
 */
package common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signing of the requests' baseInfo.
 */
public class SignUtils {

    /**
     * The signing key made from the app's secret: its SHA-256.
     */
    public static byte[] signingKey(String secret) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must offer SHA-256, so this branch only wraps the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
