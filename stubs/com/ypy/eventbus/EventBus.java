// Stand-in for the repackaged EventBus 2 (com.ypy.eventbus), which no registry serves: it hands
// every call on to greenrobot EventBus 2.4.0, which has the same API and onEvent* conventions.
package com.ypy.eventbus;

public class EventBus {

    private static final EventBus defaultInstance = new EventBus();
    private final de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();

    public static EventBus getDefault() {
        return defaultInstance;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    /** An object that never registered is ignored. */
    public void unregister(Object subscriber) {
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public void post(Object event) {
        bus.post(event);
    }
}
