package app.layout.layered;

/**
 * The options that a step of the layered layout may be run with.
 */
interface LayoutOptions {
}
