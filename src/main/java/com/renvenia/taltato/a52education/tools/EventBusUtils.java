package com.renvenia.taltato.a52education.tools;

import org.greenrobot.eventbus.EventBus;

/**
 * All events go through the default EventBus, so posters and subscribers meet on one bus.
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        // Registering twice is an error in EventBus; a screen that re-creates its views must not
        // trip over it.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
