/*
 * A stage-0 lifecycle step that creates the remote map. perform reads GoogleMapOptions from
 * arguments and copies savedState into a fresh bundle. It wraps the activity in a RemoteWrapper,
 * then writes the wrapper, the options and the bundle into a request parcel sent with transaction
 * code 2. Afterwards the bundle is copied back into savedState. A RemoteException is rethrown as
 * RuntimeRemoteException.
 */
package maps.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import app.map.MapFragmentHelper;
import app.map.RemoteMapDelegate;

import mapinternal.BundleUtil;
import mapinternal.RemoteMapObject;

import com.google.android.gms.internal.measurement.BaseProxy;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import parcel.ParcelUtil;

public final class MapCreateStep implements LifecycleStep {

	public final Activity activity;
	public final MapFragmentHelper wrapper;
	public final Bundle arguments;
	public final Bundle savedState;

	public MapCreateStep(MapFragmentHelper wrapper, Activity activity, Bundle arguments, Bundle savedState) {
		this.wrapper = wrapper;
		this.activity = activity;
		this.arguments = arguments;
		this.savedState = savedState;
	}

	@Override
	public final void perform() {
		RemoteMapDelegate delegate = (RemoteMapDelegate) wrapper.map;
		// arguments must not be null, because getParcelable is called on it directly. The read
		// happens before the try block.
		GoogleMapOptions options = (GoogleMapOptions) arguments.getParcelable("MapOptions");
		try {
			// keeps the RemoteException handler valid
			if (false) {
				throw (RemoteException) null;
			}
			Bundle bundle = new Bundle();
			BundleUtil.copyBundle(savedState, bundle);
			BaseProxy remote = (RemoteMapObject) delegate.remote;
			RemoteWrapper wrappedActivity = new RemoteWrapper(activity);
			Parcel parcel = remote.newRequest();
			// Parcel order is the wrapped activity, then the options, then the saved-state bundle.
			ParcelUtil.writeStrongInterface(parcel, wrappedActivity);
			ParcelUtil.writeParcelable(parcel, options);
			ParcelUtil.writeParcelable(parcel, bundle);
			remote.transact(parcel, 2);
			// savedState changes only after transact returns without throwing.
			BundleUtil.copyBundle(bundle, savedState);
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	@Override
	public final int getStage() {
		return 0;
	}
}
