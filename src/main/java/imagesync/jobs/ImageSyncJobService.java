/*
 * Runs queued image uploads as a JobScheduler job. onStartJob starts an UploadTask that keeps
 * loading the next entity through the subclass's loadEntity, posts its image as a multipart form
 * to getUploadUrl, and reports each outcome through onImageStored or onImageUploadFailed. For cut
 * images the server's base64 response is saved as a JPEG under getImageDir, unless the service is
 * upload-only. The current entity sits in entity, guarded by stateLock, and the one tracked task
 * sits in the static runningTask, guarded by the static LOCK. State changes go out through
 * SyncReceiver as a boolean extra that is true while an entity is loaded, and SyncJobScheduler
 * queues the job unless one for the same service is already pending.
 */
package imagesync.jobs;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Base64;

import com.tallario.mobile.plugin.sync.entities.BaseImageSyncEntity;
import com.tallario.mobile.plugin.types.CutType;

import app.plugin.sync.SyncReceiver;
import app.sync.VehicleImageSyncEntity;

import java8.util.stream.RefStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Authenticator;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Subclasses supply the entities, image bytes, upload URL and result callbacks; at runtime each
 * entity must be a VehicleImageSyncEntity, since uploadImage casts to it.
 */
public abstract class ImageSyncJobService<T extends BaseImageSyncEntity> extends JobService {

	/**
	 * Set serviceClass, and listener if wanted, before calling schedule; serviceClass names the
	 * concrete JobService the job targets.
	 */
	public static class SyncJobScheduler {

		public Class<?> serviceClass;

		/**
		 * Returns false when there is no JobScheduler, when a job with the fixed id is already
		 * pending for this same component, or when the system rejects the job; it returns true
		 * only on RESULT_SUCCESS.
		 */
		public boolean schedule(Context context) {
			final JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			if (null == scheduler) return false;
			final ComponentName component = new ComponentName(context, serviceClass);
			// Both filters must match, so only a pending job for this component counts as a
			// duplicate.
			final long count = RefStreams.of(scheduler.getAllPendingJobs().toArray(new JobInfo[]{}))
					.filter(JobIdMatcher.INSTANCE)
					.filter(new ServiceMatcher(component))
					.count();
			// Already pending for this service
			if (0 < count) return false;
			final JobInfo.Builder builder = new JobInfo.Builder(7628364, component);
			// The network requirement, exponential backoff starting at 1000 ms and persistence
			// across reboots are set only when a listener is assigned.
			if (null != listener) {
				builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
				       .setBackoffCriteria(1000, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
				       .setPersisted(true);
			}
			final JobInfo jobInfo = builder.build();
			return null != jobInfo && scheduler.schedule(jobInfo) == JobScheduler.RESULT_SUCCESS;
		}

		public interface Listener {
		}

		public Listener listener;
	}

	/**
	 * Runs the upload loop off the main thread, and its result decides the jobFinished call in
	 * onPostExecute.
	 */
	public static class UploadTask<T extends BaseImageSyncEntity> extends AsyncTask<Void, Void, UploadTask.UploadResult> {

		@SuppressLint("StaticFieldLeak")
		public final ImageSyncJobService<T> service;
		public final JobParameters jobParameters;

		public static class UploadResult {

			public final int total;
			public final int uploaded;
			public final int failed;

			public UploadResult(int total, int uploaded, int failed) {
				this.total = total;
				this.uploaded = uploaded;
				this.failed = failed;
			}
		}

		public UploadTask(ImageSyncJobService<T> service, JobParameters jobParameters) {
			this.service = service;
			this.jobParameters = jobParameters;
		}

		@Override public UploadResult doInBackground(Void[] params) {
			// One ticket per run: every request in this loop carries the same timestamp in its
			// Ticket header, as year, month and day, a dash, then hour, minute and second.
			final String ticket = DateFormat.format("yyyyMMdd-HHmmss", new Date()).toString();
			int total = 0;
			int failed = 0;
			// The loop ends only when the task is cancelled, the 1.5-second reachability probe
			// fails, or loadEntity returns null; refreshEntity stores each loaded entity in
			// service.entity before the body reads it.
			while (!isCancelled() && hasNetwork() && service.refreshEntity()) {
				// Holding stateLock keeps entity from being replaced by another refreshEntity call
				// between the broadcast, the upload and the callback.
				synchronized (service.stateLock) {
					SyncReceiver.broadcastStateChange(service.getApplicationContext(), service.createResultBundle(service.entity));
					final String fileName = uploadImage(service, service.entity, ticket);
					// Only null counts as a failure; an empty string is success and is passed on
					// to onImageStored.
					if (null == fileName) {
						service.onImageUploadFailed(service.entity);
						failed++;
					} else {
						service.onImageStored(service.entity, fileName);
					}
				}
				total++;
			}
			// Example: four entities, one of which returns null, give UploadResult(4, 3, 1).
			return new UploadResult(total, total - failed, failed);
		}

