package app.view;

/**
 * The runner whose errors a {@link ThrowableCapture} keeps. The capture calls nothing on it, so it
 * is a type only.
 */
interface TaskRunner {
}
