package connector;

/**
 * The measurement SDK; p is its client.
 */
public class MeasurementSdk {
    public Object p;
}
