/*
 * Holds a key, a label and a count in public mutable fields that the constructor fills.
 */
package app.tracking;

public class EventRecord {
    public String key;
    public String label;
    public int count;

    public EventRecord(String key, String label, int count) {
        this.key = key;
        this.label = label;
        this.count = count;
    }
}
