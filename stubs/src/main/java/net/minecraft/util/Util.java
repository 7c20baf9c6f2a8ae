// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.minecraft.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Util {
    private static final ExecutorService IO = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "IO worker");
        thread.setDaemon(true);
        return thread;
    });

    private Util() {}

    public static TracingExecutor nonCriticalIoPool() { return name -> IO; }

    public interface TracingExecutor {
        Executor forName(String name);
    }
}
