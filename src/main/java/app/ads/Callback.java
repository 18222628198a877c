/*
 * A single-method action that takes no arguments and returns nothing.
 */
package app.ads;

public interface Callback {
    void run();
}
