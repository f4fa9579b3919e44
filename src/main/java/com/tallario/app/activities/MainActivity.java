package com.tallario.app.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.TooltipCompat;
import androidx.fragment.app.FragmentTransaction;

import com.tallario.app.App;
import com.tallario.app.R;
import com.tallario.mobile.plugins.main.activities.DetailActivity;
import com.tallario.mobile.plugins.main.activities.SettingsOrderActivity;
import com.tallario.mobile.plugins.main.activities.SettingsProxyActivity;
import com.tallario.mobile.plugins.main.fragments.base.BaseRefreshablePluginFragment;
import com.tallario.mobile.plugins.main.sync.PluginSyncService;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.handlers.ArrayCreator;
import app.handlers.MainActivityRef;
import app.handlers.MainCallbackListener;
import app.handlers.MainSavedStateListener;
import app.handlers.MenuAccountClickListener;
import app.handlers.VehicleMapper;
import app.handlers.VinScannerClickListener;
import app.globals.AppGlobals;
import app.camera.overlay.prefs.Prefs;
import app.model.TimestampedEntity;
import app.dao.AppDataAccess;
import app.prefs.TokenState;
import app.prefs.UserConfigStore;
import app.order.dao.OrientationDaoImpl;
import app.guideline.model.GuidelineDescriptor;
import app.guideline.model.OrderRecord;
import app.guideline.model.OrderSummary;
import orders.dialogs.DeleteOrderDialog;
import orders.fragment.OrdersFragment;
import app.garnoria.ui.OrderListAdapter;
import plugin.order.list.adapter.BaseListAdapter;
import app.sync.SyncBroadcastReceiver;
import imagesync.jobs.ImageSyncJobService;
import app.plugin.sync.SyncReceiver;

import java8.util.stream.RefStreams;

/**
 * Main screen that hosts the orders list fragment, the delete dialog and the options menu, and
 * receives the list's item and load callbacks through DataListener.
 */
public class MainActivity extends BaseActivity implements BaseListAdapter.DataListener
{
	public static final int NO_RESULT = 0;

	public View progressLayout;
	public BaseRefreshablePluginFragment pluginFragment;
	public DeleteOrderDialog deleteDialog;

