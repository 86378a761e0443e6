/*
 * Holds a public, settable reference to the measurement SDK and has no behaviour.
 */
package connector;

/**
 * Connects analytics events to the measurement SDK.
 */
public class EventConnectorImpl {
    public MeasurementSdk sdk;
}
