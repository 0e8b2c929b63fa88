package app.view;

/**
 * Wraps a string so that toString returns exactly that text.
 */
final class TextToken {
    private final String text;

    TextToken(final String text) {
        this.text = text;
    }

    public String toString() {
        return this.text;
    }
}
