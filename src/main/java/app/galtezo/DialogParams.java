package app.galtezo;

/**
 * The settings that ActivityState reads: the orientation chosen in the settings screen.
 */
public interface DialogParams {
    int getOrientation();
}
