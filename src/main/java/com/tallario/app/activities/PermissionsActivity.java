package com.tallario.app.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.tallario.app.R;
import com.google.android.material.snackbar.Snackbar;

import androidx.core.app.ActivityCompat;

import app.handlers.RequestPermissionsClickListener;
import app.handlers.GrantResultFilter;
import app.handlers.IndexMapper;
import app.handlers.PermissionDeniedFilter;
import app.handlers.ShowRationaleFilter;
import app.handlers.PermissionNameMapper;
import app.handlers.OpenSettingsClickListener;
import app.handlers.StringCastMapper;
import app.handlers.RuntimePermissionFilter;

import java8.util.stream.Collectors;
import java8.util.stream.IntStreams;
import java8.util.stream.RefStreams;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Gate screen that requests every permission declared in the manifest that is still missing, then
 * continues to AuthActivity once none remain denied.
 */
public class PermissionsActivity extends BaseActivity
{
	public static final List<String> LOCATION_PERMISSIONS = Arrays.asList(
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.ACCESS_COARSE_LOCATION
	);

	/**
	 * The permissions left out of the runtime request (see RuntimePermissionFilter): those
	 * granted at install, and storage, which the manifest asks for only on older systems.
	 */
	public static final Collection<String> permissions = Arrays.asList(
		Manifest.permission.INTERNET,
		Manifest.permission.ACCESS_NETWORK_STATE,
		Manifest.permission.RECEIVE_BOOT_COMPLETED,
		Manifest.permission.VIBRATE,
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.READ_EXTERNAL_STORAGE
	);

	/**
	 * Set just before opening the app settings, so the next onResume checks permissions again
	 * once.
	 */
	public boolean returnedFromSettings = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permissions);

		// test permissions
		checkPermissions();
	}

	@Override
	public void onResume() {
		super.onResume();

		// detect return of secondary prompt
		if (returnedFromSettings) {
			// Cleared before the recheck so that later resumes do not repeat it.
			returnedFromSettings = false;
			checkPermissions();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// 888 must match the request code used in requestRuntimePermissions; a result with null
		// arrays is ignored.
		if (requestCode == 888
			&& permissions != null && grantResults != null) {
			// Only indices present in both arrays are examined; for example, 3 names and 2 results
			// check indices 0 and 1.
			int minLen = Math.min(permissions.length, grantResults.length);

			// find all permissions that weren't granted by the user; an empty result produces none
			// and so goes straight to authentication
			List<String> deniedPerms = (List<String>) (List) IntStreams.range(0, minLen)
				.mapToObj(IndexMapper.INSTANCE)
				.filter(new GrantResultFilter(grantResults))
				.map(new PermissionNameMapper(permissions))
				.collect(Collectors.toList());

			if (deniedPerms.isEmpty()) {
				// all permissions were accepted
				goToAuth();
				return;
			}

			// configure the appropriate rationale explanation
			boolean shouldProvide = RefStreams.of(deniedPerms.toArray())
				.map(StringCastMapper.INSTANCE)
				.anyMatch(new ShowRationaleFilter(this));

			try {
				if (shouldProvide) {
					Snackbar snackbar = Snackbar.make(rootView,
						rootView.getResources().getText(R.string.permissions_snackbar_msg_grant), Snackbar.LENGTH_INDEFINITE);

					snackbar.setAction(snackbar.getContext().getText(R.string.permissions_snackbar_action_grant), new RequestPermissionsClickListener(this));

					snackbar.show();
				} else {
					Snackbar snackbar = Snackbar.make(rootView, rootView.getResources().getText(R.string.permissions_snackbar_msg_go_to_settings), Snackbar.LENGTH_INDEFINITE);
					snackbar.setAction(snackbar.getContext().getText(R.string.permissions_snackbar_action_go_to_settings), new OpenSettingsClickListener(this));
					snackbar.show();
				}
			} catch (Exception ignore) {
				// something went wrong; try final action
				if (shouldProvide) {
					// null makes the request re-read the full manifest list and filter it again.
					requestRuntimePermissions(null);
				} else {
					openAppSettings();
				}
			}
		}
	}

	public final void goToAuth() {
		launchActivity(AuthActivity.class, true, null);
	}

	public final void checkPermissions()
	{
		// check if any permissions are missing; then proceed to AuthActivity
		List<String> permissionList = (List<String>) (List) RefStreams.of(getRequestedPermissions())
			.filter(new PermissionDeniedFilter(this))
			.collect(Collectors.toList());

		// An empty list, including when the package lookup failed, goes straight to
		// authentication.
		if (permissionList.isEmpty()) {
			goToAuth();
			return;
		}

		// request the unhandled permissions as normal
		requestRuntimePermissions(permissionList.toArray(new String[0]));
	}

	public final void openAppSettings() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", getPackageName(), null));
		returnedFromSettings = true;
		startActivity(intent);
	}

	public final String[] getRequestedPermissions()
	{
		try {
			return getPackageManager().getPackageInfo(
				getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		}
		catch (PackageManager.NameNotFoundException ignore) {
			// cannot check app permissions
			return new String[] {};
		}
	}

	/** Request the permissions left after filtering */
	public final void requestRuntimePermissions(String[] requestedPermissions)
	{
		if (requestedPermissions == null) {
			requestedPermissions = getRequestedPermissions();
		}

		// filter the permissions to request
		String[] deniedPermissions = (String[]) ((List) RefStreams.of(requestedPermissions)
			.filter(RuntimePermissionFilter.INSTANCE)
			.collect(Collectors.toList()))
			.toArray(new String[0]);

		// request the permissions from the user
		if (deniedPermissions.length > 0) {
			ActivityCompat.requestPermissions(this, deniedPermissions, 888);
		}
		else {
			goToAuth();
		}
	}
}
