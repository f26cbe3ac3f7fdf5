package source;

/**
 * Marks a player that runs on a looper of its own (LoadTask), which PlayerController quits on
 * release.
 */
public interface DataSource {
}
