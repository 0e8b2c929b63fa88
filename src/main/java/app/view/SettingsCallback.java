/*
 * Adds apply and reset to a view tool that changes settings.
 */
package app.view;

/**
 * A tool that applies settings, such as a {@link SettingsApplier}: {@link #apply()} applies them,
 * {@link #reset()} takes back what it resets.
 */
interface SettingsCallback extends ViewTool {
  void reset();

  void apply();
}
