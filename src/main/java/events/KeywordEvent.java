/*
 * Carries one keyword string to EventBus subscribers.
 */
package events;

public class KeywordEvent {

    public String keyword;

    public KeywordEvent(String keyword) {
        this.keyword = keyword;
    }
}
