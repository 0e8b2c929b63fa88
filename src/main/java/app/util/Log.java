/*
 * Prints to System.err according to the shared static level: log compares a message's level with
 * it, print and println use level 1, and warn ignores it.
 */
package app.util;

/**
 * Static debug output on System.err. Messages without a level count as level 1; a message prints
 * only if its level is at most {@link #level}. Warnings always print.
 */
public final class Log {
  /** The highest level that prints; 0, the default, silences everything but warnings. */
  public static int level = 0;

  private Log() {
  }

  public static void log(int messageLevel, String message) {
    // Example: with level 2, messages at levels 0, 1 and 2 print, and a message at level 3 does
    // not.
    if (messageLevel <= level) {
      System.err.println(message);
    }
  }

  /** Logs a message prefixed with the class of its owner. */
  public static void log(Object owner, String message) {
    log(1, owner.getClass().getSimpleName() + ": " + message);
  }

  /** Prints the text without ending the line. */
  public static void print(String text) {
    if (level >= 1) {
      System.err.print(text);
    }
  }

  public static void println(String text) {
    log(1, text);
  }

  public static void warn(String message) {
    System.err.println("Warning: " + message);
  }
}
