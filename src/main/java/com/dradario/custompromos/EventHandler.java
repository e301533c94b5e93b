package com.dradario.custompromos;

/**
 * A promo's rule for one event: the event's count compared with the impression index. With
 * "every", a count from the start index on (the index itself when no start is given) matches each
 * index-th time: index 3 from 2 matches 2, 5, 8 and so on.
 */
public class EventHandler {
    private final String eventName;
    private final int impressionStartIndex;
    private final int impressionIndex;
    private final ComparatorType comparator;

    public EventHandler(String eventName, int impressionStartIndex, int impressionIndex, ComparatorType comparator) {
        this.eventName = eventName;
        this.impressionStartIndex = impressionStartIndex;
        this.impressionIndex = impressionIndex;
        this.comparator = comparator;
    }

    public String getEventName() {
        return eventName;
    }

    public boolean matches(int count) {
        switch (comparator) {
            case EQUALS:
                return count == impressionIndex;
            case MORE_THAN:
                return count > impressionIndex;
            case LESS_THAN:
                return count < impressionIndex;
            default:
                int start = impressionStartIndex == -1 ? impressionIndex : impressionStartIndex;
                return impressionIndex > 0 && count >= start && (count - start) % impressionIndex == 0;
        }
    }
}
