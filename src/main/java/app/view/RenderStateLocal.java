/*
 * Hands each thread its own RenderState, made on that thread's first get.
 */
package app.view;

/**
 * Gives every thread its own {@link RenderState}, created on the thread's first access.
 */
class RenderStateLocal extends ThreadLocal {
  protected Object initialValue() {
    return new RenderState();
  }
}
