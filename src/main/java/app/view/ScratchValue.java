package app.view;

/**
 * A scratch object of a {@link RenderState}.
 */
class ScratchValue {
}
