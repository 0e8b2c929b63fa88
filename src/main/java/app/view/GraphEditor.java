package app.view;

/**
 * The editor that a {@link TransparentColorAction} belongs to. The action keeps it and calls
 * nothing on it, so it is a type only.
 */
interface GraphEditor {
}
