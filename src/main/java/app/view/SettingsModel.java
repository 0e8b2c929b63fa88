/*
 * Reads and writes a flag, a color, a line type and two arrows of an edge look. The overloaded set
 * methods pick their field by argument type, except setAlternate, which is named because both
 * arrows share a type.
 */
package app.view;

import java.awt.Color;

/**
 * The settings that a {@link SettingsApplier} copies from one model into another. The tool
 * factories hand edge realizers to the applier, so the values are read as those of an edge's look:
 * a flag, the line colour, the line type, and the two arrows (the alternate one and the extra one).
 * No file shows what the flag is.
 */
interface SettingsModel {
  boolean getFlag();

  void set(boolean flag);

  Color getValue();

  void set(Color value);

  LineType getOption();

  void set(LineType option);

  Arrow getAlternate();

  void setAlternate(Arrow alternate);

  Arrow getExtra();

  void set(Arrow extra);
}
