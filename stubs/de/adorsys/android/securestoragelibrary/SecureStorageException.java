/*
 * Raised by SecurePreferences.setValue when its commit fails.
 */
package de.adorsys.android.securestoragelibrary;

/** Stand-in for the secure-preferences library's failure type (see SecurePreferences). */
public class SecureStorageException extends Exception {
    public SecureStorageException(String message) {
        super(message);
    }
}
