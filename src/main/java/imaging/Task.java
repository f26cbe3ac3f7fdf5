package imaging;

/**
 * A unit of background work: call runs on a worker thread, then apply runs on the main thread.
 */
public interface Task {
    void call();

    void apply();
}
