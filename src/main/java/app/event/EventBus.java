package app.event;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.mirilix.galtezo01.prv_ctr.image.PrvCtrWorker;

/**
 * Posts a scan or removal to PrvCtrWorker: the payload plus the operation under "name".
 */
public final class EventBus {
    public final Context context;

    public EventBus(Context context) {
        this.context = context.getApplicationContext();
    }

    public final void post(String name, Data.Builder data) {
        data.putString("name", name);
        WorkManager.getInstance(context).enqueue(
                new OneTimeWorkRequest.Builder(PrvCtrWorker.class).setInputData(data.build()).build());
    }
}
