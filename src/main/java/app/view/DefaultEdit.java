package app.view;

/**
 * Adds no members, so instances behave exactly as BaseEdit defines.
 */
public class DefaultEdit extends BaseEdit {
  /* dummy class with nothing inside */
}//class DefaultEdit
