/*
 * Loads the renderer's creator once and caches it in a static field, so later calls get the same
 * proxy. The method is synchronized, so concurrent first calls create it only once. The class
 * loader comes from the dynamite hook when one is set, else from the services package's code. The
 * loaded object is treated as a binder and wrapped in CreatorProxy unless it already is one
 * locally. The class also converts durations between TimeScale units.
 */
package remote;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import time.TimeScale;

/**
 * Loads the map renderer's creator once per process: the class CreatorImpl from the class loader
 * of the dynamite hook, or else from the code of the Google Play services package.
 */
public final class ServiceHelpers {
    public static final String CREATOR_CLASS = "com.google.android.gms.maps.internal.CreatorImpl";
    private static CreatorProxy creator;

    private ServiceHelpers() {
    }

    /** Throws with SERVICE_MISSING when there is no Google Play services package. */
    public static synchronized CreatorProxy loadCreator(Context context) throws GooglePlayServicesNotAvailableException {
        // A failed earlier load leaves creator null, so the next call tries again from the start.
        if (creator == null) {
            ClassLoader loader = GmsUtils.getDynamiteClassLoader();
            if (loader == null) {
                try {
                    // CONTEXT_INCLUDE_CODE gives this context a class loader for that package's
                    // classes; without it, loadClass below could not find CreatorImpl.
                    loader = context.createPackageContext("com.google.android.gms",
                            Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY).getClassLoader();
                } catch (PackageManager.NameNotFoundException e) {
                    throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
                }
            }
            IBinder binder;
            try {
                binder = (IBinder) loader.loadClass(CREATOR_CLASS).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // Any reflection failure, such as a missing class or constructor, becomes an
                // unchecked IllegalStateException that keeps the cause.
                throw new IllegalStateException("Unable to instantiate the dynamic class " + CREATOR_CLASS, e);
            }
            String descriptor = "com.google.android.gms.maps.internal.ICreator";
            IInterface local = binder.queryLocalInterface(descriptor);
            // A local interface of the right type is used directly; otherwise calls go through a
            // new proxy over the binder.
            creator = local instanceof CreatorProxy ? (CreatorProxy) local : new CreatorProxy(binder, descriptor, 2);
        }
        return creator;
    }

    /** value in unit from, converted to unit to (saturating like TimeUnit.convert). */
    public static long convertUnit(long value, TimeScale from, TimeScale to) {
        // For example, 90 SECONDS to MINUTES gives 1, since TimeUnit.convert truncates.
        return to.timeUnit.convert(value, from.timeUnit);
    }
}
