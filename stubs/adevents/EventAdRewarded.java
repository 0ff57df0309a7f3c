// Stand-in for the ad SDK (not rebuilt): an ad event it posts on the EventBus.
package adevents;

public class EventAdRewarded {

    public final int adId;

    public EventAdRewarded(int adId) {
        this.adId = adId;
    }
}
