/*
 * Static helpers for the map app. They build message channels from a capacity and an overflow
 * policy, await a task's result inside a suspending call, and check a component list for
 * dependency cycles. They also encode durations into a tagged long, read preferences, set up the
 * map renderer once, zip a directory tree and map a nullable Boolean to a byte and back. The
 * helpers are independent, except that both toDuration methods share encodeRaw and encodeWithFlag.
 * preferredRenderer and rendererInitialized are process-wide state, written only inside the
 * synchronized getPreferredRenderer.
 */
package app.map;

import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import binder.ParcelUtil;
import binder.ServiceDelegate;

import callbacks.TaskCallback;

import channels.ChannelCapacity;
import channels.Channels;
import channels.OverflowChannel;
import channels.OverflowPolicy;
import channels.QueueChannel;

import validation.Checks;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.internal.measurement.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.firebase.components.DependencyCycleException;

import common.Globals;

import components.ComponentSpec;
import components.DependencyKey;
import components.DependencySpec;
import components.GraphNode;
import components.QualifiedType;

import exec.InlineExecutor;

import flow.Resumable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kt.ClassRefs;
import kt.NullChecks;

import prefs.PreferenceKey;
import prefs.PreferenceMap;

import remote.CreatorProxy;
import remote.FactoryDelegate;
import remote.ServiceHelpers;

import tasks.CompletionListener;
import tasks.OnComplete;
import tasks.TaskImpl;

import time.TimeScale;

import waiting.SuspendedCall;

import maps.lifecycle.RemoteWrapper;

public abstract class AppUtils {
    /**
     * Logged as LEGACY for 1 and LATEST for 2; it starts at 1 and becomes 2 only when the map
     * service reports renderer type 2.
     */
    public static int preferredRenderer = 1;
    /**
     * Set once the map delegates are installed; while it is false, each call to
     * getPreferredRenderer tries the setup again.
     */
    public static boolean rendererInitialized = false;
    /**
     * Chooses how hashCode and toString behave; only 6 differs from Object's behaviour.
     */
    public final int kind;

    public AppUtils(int kind) {
        this.kind = kind;
    }

    // -2 selects the default capacity, -1 a single slot that drops the oldest element.
    public static QueueChannel createChannel(int n, OverflowPolicy policy, int n2) {
        OverflowPolicy suspend = OverflowPolicy.SUSPEND;
        // Bit 2 of n2 forces SUSPEND whatever policy was passed, so n2 = 2 with DROP_OLDEST still
        // takes the SUSPEND branches below.
        if ((n2 & 2) != 0) {
            policy = suspend;
        }
        if (n != -2) {
            if (n == -1) {
                if (policy == suspend) {
                    return new OverflowChannel(1, OverflowPolicy.DROP_OLDEST);
                }
                throw new IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow");
            }
            // With SUSPEND, capacity 0 gives a zero-capacity queue; with a dropping policy it
            // becomes a one-slot overflow channel instead.
            if (n != 0) {
                // Integer.MAX_VALUE ignores the policy and gives a queue of that size; any other n
                // keeps n slots, e.g. n = 8 with DROP_OLDEST gives an OverflowChannel of 8.
                if (n != Integer.MAX_VALUE) {
                    if (policy == suspend) {
                        return new QueueChannel(n);
                    }
                    return new OverflowChannel(n, policy);
                }
                return new QueueChannel(Integer.MAX_VALUE);
            }
            if (policy == suspend) {
                return new QueueChannel(0);
            }
            return new OverflowChannel(1, policy);
        }
        // Default capacity with a dropping policy falls back to a one-slot overflow channel, the
        // same as capacity 0.
        if (policy == suspend) {
            // The getClass call throws a NullPointerException if the channel factory is unset,
            // before the shared default capacity is read.
            Channels.factory.getClass();
            int capacity = ChannelCapacity.defaultCapacity;
            return new QueueChannel(capacity);
        }
        return new OverflowChannel(1, policy);
    }

