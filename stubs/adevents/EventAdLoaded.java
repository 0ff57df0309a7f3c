// Stand-in for the ad SDK (not rebuilt): an ad event it posts on the EventBus.
package adevents;

public class EventAdLoaded {

    public final int adId;

    public EventAdLoaded(int adId) {
        this.adId = adId;
    }
}
