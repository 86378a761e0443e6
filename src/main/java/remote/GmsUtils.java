/*
 * Pairs a set of abstract view-drag callbacks with unrelated static helpers. The helpers grow
 * array capacities, wrap a Stream, and run a two-argument coroutine block and settle its result.
 * They also find or start a named background thread to obtain a class loader, and build a fixed
 * warning message with the arguments appended. The rest convert, compare and count script values,
 * including an instruction counter capped at one million. getDynamiteClassLoader keeps its thread
 * and loader in two static fields, which it reads and writes while holding the class lock.
 */
package remote;

import android.os.Looper;
import android.util.Log;
import android.view.View;


import com.google.android.gms.internal.measurement.ScriptArray;
import com.google.android.gms.internal.measurement.ScriptBoolean;
import com.google.android.gms.internal.measurement.ScriptNumber;
import com.google.android.gms.internal.measurement.ScriptObject;
import com.google.android.gms.internal.measurement.ScriptScope;
import com.google.android.gms.internal.measurement.ScriptNull;
import com.google.android.gms.internal.measurement.ScriptValue;
import com.google.android.gms.internal.measurement.ScriptString;
import com.google.android.gms.internal.measurement.ScriptUndefined;
import com.google.android.gms.internal.measurement.ScriptCommand;

import coroutine.PieSegments;

import functions.BiCallable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.logging.Level;
import java.util.logging.Logger;

import jobs.FailedResult;
import jobs.JobStates;

import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.DispatchException;

import kt.NullChecks;
import runtime.TypeChecks;

import streams.Stream;
import remote.StreamWrapper;

import util.PathUtil;

public abstract class GmsUtils {
	/**
	 * Subclasses must implement the five abstract callbacks. onViewCaptured and the two drag-range
	 * methods default to doing nothing and returning 0.
	 */
	public abstract boolean tryCaptureView(View child, int pointerId);

	public abstract int clampViewPositionHorizontal(View child, int left);

	public abstract int clampViewPositionVertical(View child, int top);

	public void onViewCaptured(View capturedChild, int activePointerId) {
	}

	public abstract void onViewReleased(View releasedChild, float xvel, float yvel);

	public abstract void onViewDragStateChanged(int state);

	public abstract void onViewPositionChanged(View changedView, int left, int top);

	public int getViewHorizontalDragRange(View child) {
		return 0;
	}

	public int getViewVerticalDragRange() {
		return 0;
	}

	/**
	 * Grows by half plus one, e.g. 10 to 16 when 12 is needed. If that is still short, it jumps to
	 * the next power of two above minCapacity - 1, e.g. 40 needed gives 64. An overflowed result
	 * is clamped to Integer.MAX_VALUE, and a negative minCapacity throws AssertionError.
	 */
	public static int growCapacity(int oldCapacity, int minCapacity) {
		if (minCapacity < 0) {
			throw new AssertionError("cannot store more than MAX_VALUE elements");
		}
		int newCapacity = oldCapacity + (oldCapacity >> 1) + 1;
		if (newCapacity < minCapacity) {
			newCapacity = Integer.highestOneBit(minCapacity - 1) << 1;
		}
		return newCapacity < 0 ? Integer.MAX_VALUE : newCapacity;
	}

	/**
	 * Returns a new wrapper on every call, after a null check on the stream.
	 */
	public static final StreamWrapper wrapStream(Stream stream) {
		NullChecks.checkParameter(stream, "<this>");
		return new StreamWrapper(stream);
	}

