// Part of the SOAP server replacement (see SoapServer): trips: My Trips, rating, cancelling, the vehicle's position, history, booking a past trip again.
package mtmserver;

import java.util.Map;

class TripMethods {

    private final Store store;

    TripMethods(Store store) {
        this.store = store;
    }

    void register(Map<String, SoapServer.Method> methods) {
    }
}
