package app.layout;

/**
 * What the protected createStrategy() hook of a LayoutGraphMapper returns. Nothing in this code
 * calls the hook or asks a Switches for anything, so the type declares no member.
 */
public interface Switches {
}
