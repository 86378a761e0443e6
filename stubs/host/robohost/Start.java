/*
 * Plays the device for one app under Robolectric: every 50 ms tick advances the main looper by the
 * wall time passed, follows started activities and services, runs at most one typed line and
 * prints the screen when it changed, after a command or every 3 s. Unlike a device, nothing
 * outside the app starts, and an activity started for a result is run and answered at once.
 */
package robohost;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.hardware.usb.UsbManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import bs.Avare.ADSB.GMap;
import bs.Avare.ADSB.MainActivity;
import com.androidplot.pie.PieChart;
import com.androidplot.pie.Segment;
import com.google.android.gms.maps.internal.RendererMap;
import com.google.android.gms.maps.internal.RendererShape;
import com.sdrtouch.rtlsdr.DeviceOpenActivity;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host stand-in: what a device does for this app under Robolectric and no more. It starts MainActivity,
 * keeps the main looper running in real time, starts the activities (the SDR driver stand-in through its
 * intent filter) and services the app asks for, prints what is shown and takes commands on standard input
 * (the README's Start section lists them). The app's private files, preferences, granted permissions and an
 * unplugged device are kept in target/device between starts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    static final File DEVICE = new File("target/device");
    final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    final LinkedBlockingQueue<String> input = new LinkedBlockingQueue<>();
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    int startId;
    String[] permissions;
    int permissionCode;
    String shown = "";
    long lastPrinted;

    public static void main(String[] args) {
        java.io.PrintStream err = System.err;
        org.junit.runner.Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> failure.getException().printStackTrace(err));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File data = app.getDataDir();
        DEVICE.mkdirs();
        ShadowLog.stream = new java.io.PrintStream(new java.io.FileOutputStream(new File(DEVICE, "log.txt")), true);
        System.setErr(ShadowLog.stream);   // Robolectric's own notes (e.g. on each broadcast) go to the log too
        copy(new File(DEVICE, "data"), data);
        File granted = new File(DEVICE, "granted");
        if (granted.exists()) shadowOf(app).grantPermissions(Files.readAllLines(granted.toPath()).toArray(new String[0]));
        DeviceOpenActivity.unplugged = new File(DEVICE, "unplugged").exists();
        // Google Play services is installed: the map loads its renderer (the stand-in) from that package.
        android.content.pm.PackageInfo gms = new android.content.pm.PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        // The app ends its process with System.exit; its files are saved before Robolectric's own shutdown
        // hook deletes the data directory.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                System.out.println("(the process ends)");
                save(data);
            }
        });
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) input.add(line.trim());
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        push(Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)));
        long last = System.currentTimeMillis();
        while (!stack.isEmpty()) {
            Thread.sleep(50);
            long now = System.currentTimeMillis();
            // The main looper runs only here, by the ticks' wall time, so posted work can run up
            // to about 50 ms later than on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            followIntents(app);
            String line = input.poll();
            if (line != null && !line.isEmpty()) command(app, line);
            if (ShadowToast.getLatestToast() != null) System.out.println("(toast: " + ShadowToast.getTextOfLatestToast() + ")");
            ShadowToast.reset();
            if (now - lastPrinted > 3000 || line != null) {
                lastPrinted = now;
                print();
                save(data);
            }
        }
    }

    void push(ActivityController<? extends Activity> controller) {
        if (!stack.isEmpty()) stack.peek().pause().stop();
        stack.push(controller);
        controller.setup();
        shown = "";
        lastPrinted = 0;
    }

    void followIntents(Application app) throws Exception {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            Activity top = stack.isEmpty() ? null : stack.peek().get();
            ShadowActivity.IntentForResult forResult = top == null ? null : shadowOf(top).peekNextStartedActivityForResult();
            if (forResult != null && forResult.requestCode >= 0 && java.util.Objects.equals(forResult.intent.getAction(), next.getAction())
                    && java.util.Objects.equals(forResult.intent.getData(), next.getData())) {
                shadowOf(top).getNextStartedActivityForResult();
            } else {
                forResult = null;
            }
            // No system permission dialog appears: the request is held until a typed grant or deny
            // answers it.
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()) && forResult != null) {
                permissions = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                permissionCode = forResult.requestCode;
                System.out.println("(permission asked: " + String.join(", ", permissions) + "; type grant or deny)");
                continue;
            }
            ResolveInfo info = app.getPackageManager().resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY);
            // Where a device would open another app, the intent is only printed and dropped.
            if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
                System.out.println("(the app opens something outside it: " + next + ")");
                continue;
            }
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> started = Robolectric.buildActivity(type, next);
            // Unlike a device, the started activity (such as the SDR driver) only goes through
            // setup; whatever result it has set by then is delivered to the caller at once, and
            // then it is torn down.
            if (forResult != null) {
                started.setup();
                ShadowActivity driver = shadowOf(started.get());
                shadowOf(top).callOnActivityResult(forResult.requestCode, driver.getResultCode(), driver.getResultIntent());
                started.pause().stop().destroy();
            } else {
                push(started);
            }
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) back();
        // A started service is created once and gets each start's intent; a stopped one is destroyed.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(next, 0);
            if (info == null) continue;
            ServiceController<? extends Service> service = services.get(info.serviceInfo.name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), next).create();
                services.put(info.serviceInfo.name, service);
            }
            service.withIntent(next).startCommand(0, ++startId);
        }
        while ((next = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(next.getComponent().getClassName());
            if (service != null) service.destroy();
        }
    }

    void back() {
        ActivityController<? extends Activity> top = stack.pop();
        top.pause().stop().destroy();
        if (!stack.isEmpty()) stack.peek().restart().resume();
        shown = "";
        lastPrinted = 0;
    }

    void command(Application app, String line) {
        String[] words = line.split("\\s+");
        Activity top = stack.peek().get();
        if (line.equals("back")) {
            Dialog dialog = dialog();
            if (dialog != null) dialog.onBackPressed();
            else back();
        } else if ((line.equals("grant") || line.equals("deny")) && permissions != null) {
            // PERMISSION_GRANTED is 0, so the fresh array already grants every name; only deny
            // fills it.
            int[] results = new int[permissions.length];
            if (line.equals("grant")) {
                shadowOf(app).grantPermissions(permissions);
                try {
                    Files.write(new File(DEVICE, "granted").toPath(), java.util.Arrays.asList(permissions),
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                } catch (IOException ignored) {
                }
            }
            else java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            String[] asked = permissions;
            permissions = null;
            top.onRequestPermissionsResult(permissionCode, asked, results);
        } else if (words[0].equals("location") && words.length == 4) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(words[1]));
            location.setLongitude(Double.parseDouble(words[2]));
            location.setAltitude(Double.parseDouble(words[3]));
            location.setAccuracy(5f);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            // Unlike a device, the command turns the GPS provider on itself, and every fix claims
            // 5 m accuracy.
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(manager).simulateLocation(location);
        } else if (line.equals("unplug")) {
            DeviceOpenActivity.unplug();
            try {
                new File(DEVICE, "unplugged").createNewFile();
            } catch (IOException ignored) {
            }
        } else if (line.equals("usb")) {
            DeviceOpenActivity.unplugged = false;
            new File(DEVICE, "unplugged").delete();
            for (ActivityController<? extends Activity> controller : stack) {
                // The reattached device reaches only MainActivity instances, as a new intent, not
                // through a system broadcast.
                if (controller.get() instanceof MainActivity) controller.newIntent(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
            }
        } else if (top instanceof GMap && RendererMap.last != null && infoWindow(line) != null) {
            RendererMap.last.clickInfoWindow(infoWindow(line));
            System.out.println("(info window clicked)");
        } else if (top instanceof GMap && RendererMap.last != null && RendererMap.last.clickMarker(line)) {
            System.out.println("(marker clicked)");
        } else if (!click(line)) {
            System.out.println("(nothing on screen answers to \"" + line + "\")");
        }
    }

    /** The drawn marker with this title whose info window is shown. */
    RendererShape infoWindow(String title) {
        for (RendererShape shape : RendererMap.last.drawn()) {
            if (shape.marker() != null && shape.infoWindow && title.equals(shape.marker().getTitle())) return shape;
        }
        return null;
    }

    Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) if (dialogs.get(i).isShowing()) return dialogs.get(i);
        return null;
    }

    View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : stack.peek().get().getWindow().getDecorView();
    }

    boolean click(String line) {
        int eq = line.indexOf('=');
        List<View> views = new ArrayList<>();
        collect(root(), views);
        for (View view : views) {
            String id = idName(view);
            if (eq > 0 && view instanceof EditText && line.substring(0, eq).equals(id)) {
                ((EditText) view).setText(line.substring(eq + 1));
                return true;
            }
            if (eq > 0 && view instanceof SeekBar && line.substring(0, eq).equals(id)) {
                drag((SeekBar) view, Integer.parseInt(line.substring(eq + 1)));
                return true;
            }
            if (view instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view;
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    View row = view instanceof Spinner ? null : list.getAdapter().getView(i, null, list);
                    if (!line.equalsIgnoreCase(String.valueOf(list.getAdapter().getItem(i))) && !shows(row, line)) continue;
                    if (view instanceof Spinner) list.setSelection(i);
                    else list.performItemClick(row, i, list.getAdapter().getItemId(i));
                    return true;
                }
            }
            boolean named = line.equals(id) || view instanceof TextView && line.equalsIgnoreCase(((TextView) view).getText().toString());
            if (named && view.isEnabled()) {
                // A tap on a view that takes no clicks goes to the nearest parent that does (e.g. a table row).
                while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                view.performClick();
                return true;
            }
        }
        return false;
    }

    /** True when one of the row's views shows this text as one of its lines. */
    boolean shows(View row, String text) {
        List<View> views = new ArrayList<>();
        if (row != null) collect(row, views);
        for (View view : views) {
            if (!(view instanceof TextView)) continue;
            for (String shown : ((TextView) view).getText().toString().split("\n")) if (text.equalsIgnoreCase(shown.trim())) return true;
        }
        return false;
    }

    /** Moves the seek bar as a user's drag does: the listener sees the start, the change from the user and the stop. */
    void drag(SeekBar bar, int progress) {
        try {
            java.lang.reflect.Method start = SeekBar.class.getDeclaredMethod("onStartTrackingTouch");
            java.lang.reflect.Method set = android.widget.ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
            java.lang.reflect.Method stop = SeekBar.class.getDeclaredMethod("onStopTrackingTouch");
            start.setAccessible(true);
            set.setAccessible(true);
            stop.setAccessible(true);
            start.invoke(bar);
            // fromUser true makes the listener see the change as the user's, as a finger drag
            // would.
            set.invoke(bar, progress, true, false);
            stop.invoke(bar);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    void collect(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        out.add(view);
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    String idName(View view) {
        try {
            // Ids above 0xffffff are taken as resource ids; smaller ones, such as generated ids,
            // give no name.
            return view.getId() > 0xffffff ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    void print() {
        StringBuilder text = new StringBuilder("== " + stack.peek().get().getClass().getSimpleName()
                + (dialog() != null ? " + dialog" : "") + " ==\n");
        List<View> views = new ArrayList<>();
        collect(root(), views);
        for (View view : views) {
            String id = idName(view);
            if (view instanceof PieChart) {
                List<Segment> segments = ((PieChart) view).getRegistry().getSeriesList();
                for (int i = 0; i < segments.size(); i++) {
                    text.append(id).append('[').append(i).append("]: ").append((segments.get(i).getTitle() + " " + segments.get(i).getValue()).trim()).append('\n');
                }
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                text.append(id.isEmpty() ? "" : id + ": ").append(((TextView) view).getText()).append('\n');
            } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
                AdapterView<?> list = (AdapterView<?>) view;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    text.append(id).append('[').append(i).append("]: ").append(list.getAdapter().getItem(i)).append('\n');
                }
            }
        }
        if (stack.peek().get() instanceof GMap && RendererMap.last != null) text.append(RendererMap.last);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            CharSequence body = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            text.append("(notification: ").append(notification.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(body != null ? " - " + body : "").append(")\n");
        }
        if (!text.toString().equals(shown)) {
            shown = text.toString();
            System.out.print(shown);
        }
    }

    static synchronized void save(File data) {
        try {
            // Pending SharedPreferences writes are flushed first when QueuedWork exists, so the
            // copy holds them.
            Class.forName("android.app.QueuedWork").getMethod("waitToFinish").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
        delete(new File(DEVICE, "data"));
        copy(data, new File(DEVICE, "data"));
    }

    static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) for (File child : files) delete(child);
        file.delete();
    }

    static void copy(File from, File to) {
        File[] files = from.listFiles();
        if (files == null) return;
        to.mkdirs();
        for (File file : files) {
            try {
                if (file.isDirectory()) copy(file, new File(to, file.getName()));
                else Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ignored) {
            }
        }
    }
}
