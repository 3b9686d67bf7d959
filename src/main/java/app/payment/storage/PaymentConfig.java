package app.payment.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's settings (stage, orientation, confirmOnExit, colours, stored customer IDs, PhonePe
 * version), kept in SharedPreferences. Changes stay in memory until save; a removed key is kept as
 * null until then, so save drops it from the preferences as well.
 */
public class PaymentConfig {

    private static final String PREFERENCES = "payment_sdk_config";

    private final Map<String, Object> values = new HashMap<>();

    public Object get(String key, Object defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : value;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void remove(String key) {
        values.put(key, null);
    }

    public void load(Context context) {
        values.putAll(context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getAll());
    }

    public void save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                editor.remove(entry.getKey());
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else {
                editor.putString(entry.getKey(), value.toString());
            }
        }
        editor.apply();
    }
}
