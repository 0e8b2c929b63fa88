package app.view;

/**
 * Adds no members, so instances behave exactly as GraphEdit defines.
 */
public class DefaultEdit extends GraphEdit {
  /* dummy class with nothing inside */
}//class DefaultEdit
