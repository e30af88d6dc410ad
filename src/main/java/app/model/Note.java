/*
 * Wraps a single text string with a getter and a setter.
 */
package app.model;

public class Note {

    public String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
