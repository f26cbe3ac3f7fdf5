package g;

/**
 * An animated change between two states of a state-list drawable: it starts and stops, and a
 * transition that can run backwards says so and reverses.
 */
public abstract class Transition {
    public abstract void start();

    public abstract void stop();

    public void reverse() {
    }

    public boolean canReverse() {
        return false;
    }
}
