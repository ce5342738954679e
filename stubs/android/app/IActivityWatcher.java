// Stand-in for the hidden framework interface android.app.IActivityWatcher (removed from the
// platform): nothing registers a watcher here, so it is only the type the service code names.
package android.app;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IActivityWatcher extends IInterface {
    void activityResuming(int activityId) throws RemoteException;

    void closingSystemDialogs(String reason) throws RemoteException;

    abstract class Stub extends Binder implements IActivityWatcher {
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
