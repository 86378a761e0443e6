/*
 * A stage-2 lifecycle step that gets the map's view from the remote map object and puts it in a
 * container. perform clears the container and copies savedState into a fresh bundle. It wraps the
 * inflater and parent in RemoteWrapper objects and writes them with the bundle into a request sent
 * with transaction code 4. It reads a binder from the reply, converts it with
 * RemoteWrapper.asInterface, recycles the reply and copies the bundle back into savedState. The
 * unwrapped result is then added to the container as a View.
 */
package maps.lifecycle;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.map.MapFragmentHelper;
import app.map.RemoteMapDelegate;

import mapinternal.BundleUtil;
import mapinternal.RemoteMapObject;

import com.google.android.gms.internal.measurement.BaseProxy;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import parcel.ParcelUtil;

public final class MapViewStep implements LifecycleStep {

	public final FrameLayout container;
	public final LayoutInflater inflater;
	public final ViewGroup parent;
	public final Bundle savedState;
	public final MapFragmentHelper wrapper;

	public MapViewStep(MapFragmentHelper wrapper, FrameLayout container, LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
		this.wrapper = wrapper;
		this.container = container;
		this.inflater = inflater;
		this.parent = parent;
		this.savedState = savedState;
	}

	@Override
	public final void perform() {
		// The container is emptied first, so it holds only the view returned by this call.
		container.removeAllViews();
		RemoteMapDelegate delegate = (RemoteMapDelegate) wrapper.map;
		RemoteCreator wrappedView;
		try {
			Bundle bundle = new Bundle();
			BundleUtil.copyBundle(savedState, bundle);
			BaseProxy remote = (RemoteMapObject) delegate.remote;
			RemoteWrapper wrappedInflater = new RemoteWrapper(inflater);
			RemoteWrapper wrappedParent = new RemoteWrapper(parent);
			Parcel parcel = remote.newRequest();
			// Parcel order is the wrapped inflater, then the wrapped parent, then the saved-state
			// bundle.
			ParcelUtil.writeStrongInterface(parcel, wrappedInflater);
			ParcelUtil.writeStrongInterface(parcel, wrappedParent);
			ParcelUtil.writeParcelable(parcel, bundle);
			Parcel reply = remote.transactForReply(parcel, 4);
			// The binder must be read before recycle releases the reply parcel.
			wrappedView = RemoteWrapper.asInterface(reply.readStrongBinder());
			reply.recycle();
			BundleUtil.copyBundle(bundle, savedState);
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
		// The view is added only when the transaction succeeded. The cast requires the unwrapped
		// object to be a View.
		container.addView((View) RemoteWrapper.unwrap(wrappedView));
	}

	@Override
	public final int getStage() {
		return 2;
	}
}
