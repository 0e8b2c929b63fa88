/*
 * Records dialog entries in one list in call order: an attribute becomes a two-element String
 * array of name and value, and an option is stored as the Option object itself.
 */
package app.options;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the entries of an options dialog in their order: attributes such as a group title, and
 * options of a {@link LayoutOptions}. The dialog that shows them is not part of the library.
 */
public class OptionsBuilder {
  private final List entries = new ArrayList();

  /** Creates an empty builder. */
  public OptionsBuilder() {
  }

  /** Adds an attribute, such as "OptionGroup.title", with its value. */
  public void add(String attribute, String value) {
    entries.add(new String[] {attribute, value});
  }

  /** Adds an option. */
  public void add(LayoutOptions.Option option) {
    entries.add(option);
  }
}
