/*
 * Takes the event's parameters as a bundle; implementers do the recording.
 */
package analytics;

import android.os.Bundle;

/**
 * Records an analytics event on the measurement client.
 */
public interface Dispatcher {
    void recordAdEvent(Bundle params);
}
