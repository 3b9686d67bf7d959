/*
 * Creates one PaymentsClient when the class loads and hands out that instance.
 */
package app.gpay.inapp.util;

public final class ClientProvider {
    private static final PaymentsClient client = new PaymentsClient();

    public static PaymentsClient getClient() {
        return client;
    }
}
