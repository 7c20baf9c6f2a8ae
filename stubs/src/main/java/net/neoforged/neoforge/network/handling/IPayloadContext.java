// Stand-in for the host (see README.md): only what the mod calls, written from its callers.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

public interface IPayloadContext {
    /** Runs the task on the client thread. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
