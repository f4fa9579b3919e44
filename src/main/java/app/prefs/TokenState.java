package app.prefs;

import java.util.concurrent.atomic.AtomicBoolean;

public class TokenState {
 /**
  * Cached flag if we have token or not.
  * Accessed through {@code public boolean hasToken()}
  */
 public static AtomicBoolean tokenPresent;

 /**
  * Checks if a token is present, caching the result in a lazy flag on first use
  *
  * @return boolean flag
  */
 public static boolean hasToken() {
  // The token is read only once, and later changes reach the flag only through setToken or logout.
  if (tokenPresent == null) {
   String tok = UserSessionPrefs.getToken();
   tokenPresent = new AtomicBoolean(tok != null && ! tok.isEmpty());
  }
  return tokenPresent.get();
 }
}
