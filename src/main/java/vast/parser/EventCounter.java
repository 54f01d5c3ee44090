package vast.parser;

/** Counts the answers to a batch of beacon requests, so the batch is reported once all have answered. */
public class EventCounter {
    public final String label, eventsDescription;
    public final int expectedCount;
    public int answered, succeeded;

    public EventCounter(String label, String eventsDescription, int expectedCount) {
        this.label = label;
        this.eventsDescription = eventsDescription;
        this.expectedCount = expectedCount;
    }

    /** Records one answer; true when it was the last one expected. */
    public boolean add(boolean success) {
        answered++;
        if (success) succeeded++;
        // This is true only on the exact expected answer: with 3 expected, the third add returns
        // true and later ones do not. With 0 expected it never returns true.
        return answered == expectedCount;
    }
}