    // Returns the task's result directly when it is done, otherwise suspends until it completes.
    public static final Object awaitTask(TaskImpl task, Resumable continuation) {
        try {
            // A finished task resolves without suspending; its exception is thrown before the
            // cancelled flag is checked, and a cancelled task with no exception becomes a
            // CancellationException.
            if (task.isComplete()) {
                Exception exception = task.getException();
                if (exception != null) {
                    throw exception;
                }
                if (task.canceled) {
                    throw new CancellationException("Task " + task + " was cancelled normally.");
                }
                return task.getResult();
            }
            // The suspended call wraps the intercepted continuation and is made cancellable before
            // any listener can resume it.
            SuspendedCall call = new SuspendedCall(1, Globals.intercepted(continuation));
            call.initCancellability();
            InlineExecutor executor = InlineExecutor.INSTANCE;
            // The callback around the suspended call is bound to the shared inline executor
            // through a completion listener.
            TaskCallback callback = new TaskCallback(20, call);
            CompletionListener listener = new CompletionListener((Executor) executor, (OnComplete) callback);
            task.listeners.enqueue(listener);
            // The flush comes after the enqueue, so a task that finished after the isComplete
            // check still reaches the new listener.
            task.flushIfComplete();
            return call.getResult();
        }
        catch (Throwable throwable) {
            // The task's exception and the CancellationException both leave unchanged; rethrow
            // never returns, so this throw only satisfies the compiler.
            throw AppUtils.rethrow(throwable);
        }
    }

    // Builds the dependency graph of the components and fails when it cannot be fully ordered.
    public static void checkForCycles(ArrayList list) {
        // First pass: index every component under one DependencyKey per provided type; each key
        // maps to the set of graph nodes that provide it.
        HashMap map = new HashMap<>(list.size());
        int size = list.size();
        int visited = 0;
        int index = 0;
        while (index < size) {
            Object object = list.get(index);
            index++;
            ComponentSpec component = (ComponentSpec) object;
            GraphNode node = new GraphNode(component);
            for (QualifiedType type : (Set<QualifiedType>) component.providedTypes) {
                boolean isValue;
                // isValue is true for type-0 components, whose keys carry a false flag and allow
                // one provider; components of any other type share a key flagged true, so several
                // may provide one type.
                DependencyKey key = new DependencyKey(type, !(isValue = component.type == 0));
                if (!map.containsKey(key)) {
                    map.put(key, new HashSet<>());
                }
                Set set = (Set) map.get(key);
                // Duplicates are rejected only for type-0 components, e.g. two type-0 components
                // providing the same type fail here, before any ordering.
                if (!set.isEmpty() && isValue) {
                    throw new IllegalArgumentException("Multiple components provide " + type + ".");
                }
                set.add(node);
            }
        }
        // Second pass: only dependencies with injection 0 become edges. The lookup flag is true
        // when the dependency kind is 2, matching how providers were keyed. A dependency with no
        // registered provider is skipped, not reported.
        Iterator iterator = map.values().iterator();
        while (iterator.hasNext()) {
            for (GraphNode node : (Set<GraphNode>) iterator.next()) {
                for (DependencySpec dependency : (Set<DependencySpec>) node.component.dependencies) {
                    if (dependency.injection == 0) {
                        Set set = (Set) map.get(new DependencyKey(dependency.qualified, dependency.kind == 2));
                        if (set == null) {
                            continue;
                        }
                        for (GraphNode provider : (Set<GraphNode>) set) {
                            // Edges are kept both ways, and the sort below consumes the dependents
                            // sets.
                            node.dependencies.add(provider);
                            provider.dependents.add(node);
                        }
                    }
                }
            }
        }
        // A node that provides several types sits in several key sets, but this HashSet keeps it
        // once.
        HashSet nodes = new HashSet<>();
        for (Set set : (Collection<Set>) map.values()) {
            nodes.addAll(set);
        }
        // The ordering starts from nodes that nothing depends on.
        HashSet roots = new HashSet<>();
        for (GraphNode node : (HashSet<GraphNode>) nodes) {
            if (node.dependents.isEmpty()) {
                roots.add(node);
            }
        }
        // Removing a node releases its providers, and a provider whose last dependent is gone
        // becomes a root. Example: if A depends on B, A is the first root; removing it empties B's
        // dependents, so B follows and visited reaches 2.
        while (!roots.isEmpty()) {
            GraphNode node = (GraphNode) roots.iterator().next();
            roots.remove(node);
            visited++;
            for (GraphNode dependency : (HashSet<GraphNode>) node.dependencies) {
                dependency.dependents.remove(node);
                if (dependency.dependents.isEmpty()) {
                    roots.add(dependency);
                }
            }
        }
        // visited is compared with the number of input components; for a pair A↔B neither node
        // ever becomes a root, so visited stays 0.
        if (visited == list.size()) {
            return;
        }
        // Reports the nodes still holding both dependents and dependencies after the sort; for A↔B
        // both are listed, but a leftover node with no dependencies is not.
        ArrayList cycle = new ArrayList<>();
        for (GraphNode node : (HashSet<GraphNode>) nodes) {
            if (!node.dependents.isEmpty() && !node.dependencies.isEmpty()) {
                cycle.add(node.component);
            }
        }
        // The served exception takes the list and writes the same "Dependency cycle detected: [...]" message.
        throw new DependencyCycleException(cycle);
    }

