package app.state;

import app.imagelist.p_2;

public interface ResultListener {
    /**
     * Called with each work package and the ControllerState reached for it.
     */
    void onEvent(p_2 workPackage, ControllerState result);
}
