// Stand-in for the ad SDK (not rebuilt): an ad event it posts on the EventBus.
package adevents;

public class EventAdClosed {

    public final int adId;

    public EventAdClosed(int adId) {
        this.adId = adId;
    }
}
