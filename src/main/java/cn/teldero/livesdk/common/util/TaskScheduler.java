package cn.teldero.livesdk.common.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks in the background, one worker thread for each key (e.g.
 * "cn.teldero.sdk.live.TASK_SCHEDULER_IO"); tasks under one key run in order.
 */
public class TaskScheduler {

    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private final Map<String, ExecutorService> workers = new HashMap<>();

    public static TaskScheduler instance() {
        return INSTANCE;
    }

    public void execute(Runnable task, String key) {
        ExecutorService worker;
        synchronized (workers) {
            worker = workers.get(key);
            if (worker == null) {
                worker = Executors.newSingleThreadExecutor();
                workers.put(key, worker);
            }
        }
        worker.execute(task);
    }
}
