/*
 * Keeps its pending value and receiver private and gives them out only through static accessors
 * that take the refresher. Package classes such as RefreshTask use these accessors to hand the
 * value on before calling refresh.
 */
package app.view;

/**
 * A refresher as far as {@link RefreshTask} uses it: a target, a value waiting to be handed to a
 * receiver, and the refresh of the target that follows. What creates the refresher, sets the
 * pending value and redraws on a refresh is in no file.
 */
abstract class DeferredRefresher {
  /** The object that the pending value is for and that is refreshed. */
  Object target;
  private Object pendingValue;
  private Receiver receiver;

  static Object getPendingValue(DeferredRefresher refresher) {
    return refresher.pendingValue;
  }

  static Receiver getReceiver(DeferredRefresher refresher) {
    return refresher.receiver;
  }

  /** Refreshes the target after a pending value has reached it. */
  abstract void refresh(Object target);

  /** Takes a pending value for a target. */
  interface Receiver {
    void update(Object target, Object value);
  }
}
