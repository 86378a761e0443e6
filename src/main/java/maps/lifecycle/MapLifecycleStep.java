/*
 * A lifecycle step with no payload that sends an empty request to the remote map object. Its
 * transaction code and stage both depend on mode. A RemoteException is rethrown as
 * RuntimeRemoteException.
 */
package maps.lifecycle;

import android.os.RemoteException;

import app.map.MapFragmentHelper;
import app.map.RemoteMapDelegate;

import mapinternal.RemoteMapObject;

import com.google.android.gms.internal.measurement.BaseProxy;
import com.google.android.gms.maps.model.RuntimeRemoteException;

public final class MapLifecycleStep implements LifecycleStep {

	public final MapFragmentHelper wrapper;
	/**
	 * 0 selects transaction 15 at stage 4. Any other value selects transaction 5 at stage 5.
	 */
	public final int mode;

	public MapLifecycleStep(MapFragmentHelper wrapper, int mode) {
		this.mode = mode;
		this.wrapper = wrapper;
	}

	@Override
	public final void perform() {
		switch(mode){
			case 0: {
				RemoteMapDelegate delegate = (RemoteMapDelegate) wrapper.map;
				try {
					// keeps the RemoteException handler valid
					if (false) {
						throw (RemoteException) null;
					}
					BaseProxy remote = (RemoteMapObject) delegate.remote;
					// Nothing is written to the parcel after newRequest, so the call carries no
					// arguments.
					remote.transact(remote.newRequest(), 15);
				} catch (RemoteException e) {
					throw new RuntimeRemoteException(e);
				}
			}
			break;
			default: {
				RemoteMapDelegate delegate = (RemoteMapDelegate) wrapper.map;
				try {
					// keeps the RemoteException handler valid
					if (false) {
						throw (RemoteException) null;
					}
					BaseProxy remote = (RemoteMapObject) delegate.remote;
					remote.transact(remote.newRequest(), 5);
				} catch (RemoteException e) {
					throw new RuntimeRemoteException(e);
				}
			}
			break;
		}
	}

	@Override
	public final int getStage() {
		// The stage follows mode in the same way as the transaction code in perform, so the two
		// stay paired.
		switch(mode){
			case 0:
				return 4;
			default:
				return 5;
		}
	}
}
