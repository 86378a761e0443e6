/*
 * A stage-1 lifecycle step that passes saved state, plus any MapOptions from the host fragment's
 * arguments, to the remote map object. perform builds a working copy of savedState and adds the
 * fragment's MapOptions when present. It writes that bundle into a request parcel sent with
 * transaction code 3, then copies the bundle back into savedState. A RemoteException surfaces as
 * RuntimeRemoteException.
 */
package maps.lifecycle;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import app.map.MapFragmentHelper;
import app.map.RemoteMapDelegate;

import mapinternal.BundleUtil;
import mapinternal.RemoteMapObject;

import com.google.android.gms.internal.measurement.BaseProxy;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import parcel.ParcelUtil;

public final class MapArgumentsStep implements LifecycleStep {

	public final MapFragmentHelper wrapper;
	public final Bundle savedState;

	public MapArgumentsStep(MapFragmentHelper wrapper, Bundle savedState) {
		this.wrapper = wrapper;
		this.savedState = savedState;
	}

	@Override
	public final void perform() {
		RemoteMapDelegate delegate = (RemoteMapDelegate) wrapper.map;
		try {
			// keeps the RemoteException handler valid
			if (false) {
				throw (RemoteException) null;
			}
			Bundle bundle = new Bundle();
			BundleUtil.copyBundle(savedState, bundle);
			Bundle fragmentArguments = ((Fragment) delegate.fragment).getArguments();
			// Without a MapOptions entry in the fragment's arguments, or with no arguments at all,
			// the bundle carries only the saved state.
			if (fragmentArguments != null && fragmentArguments.containsKey("MapOptions")) {
				BundleUtil.putParcelable(bundle, "MapOptions", fragmentArguments.getParcelable("MapOptions"));
			}
			BaseProxy remote = (RemoteMapObject) delegate.remote;
			Parcel parcel = remote.newRequest();
			ParcelUtil.writeParcelable(parcel, bundle);
			remote.transact(parcel, 3);
			// savedState is overwritten only after transact returns without throwing.
			BundleUtil.copyBundle(bundle, savedState);
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	@Override
	public final int getStage() {
		return 1;
	}
}
