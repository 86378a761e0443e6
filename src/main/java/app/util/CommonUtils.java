/*
 * Static helpers: argument checks, a permission status lookup and a request wrapper that treat
 * notification permission specially below API 33, a cached color-state-list loader, Kotlin class
 * unwrapping, byte escaping, and GDL90 message builders. Both GDL90 builders fill a Gdl90Message
 * with payload fields and pass it to frameWithChecksum, so what they return is a complete frame.
 * The color loader keeps its cache, lock and per-thread TypedValue in ResourcesCompatCache.
 */
package app.util;

import app.ui.ColorStateListEntry;
import app.ui.ColorStateListInflater;
import app.ui.ResourcesCompatCache;
import app.ui.ResourcesKey;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import listener.PositionListener;

import com.google.android.gms.internal.measurement.ByteString;

import util.PathUtil;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.reflect.KClass;
import kotlin.jvm.internal.Intrinsics;

import adsb.Gdl90Message;


import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.TimeZone;
import java.util.WeakHashMap;

import notification.NotificationHelper;
import callbacks.PermissionRequestCallback;

public abstract class CommonUtils {
    public static boolean initialized = false;
    public static InflateDelegate inflater;

    public static void checkArgument(String str, boolean z6) {
        if (!z6) {
            throw new IllegalArgumentException(str);
        }
    }

