/*
 * Holds a key and value pair of strings; with no setters, the values come from the constructor or
 * from direct writes to the public fields.
 */
package app.model;

public class LabelValue {

    public String key, value;

    public LabelValue() {}

    public LabelValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }
}
