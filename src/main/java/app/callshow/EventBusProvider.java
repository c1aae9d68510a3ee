/*
 * Hands out one shared EventBus, created when the class loads.
 */
package app.callshow;

import org.greenrobot.eventbus.EventBus;

public class EventBusProvider {
    private static EventBus bus = new EventBus();

    public static EventBus getBus() {
        return bus;
    }
}
