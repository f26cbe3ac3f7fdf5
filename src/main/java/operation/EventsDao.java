package operation;

/**
 * The events store that ImageListUpdater's kind 1 keeps; no member of it is called.
 */
public interface EventsDao {
}
