/*
 * Answers a state demand by re-broadcasting the service's state, which is true while its entity
 * field holds a loaded entity.
 */
package imagesync.jobs;

import app.plugin.sync.SyncReceiver;

public final class StateNotifier implements SyncReceiver.DemandCallback {

	public final ImageSyncJobService service;

	public StateNotifier(ImageSyncJobService service) {
		this.service = service;
	}

	@Override public final void onDemand() {
		SyncReceiver.broadcastStateChange(service, service.createResultBundle(service.entity));
	}
}