		/**
		 * AsyncTask calls onCancelled instead of this for a cancelled task, so a cancelled run
		 * sends neither this broadcast nor jobFinished.
		 */
		@Override public void onPostExecute(UploadResult uploadRes) {
			SyncReceiver.broadcastStateChange(service.getApplicationContext(), service.createResultBundle(null));
			// Asks for a reschedule, with the backoff set in SyncJobScheduler, when at least one
			// upload failed.
			service.jobFinished(jobParameters, 0 < uploadRes.failed);
		}
	}

	public static final String TAG = ImageSyncJobService.class.getSimpleName();

	/**
	 * Static, so it covers runningTask and client building across every service instance in the
	 * process.
	 */
	public static final Object LOCK = new Object();

	/**
	 * Every access in this class holds LOCK.
	 */
	public static UploadTask<?> runningTask = null;

	public final Object stateLock = new Object();

	/**
	 * Replaced by each refreshEntity call, and set to null when a load finds nothing.
	 */
	public T entity = null;

	/**
	 * uploadImage uses this with no null check; if it was never set, the call throws inside its
	 * try and the upload counts as failed.
	 */
	public OkHttpClient client = null;

	// Reachability check: opens a TCP connection to a public DNS server (the system properties
	// tallario.probe.host and tallario.probe.port point it elsewhere).
	public static boolean hasNetwork() {
		try {
			final Socket socket = new Socket();
			// Blocks for up to 1500 ms, so it must run off the main thread, as doInBackground
			// does; Integer.getInteger falls back to 53 when the property is absent or not a
			// number.
			socket.connect(new InetSocketAddress(System.getProperty("tallario.probe.host", "8.8.8.8"),
					Integer.getInteger("tallario.probe.port", 53)), 1500);
			socket.close();
			return true;
		} catch (IOException ex) {
			return false;
		}
	}

	public static void sendDemandState(Context context) {
		// Uses the same action and category that the filter registered in onCreate matches.
		final Intent intent = new Intent("com.tallario.mobile.plugin.sync.broadcasting.SyncBroadcastReceiver.ACTION_DEMAND_STATE");
		intent.addCategory("com.tallario.mobile.plugin.sync.broadcasting.SyncBroadcastReceiver.CATEGORY_DEMAND");
		context.sendBroadcast(intent);
	}

	@Override public void onCreate() {
		super.onCreate();
		final StateNotifier notifier = new StateNotifier(this);
		final String name = getClass().getName();
		// unregisterJobSync runs before the new registration, and the new receiver and notifier
		// are stored under the concrete class name.
		SyncReceiver.unregisterJobSync(this);
		final SyncReceiver receiver = new SyncReceiver();
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.tallario.mobile.plugin.sync.broadcasting.SyncBroadcastReceiver.ACTION_DEMAND_STATE");
		filter.addCategory("com.tallario.mobile.plugin.sync.broadcasting.SyncBroadcastReceiver.CATEGORY_DEMAND");
		filter.setPriority(1000);
		registerReceiver(receiver, filter);
		SyncReceiver.receivers.put(name, receiver);
		SyncReceiver.demandCallbacks.put(name, notifier);
		// The client is built before any job starts, so the first upload always has it.
		new ClientConfigurer(this).run();
	}

	/**
	 * When true, requests carry an upload_only field and the server's response image is not saved.
	 */
	public abstract boolean isUploadOnly();

	/**
	 * When false, images whose cut type is NONE are not uploaded at all.
	 */
	public boolean isOriginalQuality() {
		return false;
	}

