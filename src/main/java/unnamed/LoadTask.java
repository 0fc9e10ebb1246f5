package unnamed;

final class LoadTask implements Runnable {
	final Client owner;
	private final String mapName;
	private final int mapId;

	LoadTask(final Client owner, final String mapName, final int mapId) {
		this.owner = owner;
		this.mapName = mapName;
		this.mapId = mapId;
	}

	public final void run() {
		Client.cancelled = false;
		new Thread(new Worker(this)).start();
		this.owner.busy = true;
		Thread.currentThread().setPriority(1);
		this.owner.connecting = true;
		try {
			Client.setRequest(owner, new LoadRequest(this.mapName, this.mapId));
			Client.setLoader(owner, Client.getLoader(owner).open());
			this.owner.sessionKey = Client.getLoader(owner).count();
			new Thread(Client.getReader(owner)).start();
			this.owner.updater = new Thread(new Updater(this.owner));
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
