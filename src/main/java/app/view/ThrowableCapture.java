package app.view;

/**
 * An error listener that stores the reported error in the first slot
 * of an array.
 */
class ThrowableCapture implements ErrorListener {

    private final Throwable[] errors;
    private final TaskRunner owner;

    ThrowableCapture(TaskRunner owner, Throwable[] errors) {
        this.owner = owner;
        this.errors = errors;
    }

    /**
     * Stores the error.
     *
     * @param t the error
     */
    public void onError(Throwable t) {
        // Only slot 0 is written, so the array needs at least one element. A later error
        // overwrites an earlier one.
        errors[0] = t;
    }
}