	public static final Object runCoroutine(PieSegments scope, PieSegments receiver, BiCallable block) {
		Object y;
		try {
			// checkArity rejects a block that does not take two arguments before it runs. The
			// block is then called with receiver first and scope second.
			TypeChecks.checkArity(2, block);
			y = block.call(receiver, scope);
		} catch (Throwable th) {
			// A DispatchException is unwrapped: the scope resumes with its cause as a failure and
			// the cause is rethrown. Any other throwable becomes a FailedResult and goes on to
			// completion.
			if (th instanceof DispatchException) {
				Throwable cause = th.getCause();
				scope.resume(new FailedResult(cause, false));
				throw sneakyThrow(cause);
			}
			y = new FailedResult(th, false);
		}
		Object result = IntrinsicsKt.getCOROUTINE_SUSPENDED();
		// If the block returned the suspend marker, completion is skipped and the marker is
		// returned as is.
		if (y != result) {
			Object state = scope.complete(y);
			// a still-waiting state leaves the call suspended
			if (state != JobStates.COMPLETING) {
				// Once settled, a failed state rethrows its cause, and any other state is unboxed
				// into the return value.
				scope.afterCompletion();
				if (state instanceof FailedResult) {
					throw sneakyThrow(((FailedResult) state).cause);
				}
				result = JobStates.unbox(state);
			}
		}
		return result;
	}

	/**
	 * Returns index + 1 for indices 0 to 2, e.g. 2 gives 3. Any other index, such as 5 or -1,
	 * gives 1.
	 */
	public static int indexFromOneBased(int index) {
		for (int i : new int[]{1, 2, 3}) {
			if (i - 1 == index) {
				return i;
			}
		}
		return 1;
	}

    public static ClassLoader cachedClassLoader = null;
    public static Thread dynamiteThread = null;

    /**
     * Finds or creates the "dynamiteLoader" group under the main thread's group, then finds or
     * starts the "GmsDynamite" thread in it and returns that thread's context class loader. Only a
     * non-null loader is cached. After a null result, a later call reuses the stored thread and
     * reads its loader again without searching.
     */
    public static synchronized ClassLoader getDynamiteClassLoader() {
        if (cachedClassLoader == null) {
            Thread thread = dynamiteThread;
            ClassLoader loader = null;
            if (thread == null) {
                ThreadGroup threadGroup = Looper.getMainLooper().getThread().getThreadGroup();
                if (threadGroup != null) {
                    // Locking on Void.class keeps two searches from each creating the group or
                    // starting a second thread.
                    synchronized (Void.class) {
                        try {
                            int numGroups = threadGroup.activeGroupCount();
                            ThreadGroup[] groups = new ThreadGroup[numGroups];
                            threadGroup.enumerate(groups);
                            ThreadGroup dynamiteGroup = null;
                            int i = 0;
                            while (true) {
                                if (i < numGroups) {
                                    if ("dynamiteLoader".equals(groups[i].getName())) {
                                        dynamiteGroup = groups[i];
                                        break;
                                    }
                                    i++;
                                } else {
                                    break;
                                }
                            }
                            if (dynamiteGroup == null) {
                                dynamiteGroup = new ThreadGroup(threadGroup, "dynamiteLoader");
                            }

                            int numThreads = dynamiteGroup.activeCount();
                            Thread[] threads = new Thread[numThreads];
                            dynamiteGroup.enumerate(threads);
                            for (int i2 = 0; i2 < numThreads; i2++) {
                                if ("GmsDynamite".equals(threads[i2].getName())) {
                                    thread = threads[i2];
                                    break;
                                }
                            }
                            if (thread == null) {
                                thread = new DynamiteThread(dynamiteGroup, "GmsDynamite");
                                // The new thread starts with a null context loader, so the loader
                                // read below comes from whatever the thread itself sets.
                                thread.setContextClassLoader(null);
                                thread.start();
                            }
                        } catch (SecurityException e2) {
                            Log.w("DynamiteLoaderV2CL", "Failed to enumerate thread/threadgroup " + e2.getMessage());
                        }
                    }
                }

                // Stored even when it is null after a SecurityException, so the next call searches
                // again.
                dynamiteThread = thread;
            }
            if (thread != null) {
                synchronized (thread) {
                    try {
                        loader = dynamiteThread.getContextClassLoader();
                    } catch (SecurityException e) {
                        Log.w("DynamiteLoaderV2CL", "Failed to get thread context classloader " + e.getMessage());
                    }
                }
            }
            cachedClassLoader = loader;
        }
        return cachedClassLoader;
	}

