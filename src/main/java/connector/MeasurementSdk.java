/*
 * Holds an untyped client object in a public field and adds no behaviour.
 */
package connector;

/**
 * The measurement SDK.
 */
public class MeasurementSdk {
    public Object client;
}
