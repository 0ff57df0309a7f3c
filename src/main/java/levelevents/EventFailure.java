package levelevents;

public class EventFailure {
}
