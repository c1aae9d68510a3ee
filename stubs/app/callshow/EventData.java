// Stand-in for the outside sampled-report service: one event to report.
package app.callshow;

public interface EventData {
    String getEventId();

    int getEventType();
}
