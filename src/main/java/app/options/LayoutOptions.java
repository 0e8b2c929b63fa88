/*
 * Holds a module's options in a map from key to Option, each with its current value and, for int
 * options, an allowed range. The create methods register an option with its default and return it,
 * so the caller can also hand it to a dialog builder. get and its typed variants read the value,
 * and set replaces it. An option counts as an int option when its current value is an Integer, and
 * only those are range-checked.
 */
package app.options;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * The options of a layout module. Each option holds a value under its key; the module creates its
 * options with their defaults, and a caller reads them by key and changes them with
 * {@link #set(String, Object)}.
 */
public class LayoutOptions {
  /** The configuration the options belong to: the id of the module. */
  private final Object config;
  /**
   * Raw map from option key to Option; creating a second option under a key replaces the first,
   * since put overwrites.
   */
  private final Map options = new HashMap();

  /** Creates an empty set of options for the configuration. */
  public LayoutOptions(Object config) {
    this.config = config;
  }

  /** Returns the value of the option under the key, or null if there is no such option. */
  public Object get(String key) {
    final Option option = (Option) options.get(key);
    return option == null ? null : option.value;
  }

  /** Returns the value of the boolean option under the key. */
  public boolean getBoolean(String key) {
    // Precondition: the key names an option holding a Boolean; otherwise the cast or the unboxing
    // throws.
    return ((Boolean) get(key)).booleanValue();
  }

  /** Returns the value of the numeric option under the key as a double. */
  public double getDouble(String key) {
    // Accepts any Number, so an int option holding 4 reads as 4.0.
    return ((Number) get(key)).doubleValue();
  }

  /**
   * Gives the option under the key a new value.
   * @throws IllegalArgumentException if there is no such option, or if the value lies outside the
   *     range of an int option
   */
  public void set(String key, Object value) {
    final Option option = (Option) options.get(key);
    if (option == null) {
      throw new IllegalArgumentException(config + " has no option " + key);
    }
    if (option.value instanceof Integer) {
      // Any Number is truncated toward zero before the check: for min 1 and max 10, 3.9 stores 3,
      // while 12.0 throws.
      final int v = ((Number) value).intValue();
      if (v < option.min || v > option.max) {
        throw new IllegalArgumentException(key + " must lie in [" + option.min + ", " + option.max + "]");
      }
      // Stores a boxed Integer whatever Number came in, so later calls to set still treat this as
      // an int option.
      value = Integer.valueOf(v);
    }
    // Options that are not int options take the value unchanged.
    option.value = value;
  }

  /** Creates a boolean option under the key, holding the value. */
  public Option createBooleanOption(String key, boolean value) {
    // The 0, 0 range is never read, because only Integer-valued options are range-checked.
    return add(new Option(key, Boolean.valueOf(value), 0, 0));
  }

  /** Creates a colour option under the key, holding the value. */
  public Option createColorOption(String key, Color value) {
    return add(new Option(key, value, 0, 0));
  }

  /** Creates an int option under the key, holding the value, which may range from min to max. */
  public Option createIntOption(String key, int value, int min, int max) {
    return add(new Option(key, Integer.valueOf(value), min, max));
  }

  private Option add(Option option) {
    options.put(option.key, option);
    return option;
  }

  /** An option: its key, the value it holds and, for an int option, the range of the value. */
  public static class Option {
    private final String key;
    private Object value;
    private final int min;
    private final int max;

    Option(String key, Object value, int min, int max) {
      this.key = key;
      this.value = value;
      this.min = min;
      this.max = max;
    }
  }
}