	// Returns the stored path, "" when nothing has to be stored, or null when the upload failed.
	public static String uploadImage(ImageSyncJobService<?> service, BaseImageSyncEntity entity, String ticket) {
		final String name;
		final Uri imagePath;
		final MediaType contentType;
		final Bitmap.CompressFormat compressFormat;
		// The cast sits outside the try, so an entity of any other type throws out of this method.
		final VehicleImageSyncEntity vieItem = (VehicleImageSyncEntity) entity;
		// Example: with isOriginalQuality false and cut type NONE the method returns "" and sends
		// no request; with original quality or any other cut type it goes on to upload.
		if (!service.isOriginalQuality() && vieItem.image.cutType == CutType.NONE) {
			name = "";
		} else {
			name = null;
		}
		if (null != name) {
			return name;
		}
		final String source = vieItem.image.getOriginal();
		imagePath = Uri.parse(source);
		// Always image/jpeg and JPEG, whatever the source image is.
		contentType = MediaType.get("image/" + "JPEG".toLowerCase());
		compressFormat = Bitmap.CompressFormat.valueOf("JPEG");
		final String filename = VehicleImageSyncEntity.buildFileName("-", vieItem.image, compressFormat);
		final byte[] imageBytes = service.readImageBytes(service.getApplicationContext(), imagePath);
		// Null bytes skip the request and fall through to return null, which counts as a failure.
		if (null != imageBytes) {
			final Request.Builder requestBuilder;
			final Request request;
			final RequestBody requestBody = RequestBody.create(imageBytes, contentType);
			final MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
			multipartBuilder.setType(MultipartBody.FORM);
			multipartBuilder.addFormDataPart("image", filename, requestBody);
			final HashMap<String, String> parameters = new HashMap<String, String>();
			for (Map.Entry<String, String> param : parameters.entrySet()) {
				multipartBuilder.addFormDataPart(param.getKey(), param.getValue());
			}
			final HashMap<String, String> fields = new HashMap<String, String>();
			// The cut type is always sent; location, guideline and geo stamp are sent only when
			// non-null, and override only when true.
			fields.put(VehicleImageSyncEntity.cutTypeParameter, String.valueOf(vieItem.image.cutType.getParameter()));
			if (null != vieItem.image.locationId) {
				fields.put(VehicleImageSyncEntity.locationParameter, String.valueOf(vieItem.image.locationId));
			}
			if (null != vieItem.image.guidelineId) {
				fields.put(VehicleImageSyncEntity.guidelineParameter, String.valueOf(vieItem.image.guidelineId));
			}
			if (null != vieItem.image.geoStamp) {
				fields.put(VehicleImageSyncEntity.geoStampParameter, String.valueOf(vieItem.image.geoStamp));
			}
			if (vieItem.image.override) {
				fields.put(VehicleImageSyncEntity.overrideParameter, String.valueOf(true));
			}
			for (Map.Entry<String, String> field : fields.entrySet()) {
				multipartBuilder.addFormDataPart(field.getKey(), field.getValue());
			}
			if (service.isUploadOnly()) {
				multipartBuilder.addFormDataPart("upload_only", String.valueOf(true));
			}
			final MultipartBody requestBodies = multipartBuilder.build();
			requestBuilder = new Request.Builder();
			requestBuilder.url(service.getUploadUrl());
			requestBuilder.post(requestBodies);
			// header() replaces earlier values with the same name, so a Ticket entry from
			// getHeaders would replace this one; entries with a null name or value are skipped.
			requestBuilder.addHeader("Ticket", ticket);
			for (Map.Entry<String, String> header : service.getHeaders().entrySet()) {
				final String headerName = header.getKey();
				final String headerValue = header.getValue();
				if (null != headerName && null != headerValue) {
					requestBuilder.header(headerName, headerValue);
				}
			}
			for (Map.Entry<String, String> extra : new HashMap<String, String>().entrySet()) {
				final String headerName = extra.getKey();
				final String headerValue = extra.getValue();
				if (null != headerName && null != headerValue) {
					requestBuilder.header(headerName, headerValue);
				}
			}
			request = requestBuilder.build();
			// The response is closed on every return, so its connection goes back to the pool.
			try (final Response response = service.client.newCall(request).execute()) {
				// isSuccessful covers status codes 200 to 299; any other status returns null.
				if (response.isSuccessful()) {
					// A NONE cut type only gets this far with original quality, and then there is
					// nothing to save.
					if (vieItem.image.cutType == CutType.NONE) {
						return "";
					} else {
						final ResponseBody imageBase64Data = response.body();
						if (null != imageBase64Data) {
							if (!service.isUploadOnly()) {
								// saveImage reads the body before try-with-resources closes the
								// response, so this call has to stay inside the block.
								return service.saveImage(imageBase64Data, entity.getSyncImageFileName(Bitmap.CompressFormat.JPEG));
							} else {
								return "";
							}
						} else {
							return null;
						}
					}
				} else {
					return null;
				}
			} catch (Exception exception) {
				// Any exception during the call or while saving, including a missing client, turns
				// into null.
				return null;
			}
		}
		return null;
	}

