package app.prefs;

import java.util.concurrent.atomic.AtomicBoolean;

public class TokenFlagHolder {
 /**
  * This is null until assigned and is separate from TokenState.tokenPresent.
  */
 public static AtomicBoolean tokenPresent;
}
