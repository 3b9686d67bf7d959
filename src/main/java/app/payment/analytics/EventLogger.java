/*
 * Keeps a map of appId, sdkVersion, orderId and an events array. addEvent appends an {event, time}
 * entry to that array, and toString serialises the whole map. Both methods are synchronized, so
 * adding an event and serialising never overlap.
 */
package app.payment.analytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.cashfree.result.CashfreeConstants.PaymentEvent;

/**
 * Collects the events of one payment; toString() is the JSON log sent as "eventLog".
 */
public class EventLogger {

    private final Map<String, Object> log = new HashMap<>();
    private final JSONArray events = new JSONArray();

    public EventLogger(String appId, String version, String orderId) {
        log.put("appId", appId);
        log.put("sdkVersion", version);
        log.put("orderId", orderId);
        // The map holds the array itself, so events added later still appear in toString.
        log.put("events", events);
    }

    public synchronized void addEvent(PaymentEvent event) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("event", event.name());
        // The time is in milliseconds since the epoch, taken when the event is added.
        entry.put("time", System.currentTimeMillis());
        events.put(new JSONObject(entry));
    }

    @Override
    public synchronized String toString() {
        return new JSONObject(log).toString();
    }
}
