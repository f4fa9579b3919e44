package imagesync.jobs;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import k.c0;

public final class ClientConfigurer implements Runnable {

	public final ImageSyncJobService service;

	public ClientConfigurer(ImageSyncJobService service) {
		this.service = service;
	}

	/**
	 * Builds the client off the main thread. Without an application context, client stays null.
	 */
	@Override public final void run() {
		final Context appContext = service.getApplicationContext();
		if (null != appContext) {
			// Takes the class-wide LOCK, the same lock that onStartJob and onStopJob use.
			synchronized (ImageSyncJobService.LOCK) {
				final c0.a builder = new c0.a();
				// Timeouts are in milliseconds, so the default connect timeout of 15000 is 15 s.
				builder.a(service.getConnectTimeout(), TimeUnit.MILLISECONDS);
				builder.c(service.getReadTimeout(), TimeUnit.MILLISECONDS);
				builder.d(service.getWriteTimeout(), TimeUnit.MILLISECONDS);
				builder.l = service.getProxy(appContext);
				builder.b(service.getCachePolicy(appContext));
				service.client = new c0(builder);
			}
		}
	}
}
