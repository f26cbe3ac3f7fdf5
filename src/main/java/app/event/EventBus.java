package app.event;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorker;

/**
 * Turns a named job into a WorkManager request for PrvCtrWorker.
 */
public final class EventBus {
    public final WorkManager workManager;

    public EventBus(WorkManager workManager) {
        this.workManager = workManager;
    }

    /**
     * The worker reads the job from "name" and its arguments from the other keys of data.
     */
    public void post(String name, Data.Builder data) {
        data.putString("name", name);
        workManager.enqueue(new OneTimeWorkRequest.Builder(PrvCtrWorker.class).setInputData(data.build()).build());
    }
}
