package app.timeline;

/**
 * Called with a token string. Nothing else is passed along with it.
 */
public interface TokenCallback {
  void onTokenReceived(String token);
}
