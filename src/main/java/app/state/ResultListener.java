/*
 * A callback that receives a WorkSpec together with the ControllerState computed for it.
 */
package app.state;

import androidx.work.impl.model.WorkSpec;

public interface ResultListener {
    void onEvent(WorkSpec workPackage, ControllerState result);
}
