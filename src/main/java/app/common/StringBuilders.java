package app.common;

/**
 * Small helpers for building strings.
 */
public final class StringBuilders {

    private StringBuilders() {
    }

    /** A builder that starts with the given text. */
    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }
}
