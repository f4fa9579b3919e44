/*
 * Carries a result callback across process boundaries as a Parcelable. Writing it puts a binder
 * into the parcel, and reading it back gives an IResultReceiver handle to that binder. On the
 * writing side the binder is a LocalStub whose send forwards to onResult, so a subclass that
 * overrides onResult gets results sent through the parceled copy.
 */
package app.result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.IResultReceiver;

@SuppressLint({"BanParcelableUsage"})
public class ResultReceiver implements Parcelable {
    // Rebuilds instances from a parcel, and each one goes through the Parcel constructor.
    public static final Parcelable.Creator<ResultReceiver> CREATOR = new Parcelable.Creator<ResultReceiver>() {

        @Override
        public ResultReceiver createFromParcel(Parcel parcel) {
            return new ResultReceiver(parcel);
        }

        @Override
        public ResultReceiver[] newArray(int i) {
            return new ResultReceiver[i];
        }
    };
    // Set from the parcel in the constructor, and null when the parcel held no binder;
    // writeToParcel fills it with a LocalStub if it is still null.
    public IResultReceiver receiver;

    public ResultReceiver(Parcel parcel) {
        IBinder binder = parcel.readStrongBinder();
        IResultReceiver remote;
        if (binder == null) {
            remote = null;
        } else {
            // Use the local implementation when in the same process, otherwise wrap the binder in a proxy
            remote = IResultReceiver.Stub.asInterface(binder);
        }
        this.receiver = remote;
    }

    // Empty by default; subclasses handle delivered results here.
    public void onResult(int resultCode, Bundle resultData) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The lock makes concurrent writes create only one LocalStub, so every parcel written from
        // this instance carries the same binder.
        synchronized (this) {
            if (this.receiver == null) {
                this.receiver = new LocalStub();
            }
            parcel.writeStrongBinder(this.receiver.asBinder());
        }
    }

    // Non-static so that send can call the enclosing instance's onResult.
    public class LocalStub extends IResultReceiver.Stub {
        @Override
        public void send(int resultCode, Bundle resultData) {
            onResult(resultCode, resultData);
        }
    }
}
