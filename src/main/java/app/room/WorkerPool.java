package app.room;

import android.os.Handler;
import android.os.Looper;

import imaging.Task;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Worker threads that take tasks from one queue, run call, and post apply to the main thread.
 * The owner starts the threads, and stops them by setting stopped and interrupting them.
 */
public final class WorkerPool {
    public final int kind;
    public volatile boolean stopped;
    public final LinkedBlockingQueue<Task> queue = new LinkedBlockingQueue<>();
    public final ArrayList<Thread> threads = new ArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WorkerPool(int threadCount, int kind) {
        this.kind = kind;
        for (int i = 0; i < threadCount; i++) {
            threads.add(new Thread(this::work, "WorkerPool-" + kind + "-" + i));
        }
    }

    public final void work() {
        while (!stopped) {
            final Task task;
            try {
                task = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            task.call();
            mainHandler.post(task::apply);
        }
    }
}
