/*
 * Connects a Client: clears Client.cancelled, starts a Worker thread, marks the client busy and
 * connecting, opens a link to the host and port and keeps its count as the session key. It then
 * starts the client's own thread and an OutgoingQueuePump thread and dispatches an event. On any
 * exception it waits 500 ms and, unless cancelled meanwhile, disconnects and reports to
 * Client.handler.
 */
package unnamed;

final class LoadTask implements Runnable {
	final Client owner;
	private final String host;
	private final int port;

	LoadTask(final Client owner, final String host, final int port) {
		this.owner = owner;
		this.host = host;
		this.port = port;
	}

	public final void run() {
		Client.cancelled = false;
		new Thread(new Worker(this)).start();
		this.owner.busy = true;
		Thread.currentThread().setPriority(1);
		this.owner.connecting = true;
		try {
			owner.link = new LoadRequest(this.host, this.port);
			owner.link = owner.link.open();
			this.owner.sessionKey = owner.link.count();
			this.owner.running = true;
			new Thread(owner).start();
			this.owner.updater = new Thread(new OutgoingQueuePump(this.owner));
			this.owner.updater.start();
			this.owner.startTime = System.currentTimeMillis();
			Client.dispatch(owner, new Event((byte) -27));
			this.owner.busy = false;
		} catch (final Exception ex) {
			try {
				Thread.sleep(500L);
			} catch (final InterruptedException ex2) {
			}
			if (Client.cancelled) {
				return;
			}
			if (Client.handler != null) {
				this.owner.disconnect();
				Client.handler.onFailure();
			}
		}
	}
}
