/*
 * Holds static, unsynchronized state shared across the process: the last ServerEvents handed in
 * and a flag that, once loadComplete sets it, stays true.
 */
package de.selnora.android.map;

public class EventLoadingStatus {

    private static ServerEvents serverEvents = null;
    private static boolean isAllLoaded = false;

    public static void setServerEvents(ServerEvents aServerEvents) {
        serverEvents = aServerEvents;
    }

    public static void loadComplete() {
        isAllLoaded = true;
    }

    public static ServerEvents getServerEvents() {
        return serverEvents;
    }

    public static boolean isAllLoaded() {
        return isAllLoaded;
    }

}
