package app.view;

/**
 * Is told of an error that a task throws; {@link ThrowableCapture} keeps it.
 */
interface ErrorListener {
  /** Called with the error. */
  void onError(Throwable t);
}