	// toolbar items
	public MenuItem accountItem;
	public MenuItem orderItem;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// custom action bar logo
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// show home and the custom view, hide the title
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME, ActionBar.DISPLAY_SHOW_HOME);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);

			View view = LayoutInflater.from(actionBar.getThemedContext())
				.inflate(R.layout.actionbar_logo, null, false);

			actionBar.setCustomView(view);
		}

		// progress layout, hidden initially
		progressLayout = findViewById(R.id.activity_main_progress_layout);
		if (progressLayout != null) {
			progressLayout.setVisibility(View.GONE);
		}

		// notify the ImageSyncJobService
		ImageSyncJobService.sendDemandState(getApplicationContext());

		// VIN scan floating action button click listener
		FloatingActionButton fab = findViewById(R.id.activity_main_floating_action_button);
		if (fab != null) {
			fab.setOnClickListener(new VinScannerClickListener(this));
		}

		// load the plugin fragment
		getResources().getString(R.string.list_plugin_fragments_orders_title);

		// The adapter and fragment hold references to each other, and the fragment's listener routes
		// onItemSelected, onItemsChanged and onDataLoaded back to this activity.
		BaseRefreshablePluginFragment fragment = new OrdersFragment();
		(fragment.loader = new OrderListAdapter(this)).listener = fragment;
		// pluginFragment must be assigned before refreshOrders runs below; while it is null,
		// refreshOrders and applySearchQuery do nothing.
		pluginFragment = fragment;
		fragment.listener = this;

		// add the fragment (operation 1) without allowing it on the back stack
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.activity_main_fragment_container, pluginFragment, pluginFragment.getTag());
		transaction.disallowAddToBackStack();
		transaction.commit();

		// initialize dialogs
		deleteDialog = new DeleteOrderDialog(this);
		deleteDialog.listener = new MainActivityRef(this);

		refreshOrders();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// inflate the options menu from XML
		getMenuInflater().inflate(R.menu.menu_main, menu);

		// initiate a Search Action View
		MenuItem menuItem = menu.findItem(R.id.menu_search);
		if (menuItem != null) {
			final SearchView searchView = (SearchView)menuItem.getActionView();
			if (searchView != null) {
				menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {
						return true;
					}
					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {
						// Collapsing the search view passes a null query, which clears the filter
						// and reloads the full list.
						applySearchQuery(MainActivity.this, null);
						return true;
					}
				});
				// Both submit and every text change apply the query, so each keystroke triggers a
				// reload.
				searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
					public String pendingQuery;
					public String queryText;
					@Override
					public boolean onQueryTextSubmit(String newText)
					{
						pendingQuery = newText;
						applySearchQuery(MainActivity.this, newText);
						return true;
					}
					@Override
					public boolean onQueryTextChange(String newText)
					{
						queryText = newText;
						applySearchQuery(MainActivity.this, newText);
						return true;
					}
				});
			}
		}

		// account action view click listener and tooltip
		accountItem = menu.findItem(R.id.menu_account);
		if (accountItem != null) {
			View actionView = accountItem.getActionView();
			if (actionView != null) {
				actionView.setOnClickListener(new MenuAccountClickListener(menu));
				TooltipCompat.setTooltipText(actionView, accountItem.getTitle());
			}
		}

		// configure the order config item visibility
		orderItem = menu.findItem(R.id.menu_order);

		// configure the auto export toggle
		MenuItem autoExportItem = menu.findItem(R.id.menu_auto_export);
		if (autoExportItem != null) {
			// When the preference is absent, the toggle is shown and editable.
			boolean userConfigEditable = Prefs.getBoolean("PREF_USER_CONFIG_AUTO_EXPORT_EDITABLE", true);

			autoExportItem.setVisible(userConfigEditable);
			autoExportItem.setEnabled(userConfigEditable);

			autoExportItem.setChecked(AppDataAccess.isAutoExportEnabled());
		}

		// Both menu items may still be null on the first onResume, so the badge update runs again
		// here once the menu exists.
		updateMenuBadges();

		return super.onCreateOptionsMenu(menu);
	}

	/** Apply a search filter to the order list */
	public static void applySearchQuery(MainActivity context, String query) {
		if (context.pluginFragment != null) {
			// An empty string is treated like null, so clearing the search field shows all orders.
			boolean hasQuery = (query != null && !query.isEmpty());
			context.pluginFragment.loaderParams =
				new OrderListAdapter.OrderQuery(hasQuery ? query : null);
			context.refreshOrders();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// launch a different activity depending on the selected item
      int id = item.getItemId();

      if (id == R.id.menu_account) {
			launchActivityAnimated(SettingsAccountActivity.class, true, R.anim.slide_right_in, R.anim.slide_right_out);
		}
		else if (id == R.id.menu_order) {
			startActivity(new Intent(this, SettingsOrderActivity.class));
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
		else if (id == R.id.menu_proxy) {
			startActivity(new Intent(this, SettingsProxyActivity.class));
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
		else if (id == R.id.menu_about) {
			launchActivityAnimated(AboutActivity.class, false, R.anim.slide_right_in, R.anim.slide_right_out);
		}
		else if (id == R.id.menu_auto_export) {
			// Checkable options menu items do not toggle themselves, so the new state is the
			// inverse of the current one.
			boolean checked = !item.isChecked();
			item.setChecked(checked);
			AppDataAccess.setAutoExportEnabled(checked);
		}

		// Every item, handled or not, is also passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemSelected(TimestampedEntity data)
	{
		if (deleteDialog != null) {
			// Assumes the list only delivers OrderSummary items; any other entity type throws
			// ClassCastException.
			OrderSummary order = (OrderSummary)data;
			deleteDialog.order = order;
			TextView orderIdView = deleteDialog.titleView;
			if (orderIdView != null) {
				orderIdView.setText(order.orderId);
			}
			deleteDialog.show();
		}
	}

	@Override
	public void onItemsChanged(TimestampedEntity data, TimestampedEntity[] filter)
	{
		OrderSummary order = (OrderSummary)data;
		// An order with no originals opens the camera with orientation -1; otherwise the detail
		// screen opens.
		if (order.originals <= 0) {
			// launch SmartCameraActivity to capture orientation images
			SmartCameraActivity.launch(this, order.orderId, -1);
		} else {
			// launch view Orientation Images of selected order
			DetailActivity.launch(this, order.orderId);
		}
	}

	@Override
	public void onDataLoaded()
	{
		if (pluginFragment != null) {
			pluginFragment.setRefreshing(false);
		}
	}

	/** Add a new order using the specified descriptors */
	public final boolean addOrder(String vin, GuidelineDescriptor[] descriptors)
	{
		// create new default orientations (empty) based on the descriptors
		String locationId = UserConfigStore.getLocationId();
		String guidelineId = AppDataAccess.getGuidelineId();
		// The same VIN, location id and guideline id are passed for every descriptor.
		OrderRecord[] orientations = RefStreams.of(descriptors)
			.map(new VehicleMapper(vin, locationId, guidelineId))
			.toArray(ArrayCreator.INSTANCE);

		// add them to our DAO
		boolean success = false;
		// Any exception from the insert makes this return false, and the list is not refreshed.
		try {
			((OrientationDaoImpl) AppDataAccess.getOrientationDao())
				.insertAll(orientations);
			success = true;
		} catch (Exception e) {
			success = false;
		}
		// Because of short-circuit evaluation, the refresh runs only after a successful insert; it
		// is false when there is no fragment to refresh.
		return (success && refreshOrders());
	}

	public final void addVehicle(String vin)
	{
		// A cancelled scan reaches this method with null and nothing happens.
		if (vin == null) {
			return;
		}

		// get the "default" order type, ie. the combination of descriptors
		GuidelineDescriptor[] descriptors = AppDataAccess.getOrderConfigs();
		// A missing or empty configuration shows a warning but still creates the order, using the
		// default combinations.
		if (descriptors == null || descriptors.length <= 0) {
			// create default product order combination
			Toast.makeText(AppGlobals.appContext, R.string.dialog_add_error_order_config, Toast.LENGTH_LONG).show();
			descriptors = AppDataAccess.createDefaultCombinations();
		}

		if (!addOrder(vin, descriptors)) {
			// show error message
			Toast.makeText(AppGlobals.appContext, R.string.dialog_add_error, Toast.LENGTH_LONG).show();
		} else {
			// look up the newly added order
			OrderSummary order = AppDataAccess.findOrderById(vin);
			if (order == null) return;

			// get the orientations of the new order
			OrderRecord[] orientations = AppDataAccess.getOrientations(vin);
			if (orientations == null) return;

			// open the capture or detail screen for the new order
			onItemsChanged(order, orientations);
		}
	}

	/** Update the menu badges */
	public final void updateMenuBadges()
	{
		boolean isSignedIn = TokenState.hasToken();

		if (accountItem != null) {
			View count = accountItem.getActionView().findViewById(R.id.menu_item_layout_account_badge);
			if (count != null) {
				// The badge is visible only while no token is stored, which prompts the user to
				// sign in.
				count.setVisibility(isSignedIn ? View.GONE : View.VISIBLE);
			}
		}

		if (orderItem != null) {
			orderItem.setVisible(AppDataAccess.isConfigEditable());
		}
	}

	@Override
	public void onPause() {
		// ensure the broadcast receivers are unregistered
		SyncBroadcastReceiver.unregister(this);
		SyncReceiver.unregisterSync(this);

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// register for broadcast receivers
		SyncBroadcastReceiver.register(this, new MainCallbackListener(this));
		SyncReceiver.registerSync(this, new MainSavedStateListener(this));

		// schedule sync tasks
		PluginSyncService.scheduleSync(this);

		updateMenuBadges();
	}

	@Override
	@SuppressLint("MissingSuperCall")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean handled = false;

		switch (requestCode) {
			case 2222: {
				handled = handleScanResult(resultCode, data);
				break;
			}

			case 5000: {
				handled = handleCameraResult(resultCode, data);
				break;
			}

			case 5005: {
				// if callback exists, handle selected orientation
				String id = (requestCode == 5005 && data != null ? data.getStringExtra("com.tallario.mobile.EXTRA_REQUEST_ID") : null);
				if (id != null) {
					DetailActivity.launch(this, id);
					handled = true;
				}

				break;
			}
		}

		// intercept result if it was not handled
		if (!handled) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** Process the result of the barcode scanner */
	public final boolean handleScanResult(int resultCode, Intent data)
	{
		switch (resultCode) {
			case Activity.RESULT_OK: {
				// capture the barcode scan result
				String vin = (data != null ? data.getStringExtra("EXTRA_RESULT") : null);
				// An empty or missing scan result counts as handled, and no order is added.
				if (vin == null || vin.isEmpty()) {
					return true;
				}

				// get last known location
				App.getLastKnownLocation();

				// add the vehicle and launch the SmartCameraActivity flow
				addVehicle(vin);
				// Returns false after adding, so the superclass also receives this result.
				return false;
			}

			case Activity.RESULT_CANCELED: {
				addVehicle(null);
				return true;
			}
		}

		return false;
	}

	/** Process the result of the SmartCameraActivity */
	public final boolean handleCameraResult(int resultCode, Intent data)
	{
		// refresh the fragment when the SmartCameraActivity was cancelled
		if (resultCode == Activity.RESULT_CANCELED) {
			// A cancelled camera returns false after the refresh, so the result still reaches the
			// superclass.
			refreshOrders();
		}

		if (resultCode == 500) {
			// the request id is required to restart the SmartCameraActivity
			String requestId = (data != null ? data.getStringExtra("com.tallario.mobile.EXTRA_REQUEST_ID") : null);
			if (requestId == null) {
				return false;
			}

			// launch the SmartCameraActivity directly
			int selectedOrientation = data.getIntExtra("com.tallario.mobile.EXTRA_REQUEST_SELECTED", -1);
			SmartCameraActivity.launch(this, requestId, selectedOrientation);
			return true;
		}

		return false;
	}

	/** Refresh the plugin fragment with the latest plugin */
	public final boolean refreshOrders()
	{
		if (pluginFragment != null) {
			// true means a load was started, not that it finished; onDataLoaded later stops the
			// refresh indicator.
			pluginFragment.startLoad();
			return true;
		}

		return false;
	}
}
