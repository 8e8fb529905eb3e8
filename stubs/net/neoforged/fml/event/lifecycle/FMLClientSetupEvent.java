// Stand-in for NeoForge 21.1 (net.neoforged.fml): client setup; work queued here runs later on the main thread.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class FMLClientSetupEvent extends Event {
    private final List<Runnable> queue = new ArrayList<>();
    private final List<CompletableFuture<Void>> futures = new ArrayList<>();

    public FMLClientSetupEvent() {
    }

    /** Queues {@code work}; the future completes when the loader has run it. */
    public synchronized CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        queue.add(work);
        futures.add(future);
        return future;
    }

    /** The loader's part: runs the queued work in order; a failure is rethrown after the rest has run. */
    public synchronized void runEnqueuedWork() {
        // This stub never runs queued work by itself, unlike NeoForge, which runs it on the main
        // thread after setup; callers must invoke this.
        RuntimeException failure = null;
        for (int i = 0; i < queue.size(); i++) {
            try {
                queue.get(i).run();
                futures.get(i).complete(null);
            } catch (RuntimeException e) {
                futures.get(i).completeExceptionally(e);
                if (failure == null) {
                    failure = e;
                } else {
                    failure.addSuppressed(e);
                }
            }
        }
        queue.clear();
        futures.clear();
        if (failure != null) {
            throw failure;
        }
    }
}
