/*
 * Builds the OkHttp client that uploads use and stores it in the service's client field. Timeouts
 * in milliseconds, the proxy and the proxy authenticator all come from the service's overridable
 * getters. ImageSyncJobService runs it directly from onCreate, on the calling thread.
 */
package imagesync.jobs;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class ClientConfigurer implements Runnable {

	public final ImageSyncJobService service;

	public ClientConfigurer(ImageSyncJobService service) {
		this.service = service;
	}

	/**
	 * Builds the client. Without an application context, client stays null.
	 */
	@Override public final void run() {
		final Context appContext = service.getApplicationContext();
		if (null != appContext) {
			// Built under the same static LOCK that onStartJob and onStopJob take, so the
			// assignment does not interleave with them.
			synchronized (ImageSyncJobService.LOCK) {
				final OkHttpClient.Builder builder = new OkHttpClient.Builder();
				builder.connectTimeout(service.getConnectTimeout(), TimeUnit.MILLISECONDS);
				builder.readTimeout(service.getReadTimeout(), TimeUnit.MILLISECONDS);
				builder.writeTimeout(service.getWriteTimeout(), TimeUnit.MILLISECONDS);
				builder.proxy(service.getProxy(appContext));
				builder.proxyAuthenticator(service.getProxyAuthenticator(appContext));
				service.client = builder.build();
			}
		}
	}
}
