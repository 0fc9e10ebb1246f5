package unnamed;

/*
 * Watchdog of one connection attempt (LoadTask): when the socket is still not open after
 * the time limit, the attempt is cancelled and reported as failed.
 */
final class Worker implements Runnable {
    private static final long LIMIT_MS = 15000L;
    private final LoadTask task;

    Worker(LoadTask task) {
        this.task = task;
    }

    public final void run() {
        long start = System.currentTimeMillis();
        while (task.owner.busy && !Client.cancelled) {
            if (System.currentTimeMillis() - start > LIMIT_MS) {
                Client.cancelled = true;
                task.owner.disconnect();
                if (Client.handler != null) {
                    Client.handler.onFailure();
                }
                return;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
        }
    }
}