    public static void checkNonNegative(int i6) {
        if (i6 < 0) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkNotNull(Object obj, String str) {
        if (obj == null) {
            throw new NullPointerException(str);
        }
    }

    /**
     * Below API 33 POST_NOTIFICATIONS is not a runtime permission, so its status is whether the
     * app's notifications are enabled. Every other permission, and this one from API 33 on, goes
     * through Context.checkPermission for the current process and user ID.
     */
    public static int getPermissionStatus(Context context, String permission) {
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission)) {
            return new NotificationHelper(context).notificationManager.areNotificationsEnabled() ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        } else {
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        }
    }

    /**
     * toIndex equal to size passes; only a larger one throws, e.g. (6, 5) gives "toIndex (6) is
     * greater than size (5).".
     */
    public static final void checkToIndex(int i6, int i7) {
        if (i6 > i7) {
            throw new IndexOutOfBoundsException("toIndex (" + i6 + ") is greater than size (" + i7 + ").");
        }
    }

    /**
     * Tries three sources in order: a cache keyed by Resources and theme, inflating the XML here,
     * then the framework. Cache reads and writes hold ResourcesCompatCache.lock, but inflation
     * runs outside it, so two threads may inflate the same ID and the later append replaces the
     * earlier entry.
     */
    public static ColorStateList loadColorStateList(Context context, int i6) {
        ColorStateList newOrDefault;
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        ResourcesKey key = new ResourcesKey(resources, theme);
        synchronized (ResourcesCompatCache.lock) {
            SparseArray sparseArray = (SparseArray) ResourcesCompatCache.cache.get(key);
            newOrDefault = null;
            if (sparseArray != null && sparseArray.size() > 0) {
                ColorStateListEntry colorStateListEntry = (ColorStateListEntry) sparseArray.get(i6);
                if (colorStateListEntry != null) {
                    // An entry is reused only under an equal Configuration, and either a null
                    // theme with stored hash 0 or a theme with the same hashCode.
                    if (colorStateListEntry.configuration.equals(resources.getConfiguration())
                            && ((theme == null && colorStateListEntry.themeHash == 0) || (theme != null && colorStateListEntry.themeHash == theme.hashCode()))) {
                        newOrDefault = colorStateListEntry.value;
                    } else {
                        // Stale entry: configuration or theme changed
                        sparseArray.remove(i6);
                    }
                }
            }
        }
        if (newOrDefault != null) {
            return newOrDefault;
        }
        // One TypedValue per thread, so only a thread's first call allocates it.
        ThreadLocal threadLocal = ResourcesCompatCache.typedValueCache;
        TypedValue typedValue = (TypedValue) threadLocal.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            threadLocal.set(typedValue);
        }
        resources.getValue(i6, typedValue, true);
        int i7 = typedValue.type;
        // Plain color values (types 28..31) are left to the framework
        if (i7 < TypedValue.TYPE_FIRST_COLOR_INT || i7 > TypedValue.TYPE_LAST_COLOR_INT) {
            XmlResourceParser xml = resources.getXml(i6);
            try {
                // Errors are logged and swallowed, leaving newOrDefault null so the framework call
                // at the end handles the ID.
                newOrDefault = ColorStateListInflater.inflate(resources, xml, theme);
            } catch (Exception e6) {
                Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e6);
            }
        }
        if (newOrDefault != null) {
            synchronized (ResourcesCompatCache.lock) {
                WeakHashMap weakHashMap = ResourcesCompatCache.cache;
                SparseArray sparseArray2 = (SparseArray) weakHashMap.get(key);
                if (sparseArray2 == null) {
                    sparseArray2 = new SparseArray();
                    weakHashMap.put(key, sparseArray2);
                }
                // The stored configuration and theme are what the validity check above compares on
                // later calls.
                sparseArray2.append(i6, new ColorStateListEntry(newOrDefault, key.resources.getConfiguration(), theme));
            }
            return newOrDefault;
        }
        // Reached for plain color ints and failed inflation; this result is not cached.
        return resources.getColorStateList(i6, theme);
    }

    /**
     * Turns a Kotlin class reference into its Java Class, swapping primitives for their wrapper
     * class (a reference whose Java class is int gives Integer.class). Non-primitive classes pass
     * through unchanged; a KClass that is not a ClassBasedDeclarationContainer causes a
     * ClassCastException.
     */
    public static final Class getJavaClass(KClass kClassRef) {
        Intrinsics.checkNotNullParameter(kClassRef, "<this>");
        Class<?> jClass = ((ClassBasedDeclarationContainer) kClassRef).getJClass();
        if (jClass.isPrimitive()) {
            switch (jClass.getName()) {
                case "long":
                    return Long.class;
                case "byte":
                    return Byte.class;
                case "short":
                    return Short.class;
                case "char":
                    return Character.class;
                case "double":
                    return Double.class;
                case "float":
                    return Float.class;
                case "int":
                    return Integer.class;
                case "boolean":
                    return Boolean.class;
                case "void":
                    return Void.class;
            }
        }
        return jClass;
    }

    /**
     * Builds a message with ID 0: offsetMinutes as the first status byte, a second status byte
     * holding timestamp bit 16, a seconds-since-midnight timestamp and a zero count field. Example
     * at 20:00:00 UTC: 72000 s is 0x11940, so the second status byte is 128 and the timestamp
     * field is 0x1940 (6464).
     */
    public static Gdl90Message buildTimeMessage(int offsetMinutes) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long timeInMillis = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Seconds since UTC midnight; bit 16 goes into the second status byte
        int i6 = (int) (timeInMillis - calendar.getTimeInMillis()) / 1000;
        int i7;
        if ((i6 & 65536) != 0) {
            i6 &= 65535;
            i7 = 128;
        } else {
            i7 = 0;
        }
        Gdl90Message builder = new Gdl90Message(0);
        builder.writeByte(offsetMinutes);
        builder.writeByte(i7);
        builder.writeShort(i6 & 65535);
        builder.writeShort(0);

        return frameWithChecksum(builder);
    }

    /**
     * Writes status byte 0, a 24-bit address, 24-bit latitude and longitude, 12-bit altitude with
     * a misc nibble, an integrity byte, 12-bit horizontal and vertical velocity, track, emitter
     * category, an 8-byte call sign and a closing zero byte, then frames the result.
     */
    public static Gdl90Message buildPositionMessage(
            int messageId,
            int address,
            double lat,
            double lon,
            int altitude,
            int misc,
            int integrity,
            int hVelocity,
            int vVelocity,
            double direction,
            int emitterCategory,
            String callsign
    ) {
        int encodedLongitude;
        int encodedLatitude;
        Gdl90Message message = new Gdl90Message(messageId);
        message.writeByte(0);
        message.writeThreeBytes(address);
        // Example: 45.0 gives 2097152 (0x200000); -45.0 gives -2097152, which adding 2^24 turns
        // into 0xE00000.
        double clampedLat = lat;
        if (clampedLat > 90.0d) {
            clampedLat = 90.0d;
        }
        if (clampedLat < -90.0d) {
            clampedLat = -90.0d;
        }
        // Coordinates as 24-bit two's complement, 2^23 / 180 units per degree
        message.writeThreeBytes((((encodedLatitude = (int) (clampedLat * 46603.37777777778d)) < 0 ? encodedLatitude + 16777216 : encodedLatitude) & 16777215));
        double clampedLon = lon;
        if (clampedLon > 180.0d) {
            clampedLon = 180.0d;
        }
        if (clampedLon < -180.0d) {
            clampedLon = -180.0d;
        }
        // 180 * 46603.377... is exactly 2^23, so +180 and -180 both encode as 0x800000.
        message.writeThreeBytes((((encodedLongitude = (int) (clampedLon * 46603.37777777778d)) < 0 ? encodedLongitude + 16777216 : encodedLongitude) & 16777215));
        // Altitude is offset by +1000 and divided by 25, then clamped to 0..4094. For example,
        // 5000 becomes 240 (0x0F0): the high byte is 0x0F, and the low nibble 0 shares a byte with
        // the misc field.
        int i14 = (altitude + 1000) / 25;
        if (i14 < 0) {
            i14 = 0;
        }
        if (i14 > 4094) {
            i14 = 4094;
        }
        int b = ((i14 & 4080) >> 4) & 255;
        message.writeByte(b);
        message.writeByte(
                (
                        (i14 & 15) << 4 | misc & 15
                ) & 255
        );
        // The integrity category (NIC) goes in the high nibble and the accuracy (NACp) in the low
        // nibble is always 8.
        int b2 = ((integrity & 15) << 4 | 8) & 255;
        message.writeByte(b2);
        // Negative speeds become 0 and speeds above 4094 become 4094.
        int i15 = 0;
        if (hVelocity >= 0) {
            i15 = hVelocity;
        }
        if (hVelocity > 4094) {
            i15 = 4094;
        }
        // 2048 passes through unchanged; other values are divided by 64, with values above 32576
        // becoming 510 and values below -32576 keeping 2048. Example: -640 gives -10, masked to
        // 0xFFFFF6, of which only 0xFF6 is written: 0xF in b4's low nibble, 0xF6 in b5.
        int i16 = 2048;
        if (vVelocity != 2048) {
            if (vVelocity > 32576) {
                i16 = 510;
            } else if (vVelocity >= -32576) {
                i16 = vVelocity / 64;
            }
            if (i16 < 0) {
                i16 = i16 + 16777216 & 16777215;
            }
        }
        // Example: speed 250 (0x0FA) gives b3 = 0x0F and 0xA in b4's high nibble.
        int b3 = ((i15 & 4080) >> 4) & 255;
        message.writeByte(b3);
        int b4 = (((i15 & 15) << 4) | ((i16 & 3840) >> 8)) & 255;
        message.writeByte(b4);
        int b5 = i16 & 255;
        message.writeByte(b5);
        // 256 steps per full turn: 90 degrees gives 64, and 360 gives 256, which the mask wraps to
        // 0.
        int b6 = (int) (direction / 1.40625d) & 255;
        message.writeByte(b6);
        int b7 = emitterCategory & 255;
        message.writeByte(b7);
        // Left-justifies in an 8-character field, e.g. "N123" becomes "N123" plus four spaces; the
        // bytes are added to the buffer directly.
        String paddedCallsign = String.format("%1$-" + 8 + "s", callsign);
        byte[] callsignBytes = paddedCallsign.getBytes();
        for (byte b8 : callsignBytes) {
            message.buffer.addLast(b8);
        }
        message.writeByte(0);

        return frameWithChecksum(message);
    }

    // Appends the CRC-16, escapes 0x7D/0x7E bytes and wraps the frame in 0x7E flags
    public static Gdl90Message frameWithChecksum(Gdl90Message inputBuilder) {
        // Table-driven CRC-16 over each payload byte: the top byte of the running value indexes
        // crcTable, and the value shifted left by 8 is XORed with that entry and the data byte.
        short s6 = 0;
        for (Byte b6 : inputBuilder.buffer) {
            int t6 = inputBuilder.crcTable[(s6 >>> 8) & 255];
            s6 = (short) ((((s6 << 8) & 65535) ^ (t6 ^ (b6 & 255))) & 65535);
        }
        // The CRC is appended to the input message itself, before escaping, so CRC bytes equal to
        // 0x7D or 0x7E are escaped too.
        inputBuilder.writeByte(s6);
        inputBuilder.writeByte(s6 >>> 8);
        Gdl90Message inputBytes = new Gdl90Message();
        for (Byte b7 : inputBuilder.buffer) {
            // 0x7D becomes 0x7D 0x5D and 0x7E becomes 0x7D 0x5E, so 0x7E appears only as the flags
            // added below.
            if (b7 == 0x7d || b7 == 0x7e) {
                inputBytes.writeByte(0x7d);
                inputBytes.writeByte((b7 ^ 0x20));
            }
            else {
                inputBytes.writeByte(b7);
            }
        }
        inputBytes.buffer.addFirst((byte) 0x7e);
        inputBytes.writeByte(0x7e);

        return inputBytes;
    }

    static public final void printSlf4jMessage(String message) {
        System.err.println("SLF4J: " + message);
    }

    /**
     * Null or empty names throw IllegalArgumentException; below API 33 POST_NOTIFICATIONS entries
     * are dropped. Example on API 32: [CAMERA, POST_NOTIFICATIONS] is requested as [CAMERA]; if
     * every entry is dropped the method returns without a request or a request-code check.
     */
    public static void requestPermissionsCompat(Activity activity, String[] permissions, int requestCode) {
        HashSet set = new HashSet();
        for (int i6 = 0; i6 < permissions.length; i6++) {
            if (TextUtils.isEmpty(permissions[i6])) {
                throw new IllegalArgumentException(PathUtil.join(new StringBuilder("Permission request for permissions "), Arrays.toString(permissions), " must not contain null or empty values"));
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && TextUtils.equals(permissions[i6], Manifest.permission.POST_NOTIFICATIONS)) {
                set.add(i6);
            }
        }
        int size = set.size();
        String[] strArr = size > 0 ? new String[permissions.length - size] : permissions;
        if (size > 0) {
            if (size == permissions.length) {
                return;
            }
            int i7 = 0;
            for (int i8 = 0; i8 < permissions.length; i8++) {
                if (!set.contains(i8)) {
                    strArr[i7] = permissions[i8];
                    i7++;
                }
            }
        }
        // Activities implementing PermissionRequestCallback check the request code before the
        // request is sent.
        if (activity instanceof PermissionRequestCallback) {
            ((PermissionRequestCallback) activity).validateRequestPermissionsRequestCode(requestCode);
        }
        activity.requestPermissions(strArr, requestCode);
    }

    /**
     * Escapes quotes, backslash and bytes 7-13 with letter escapes, passes 32-126 through, and
     * writes any other byte as three octal digits. Bytes are signed, so values above 127 are
     * negative and take the octal path.
     */
    public static String escapeBytes(ByteString bytes) {
        StringBuilder escaped = new StringBuilder(bytes.size());
        for (int i6 = 0; i6 < bytes.size(); i6++) {
            byte a6 = bytes.byteAt(i6);
            if (a6 == 34) {
                escaped.append("\\\"");
            } else if (a6 == 39) {
                escaped.append("\\'");
            } else if (a6 != 92) {
                switch (a6) {
                    case 7:
                        escaped.append("\\a");
                        break;
                    case 8:
                        escaped.append("\\b");
                        break;
                    case 9:
                        escaped.append("\\t");
                        break;
                    case 10:
                        escaped.append("\\n");
                        break;
                    case 11:
                        escaped.append("\\v");
                        break;
                    case 12:
                        escaped.append("\\f");
                        break;
                    case 13:
                        escaped.append("\\r");
                        break;
                    default:
                        if (a6 >= 32 && a6 <= 126) {
                            escaped.append((char) a6);
                            break;
                        } else {
                            // Octal escape for non-printable bytes
                            escaped.append('\\');
                            // Only the low 8 bits survive the masks, so 0x80 (-128) gives \200 and
                            // 27 gives \033.
                            escaped.append((char) (((a6 >>> 6) & 3) + 48));
                            escaped.append((char) (((a6 >>> 3) & 7) + 48));
                            escaped.append((char) ((a6 & 7) + 48));
                            break;
                        }
                }
            } else {
                escaped.append("\\\\");
            }
        }
        return escaped.toString();
    }

    public abstract void onCoordinates(PositionListener positionListener, float f6, float f7);
    public abstract void onDataReceived(byte[] bytes, int i6, int i7);
}
