package app.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.mobile.core.util.Checks;

import e.f.a.b.c.j.k.a0;
import e.f.a.b.c.j.k.b0;
import e.f.a.b.c.j.k.d0;
import e.f.a.b.c.j.k.e0;
import e.f.a.b.c.j.k.f0;
import e.f.a.b.c.j.k.g_2;
import e.f.a.b.c.j.k.j_2;
import e.f.a.b.c.j.k.m_2;
import e.f.a.b.c.j.k.q;
import e.f.a.b.c.j.k.r0;
import e.f.a.b.g.e.u;
import e.f.a.b.h.i_2;
import e.f.a.b.h.k_2;

import java.util.Objects;

/**
 * Saves the last known location, then registers the tracker's current callback for continuous
 * updates on the main looper.
 */
public final class LastLocationCallback implements OnSuccessListener<Location> {

    public final LocationTracker tracker;

    public LastLocationCallback(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onSuccess(Location location) {
        LocationTracker tracker = this.tracker;
        // A null last location saves nothing, but registration for updates still goes ahead.
        tracker.saveLocation(location);
        FusedLocationProviderClient fusedLocationProviderClient = tracker.fusedClient;
        LocationRequest locationRequest = tracker.locationRequest;
        // This reads the callback set at run time, not the one present when startUpdates queued
        // this listener; a callback already cleared by stopUpdates is rejected by the null check
        // below.
        LocationCallback locationCallback = tracker.locationCallback;
        Looper looper = Looper.getMainLooper();
        Objects.requireNonNull(fusedLocationProviderClient);
        // Registers the location callback for continuous updates on the main looper
        u requestInternal = new u(locationRequest, u.p, null, false, false, false, null, false, false, null, Long.MAX_VALUE);
        // Falls back to the calling thread's looper only if no main looper is returned; that
        // thread must have called Looper.prepare().
        if (looper == null) {
            Checks.checkState(Looper.myLooper() != null,
                    "Can't create handler inside thread that has not called Looper.prepare()");
            looper = Looper.myLooper();
        }
        String simpleName = LocationCallback.class.getSimpleName();
        Checks.checkNotNull(locationCallback, "Listener must not be null");
        Checks.checkNotNull(looper, "Looper must not be null");
        Checks.checkNotNull(simpleName, "Listener type must not be null");
        // The holder, the register call and the unregister call all wrap the same callback, so
        // removing updates by that callback matches this registration.
        j_2 listenerHolder = new j_2<>(looper, locationCallback, simpleName);
        k_2 unregisterCall = new k_2(fusedLocationProviderClient, listenerHolder);
        i_2 registerCall = new i_2(fusedLocationProviderClient, unregisterCall, locationCallback, null, requestInternal, listenerHolder);
        m_2 registration = new m_2<>(null);
        registration.a = registerCall;
        registration.b = unregisterCall;
        registration.c = listenerHolder;
        Checks.checkArgument(true, "Must set register function");
        Checks.checkArgument(registration.b != null, "Must set unregister function");
        Checks.checkArgument(registration.c != null, "Must set holder");
        j_2.a listenerKey = registration.c.c;
        Checks.checkNotNull(listenerKey, "Key must not be null");
        j_2 registeredHolder;
        e0 registerMethod = new e0(registration, registeredHolder = registration.c, null, true);
        q unregisterMethod = new f0(registration, listenerKey);
        Runnable onSuspended = d0.e;
        // Both checks reject a listener that was released between building the holder and queuing
        // the registration.
        Checks.checkNotNull(registeredHolder.c, "Listener has already been released.");
        Checks.checkNotNull(unregisterMethod.a, "Listener has already been released.");
        g_2 apiManager = fusedLocationProviderClient.j;
        Objects.requireNonNull(apiManager);
        TaskCompletionSource<Void> completionSource = new TaskCompletionSource<>();
        r0 listenerRegistration = new r0(new b0(registerMethod, unregisterMethod, onSuspended), completionSource);
        Handler handler = apiManager.j;
        // This runs on AsyncTask.THREAD_POOL_EXECUTOR, so registration is handed to the API
        // manager's handler as a message; nothing here waits on completionSource.
        handler.sendMessage(handler.obtainMessage(8, new a0(listenerRegistration, apiManager.f.get(), fusedLocationProviderClient)));
    }
}
