package vendor.services.platform.base.auth.binder;

import java.util.UUID;

/**
 * The log session id that every sign-in options builder is given: one for the life of the
 * process, so the service can tie its calls together.
 */
public final class SignInDefaults {
    private static final String LOG_SESSION_ID = UUID.randomUUID().toString();

    private SignInDefaults() {
    }

    public static String get() {
        return LOG_SESSION_ID;
    }
}