	@Override public void onDestroy() {
		SyncReceiver.unregisterJobSync(this);
		super.onDestroy();
	}

	@Override public boolean onStartJob(JobParameters jobParameters) {
		synchronized (LOCK) {
			// Returning false when loadEntity finds nothing tells JobScheduler the job is already
			// done.
			if (!refreshEntity()) return false;
			if (null != runningTask) {
				// cancel(false) only flags the older task: it stops at its next loop check, after
				// its current upload, and skips its jobFinished call.
				runningTask.cancel(false);
				runningTask = null;
			}
			runningTask = new UploadTask<>(this, jobParameters);
			try {
				// AsyncTask.execute must be called on the main thread, where onStartJob runs.
				runningTask.execute();
			} catch (Exception e) {
				runningTask = null;
				// If execute throws, the idle state is broadcast right away.
				SyncReceiver.broadcastStateChange(getApplicationContext(), createResultBundle(null));
			}
			// Returning true tells JobScheduler that the work goes on until the task calls
			// jobFinished.
			return true;
		}
	}

	/**
	 * Flags the task as cancelled without interrupting it, broadcasts the idle state and returns
	 * true so JobScheduler reschedules the job.
	 */
	@Override public boolean onStopJob(JobParameters jobParameters) {
		synchronized (LOCK) {
			if (null != runningTask) {
				runningTask.cancel(false);
				runningTask = null;
			}
		}
		SyncReceiver.broadcastStateChange(getApplicationContext(), createResultBundle(null));
		return true;
	}

	/**
	 * Returning null marks that entity's upload as failed.
	 */
	public abstract byte[] readImageBytes(Context context, Uri imageUri);

	/**
	 * saveImage writes here; the directory must already exist, or nothing is saved.
	 */
	public File getImageDir(Context context) {
		return context.getFilesDir();
	}

	/**
	 * All three timeouts are in milliseconds (15 s to connect, 10 s each to read and write), read
	 * by ClientConfigurer when it builds the client.
	 */
	public int getConnectTimeout() {
		return 15000;
	}

	public int getReadTimeout() {
		return 10000;
	}

	public int getWriteTimeout() {
		return 10000;
	}

	public abstract T loadEntity();

	/**
	 * A null proxy leaves the choice to OkHttp's proxy selector.
	 */
	public Proxy getProxy(Context context) {
		return null;
	}

	public Authenticator getProxyAuthenticator(Context context) {
		return Authenticator.NONE;
	}

	/**
	 * Entries are applied to each request after the Ticket header.
	 */
	public Map<String, String> getHeaders() {
		return new HashMap<>();
	}

	public abstract String getUploadUrl();

	public abstract void onImageUploadFailed(T entity);

	/**
	 * fileName is the saved file's absolute path, or an empty string when nothing was stored.
	 */
	public abstract void onImageStored(T entity, String fileName);

	public final boolean refreshEntity() {
		synchronized (stateLock) {
			// A null load also clears entity, so after the loop ends this way entity is null.
			return (entity = loadEntity()) != null;
		}
	}

	public final String saveImage(ResponseBody imageBase64Data, String imageName) {
		// The whole body is read as base64 image data and re-encoded as JPEG at quality 80 (the
		// clamp to 0–100 leaves 80 as it is); the result is null when the directory is null,
		// missing or not a directory, when compress fails, or on an IOException.
		try {
			final byte[] decoded = Base64.decode(imageBase64Data.string(), Base64.DEFAULT);
			final Bitmap sourceBitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
			final File deviceImageDir = getImageDir(getApplicationContext());
			if (null != deviceImageDir) {
				if (deviceImageDir.exists()) {
					if (deviceImageDir.isDirectory()) {
						final File imageFile = new File(deviceImageDir, imageName);
						// Any existing file with this name is overwritten; the file is closed before
						// its path is returned.
						try (final FileOutputStream fos = new FileOutputStream(imageFile)) {
							final int DEFAULT_QUALITY = 80;
							if (sourceBitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, DEFAULT_QUALITY)), fos)) {
								return imageFile.getAbsolutePath();
							}
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Bundle createResultBundle(T entity) {
		final Bundle resultBundle = new Bundle();
		// True exactly when an entity is passed, so passing null reports that no upload is in
		// progress.
		resultBundle.putBoolean("com.tallario.mobile.plugin.sync.broadcasting.SyncBroadcastReceiver.EXTRA_STATE", null != entity);
		return resultBundle;
	}
}