    // Millisecond durations are stored shifted left with the low bit set.
    public static final long encodeWithFlag(long value) {
        // Example: 5 ms becomes 11.
        return (value << 1) + 1L;
    }

    // Nanosecond durations are stored shifted left with the low bit clear.
    public static final long encodeRaw(long value) {
        // Example: 5 ns becomes 10; the clear low bit sets it apart from the millisecond form.
        return value << 1;
    }

    public static final Object getPreferenceOrDefault(PreferenceMap preferences, PreferenceKey key, Serializable defaultValue) {
        NullChecks.checkParameter(preferences, "<this>");
        NullChecks.checkParameter(key, "key");
        // A missing key and a stored null both end in the default value.
        Object value = preferences.values.get(key);
        if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            // A stored byte array is handed out as a copy, so the caller cannot change it; other
            // values are returned as stored.
            value = Arrays.copyOf(bytes, bytes.length);
            NullChecks.checkExpression(value, "copyOf(this, size)");
        }
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    // Initializes the map services once; returns the availability error code or 0.
    public static synchronized int getPreferredRenderer(Context context) {
        Checks.notNull(context, "Context is null");
        Log.d("c", "preferredRenderer: ".concat("null"));
        // The setup runs only until it succeeds once; later calls skip it and return 0.
        if (!rendererInitialized) {
            CreatorProxy creator;
            try {
                creator = ServiceHelpers.loadCreator(context);
            } catch (GooglePlayServicesNotAvailableException exception) {
                // Unavailability is returned as its error code without setting the flag, so a
                // later call tries again.
                return exception.errorCode;
            }
            try {
                FactoryDelegate factoryDelegate = creator.getFactoryDelegate();
                Checks.notNull(factoryDelegate);
                // The factory delegate replaces any earlier one in the static
                // cameraUpdateDelegate; the service delegate is installed only when
                // BitmapDescriptorFactory has none yet.
                util.PreferenceUtils.cameraUpdateDelegate = factoryDelegate;
                ServiceDelegate serviceDelegate = creator.getServiceDelegate();
                if (BitmapDescriptorFactory.factory == null) {
                    Checks.notNull(serviceDelegate, "delegate must not be null");
                    BitmapDescriptorFactory.factory = serviceDelegate;
                }
            } catch (RemoteException exception) {
                // A remote failure here becomes an unchecked exception and leaves
                // rendererInitialized false.
                throw new RuntimeRemoteException(exception);
            }
            // The flag is set before the renderer query, so a failure in the query or in the
            // context hand-off is only logged and never retried.
            rendererInitialized = true;
            try {
                // Transaction 9 replies with the renderer type as an int; only 2 changes
                // preferredRenderer, and any other value keeps 1.
                Parcel reply = creator.transactForReply(creator.newRequest(), 9);
                int rendererType = reply.readInt();
                reply.recycle();
                if (rendererType == 2) {
                    preferredRenderer = 2;
                }
                // The context is wrapped as a binder and sent with transaction 10, followed by an
                // int 0, without reading a reply.
                RemoteWrapper contextHandle = new RemoteWrapper(context);
                Parcel request = creator.newRequest();
                ParcelUtil.writeBinder(request, contextHandle);
                request.writeInt(0);
                creator.transact(request, 10);
            } catch (RemoteException exception) {
                Log.e("c", "Failed to retrieve renderer type or log initialization.", exception);
            }
            int renderer = preferredRenderer;
            // 1 is logged as LEGACY, 2 as LATEST and anything else as null.
            Log.d("c", "loadedRenderer: ".concat(renderer != 1 ? renderer != 2 ? "null" : "LATEST" : "LEGACY"));
        }
        // 0 means success, both after a fresh setup and on each call once the setup is done.
        return 0;
    }

    public static final long toDuration(int value, TimeScale unit) {
        NullChecks.checkParameter(unit, "unit");
        // Units ordered no later than SECONDS are converted straight to nanoseconds, e.g. 3
        // seconds becomes 3,000,000,000 ns, encoded as 6,000,000,000; later units go through the
        // range check.
        if (unit.compareTo(TimeScale.SECONDS) <= 0) {
            return AppUtils.encodeRaw(ServiceHelpers.convertUnit(value, unit, TimeScale.NANOSECONDS));
        }
        return AppUtils.toDurationSaturated(value, unit);
    }

