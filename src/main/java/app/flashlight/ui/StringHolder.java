/*
 * Mutable holder for one string whose value can be reassigned later.
 */
package app.flashlight.ui;

public class StringHolder {
    public String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