	/**
	 * The template is the constant "expected a non-null reference", which has no "%s". Every
	 * argument therefore lands in the bracketed tail, e.g. ("x", null) gives "expected a non-null
	 * reference [x, null]". Each element of objArr is overwritten with its string form. A toString
	 * that throws is replaced by "<class@hash threw ExceptionClass>" and logged as a warning.
	 */
	public static String lenientFormat(Object... objArr) {
		String str;
		for (int i2 = 0; i2 < objArr.length; i2++) {
			Object obj = objArr[i2];
			if (obj == null) {
				str = "null";
			} else {
				try {
					str = obj.toString();
				} catch (Exception e) {
					String cls = obj.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(obj));
					Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for ".concat(cls), e);
					StringBuilder sb = new StringBuilder();
					sb.append('<');
					sb.append(cls);
					sb.append(" threw ");
					sb.append(e.getClass().getName());
					sb.append('>');
					str = sb.toString();
				}
			}
			objArr[i2] = str;
		}
		StringBuilder sb2 = new StringBuilder((objArr.length * 16) + "expected a non-null reference".length());
		int i = 0;
		int i3 = 0;
		for (; i < objArr.length; i++) {
			int indexOf = "expected a non-null reference".indexOf("%s", i3);
			if (indexOf == -1) {
				break;
			}
			sb2.append("expected a non-null reference", i3, indexOf);
			sb2.append(objArr[i]);
			i3 = indexOf + 2;
		}
		sb2.append("expected a non-null reference", i3, "expected a non-null reference".length());
		// arguments without a placeholder are appended in brackets
		if (i < objArr.length) {
			sb2.append(" [");
			sb2.append(objArr[i]);
			while (true) {
				i++;
				if (i >= objArr.length) {
					break;
				}
				sb2.append(", ");
				sb2.append(objArr[i]);
			}
			sb2.append(']');
		}
		return sb2.toString();
	}

	/**
	 * For example, ("add", 2, three values) throws "add operation requires 2 parameters found 3".
	 * The AtLeast and AtMost variants below word it the same way.
	 */
	public static void checkArgCountExact(String operation, int expected, List<ScriptValue> args) {
		if (args.size() != expected) {
			throw new IllegalArgumentException(operation + " operation requires " + expected + " parameters found " + args.size());
		}
	}

	public static void checkArgCountAtLeast(String operation, int expected, List<ScriptValue> args) {
		if (args.size() < expected) {
			throw new IllegalArgumentException(operation + " operation requires at least " + expected + " parameters found " + args.size());
		}
	}

	public static void checkArgCountAtMost(String operation, int expected, ArrayList<ScriptValue> args) {
		if (args.size() > expected) {
			throw new IllegalArgumentException(operation + " operation requires at most " + expected + " parameters found " + args.size());
		}
	}

	/**
	 * Null, NaN, negative or fractional values give false. Positive infinity passes, since floor
	 * leaves it unchanged, and -0.0 passes because it is not below 0.0.
	 */
	public static boolean isNonNegativeInteger(ScriptValue value) {
		if (value == null) {
			return false;
		}
		Double number = value.asNumber();
		if (number.isNaN() || number.doubleValue() < 0.0d || !number.equals(Double.valueOf(Math.floor(number.doubleValue())))) {
			return false;
		}
		return true;
	}

	/**
	 * A null or empty id falls through to the IllegalArgumentException. A non-numeric id throws
	 * NumberFormatException from parseInt instead, and an id missing from BY_ID also ends in the
	 * IllegalArgumentException.
	 */
	public static ScriptCommand getCommandById(String commandId) {
		ScriptCommand commandType = null;
		if (!(commandId == null || commandId.isEmpty())) {
			commandType = (ScriptCommand) ScriptCommand.BY_ID.get(Integer.parseInt(commandId));
		}
		if (commandType != null) {
			return commandType;
		}
		throw new IllegalArgumentException(PathUtil.concat("Unsupported commandId ", commandId));
	}

	/**
	 * Both values must be non-null. Values of different classes never match. For ScriptNumber, NaN equals
	 * nothing, not even itself. Classes not listed compare by identity.
	 */
	public static boolean isEqualValue(ScriptValue value, ScriptValue value2) {
		if (!value.getClass().equals(value2.getClass())) {
			return false;
		}
		if ((value instanceof ScriptUndefined) || (value instanceof ScriptNull)) {
			return true;
		}
		if (value instanceof ScriptNumber) {
			if (Double.isNaN(value.asNumber().doubleValue()) || Double.isNaN(value2.asNumber().doubleValue())) {
				return false;
			}
			// Double.equals tells 0.0 from -0.0, so the two zeros do not match.
			return value.asNumber().equals(value2.asNumber());
		} else if (value instanceof ScriptString) {
			return value.asString().equals(value2.asString());
		} else {
			if (value instanceof ScriptBoolean) {
				return value.asBoolean().equals(value2.asBoolean());
			}
			if (value == value2) {
				return true;
			}
			return false;
		}
	}

	public static int toInt32(double d) {
		if (Double.isNaN(d) || Double.isInfinite(d) || d == 0.0d) {
			return 0;
		}
		// Truncates toward zero, reduces modulo 2^32 keeping the sign, and keeps the low 32 bits.
		// For example, 4294967301.7 gives 5, -1.5 gives -1, and 3000000000 gives -1294967296.
		return (int) (long) (Math.signum(d) * Math.floor(Math.abs(d)) % 4.294967296E9);
	}

	public static double toInteger(double d) {
		if (Double.isNaN(d)) {
			return 0.0d;
		}
		// Infinities and zeros are returned as given, so -0.0 keeps its sign. Other values
		// truncate toward zero, e.g. -2.7 gives -2.0.
		if (Double.isInfinite(d) || d == 0.0d || d == 0.0d) {
			return d;
		}
		return Math.signum(d) * Math.floor(Math.abs(d));
	}

	/**
	 * Values that convert to null are dropped from lists and maps, so a list can come back shorter
	 * with shifted indices. Numbers come back as Double, and other values fall back to asString().
	 */
	public static Object toJavaObject(ScriptValue value) {
		if (ScriptValue.UNDEFINED.equals(value)) {
			return null;
		}
		// A script null becomes an empty string, not Java null, so it survives in lists and maps
		// while undefined is dropped.
		if (ScriptValue.NULL.equals(value)) {
			return "";
		}
		if (value instanceof ScriptObject) {
			return toJavaMap((ScriptObject) value);
		}
		if (value instanceof ScriptArray) {
			ArrayList arrayList = new ArrayList();
			ScriptArray array = (ScriptArray) value;
			for (int i = 0; i < array.length(); i++) {
				if (i >= array.length()) {
					StringBuilder sb = new StringBuilder(String.valueOf(i).length() + 21);
					sb.append("Out of bounds index: ");
					sb.append(i);
					throw new NoSuchElementException(sb.toString());
				}
				Object javaObject = toJavaObject(array.get(i));
				if (javaObject != null) {
					arrayList.add(javaObject);
				}
			}
			return arrayList;
		} else if (!value.asNumber().isNaN()) {
			return value.asNumber();
		} else {
			return value.asString();
		}
	}

	public static HashMap<String, Object> toJavaMap(ScriptObject map) {
		HashMap<String, Object> hashMap = new HashMap<>();
		// Iterates over a copy of the key set rather than the live one. Keys whose values convert
		// to null are left out of the result.
		Iterator it = new ArrayList(map.properties.keySet()).iterator();
		while (it.hasNext()) {
			String str = (String) it.next();
			Object javaObject = toJavaObject(map.get(str));
			if (javaObject != null) {
				hashMap.put(str, javaObject);
			}
		}
		return hashMap;
	}

	/**
	 * Adds one to "runtime.counter" through toInt32 and stores it back only if it is at most
	 * 1000000. A stored 1000000 therefore makes the next call throw.
	 */
	public static void incrementCounter(ScriptScope context) {
		int count = toInt32(context.get("runtime.counter").asNumber().doubleValue() + 1.0d);
		if (count > 1000000.0d) {
			throw new IllegalStateException("Instructions allowed exceeded");
		}
		context.set("runtime.counter", new ScriptNumber(Double.valueOf(count)));
	}

	// rethrows a checked throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The RuntimeException return type lets callers write throw sneakyThrow(...), yet this
		// method never returns normally.
		throw (T) thrown;
	}
}