    public static final long toDurationSaturated(long value, TimeScale unit) {
        NullChecks.checkParameter(unit, "unit");
        TimeScale nanoseconds = TimeScale.NANOSECONDS;
        // The fixed nanosecond bound is converted into the caller's unit, so value is
        // range-checked without first converting it to nanoseconds.
        long limit = ServiceHelpers.convertUnit(4611686018426999999L, nanoseconds, unit);
        if (-limit <= value && value <= limit) {
            // In range, the value is stored as nanoseconds with a clear low bit, e.g. 2 minutes
            // gives 120,000,000,000 ns, encoded as 240,000,000,000.
            return AppUtils.encodeRaw(ServiceHelpers.convertUnit(value, unit, nanoseconds));
        }
        TimeScale milliseconds = TimeScale.MILLISECONDS;
        NullChecks.checkParameter(milliseconds, "targetUnit");
        long millis = milliseconds.timeUnit.convert(value, unit.timeUnit);
        // Clamp to the range a millisecond duration can hold
        if (millis < -4611686018427387903L) {
            millis = -4611686018427387903L;
        } else if (millis > 4611686018427387903L) {
            millis = 4611686018427387903L;
        }
        // The clamp bound 4611686018427387903 is 2^62 − 1, so the shift plus the flag bit yields
        // at most Long.MAX_VALUE and cannot overflow.
        return AppUtils.encodeWithFlag(millis);
    }

    // Adds every file below the directory except the archive itself; entry names drop the first prefixLength characters of the path.
    public static void zipDirectory(ZipOutputStream zipOutputStream, File dir, int prefixLength) throws IOException {
        // listFiles gives null when dir cannot be listed, and requireNonNull then throws before
        // anything is written.
        File[] files = dir.listFiles();
        ArrayList list = new ArrayList<>();
        int i = 0;
        while (true) {
            Objects.requireNonNull(files);
            if (i >= files.length) {
                break;
            }
            // The name is matched by substring at every level of the recursion.
            if (!files[i].getName().contains("ADSB_data.zip")) {
                list.add(files[i]);
            }
            i++;
        }
        for (Object object : list) {
            File child = (File) object;
            // Directories get no entry of their own; their files' paths carry the folder
            // structure.
            if (child.isDirectory()) {
                // The same prefixLength is passed down, so entry names stay relative to the top
                // directory. Example: with prefixLength = 5, "/a/b/c/d.txt" becomes "c/d.txt".
                AppUtils.zipDirectory(zipOutputStream, child, prefixLength);
                continue;
            }
            // A fresh buffer per file; bytes are copied in chunks of at most 2048.
            byte[] buffer = new byte[2048];
            String path = child.getPath();
            // prefixLength must not exceed the path length, or substring throws.
            String entryName = path.substring(prefixLength);
            FileInputStream fileInputStream = new FileInputStream(path);
            // The file is closed even when reading it or writing the zip fails.
            try (BufferedInputStream inputStream = new BufferedInputStream(fileInputStream, 2048)) {
                ZipEntry zipEntry = new ZipEntry(entryName);
                zipEntry.setTime(child.lastModified());
                // putNextEntry closes any entry still open, so each file's entry is ended by the
                // next one; the last is left open for the caller.
                zipOutputStream.putNextEntry(zipEntry);
                while (true) {
                    int read = inputStream.read(buffer, 0, 2048);
                    if (read == -1) {
                        break;
                    }
                    zipOutputStream.write(buffer, 0, read);
                }
            }
        }
    }

    /**
     * Encodes true as 1, false as 0 and null as -1; toBoolean reverses this.
     */
    public static byte toByte(Boolean bl) {
        if (bl != null) {
            if (bl.booleanValue()) {
                return 1;
            }
            return 0;
        }
        return -1;
    }

    /**
     * Any byte other than 0 and 1, not only -1, decodes to null.
     */
    public static Boolean toBoolean(byte by) {
        if (by != 0) {
            if (by != 1) {
                return null;
            }
            return true;
        }
        return false;
    }

    /**
     * For kind 6 the hash is that of the simple class name, matching toString, so all kind-6
     * instances of one class hash alike; any other kind, including the empty cases 5 and 7, uses
     * Object's identity hash.
     */
    @Override
    public int hashCode() {
        switch (this.kind) {
            default: {
                return super.hashCode();
            }
            case 6: {
                return this.toString().hashCode();
            }
            case 5: 
            case 7: 
        }
        return super.hashCode();
    }

    /**
     * Kind 6 prints only the simple class name; other kinds use Object's default form.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            default: {
                return super.toString();
            }
            case 6: {
                String simpleName = ClassRefs.of(this.getClass()).getSimpleName();
                NullChecks.checkNotNull(simpleName);
                return simpleName;
            }
            case 5: 
            case 7: 
        }
        return super.toString();
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable leaves as it is, checked or not, and
        // no RuntimeException is ever returned.
        throw (T) thrown;
    }
}
