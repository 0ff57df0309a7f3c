/*
 * Carries the id of the ad that failed.
 */
package levelevents;

/**
 * Posted on the EventBus when an ad fails; MyApplication reports it to Unity.
 */
public class EventFailure {

    public final int adId;

    public EventFailure(int adId) {
        this.adId = adId;
    }
}
