package com.evsavex.bell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.evsavex.bell.bean.UserBean;
import com.evsavex.bell.database.DatabaseManager;
import com.evsavex.bell.database.MyDatabaseHelper;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import replacement.Server;

/**
 * Plays the device's part for the app under Robolectric: the replacement server behind the JVM's HTTP
 * proxy, the launcher's tap on the icon, the activities and services the app starts (with their
 * results handed back), media playback, and the main looper running the app's own timers while
 * background threads answer. It does nothing a user would do: tests do that through its views.
 */
public class Host {
    public static final Server SERVER;
    private static final long STEP_MS = 20;
    private static final long SHOT_MS = 500;
    private static final long TAP_GAP_MS = 350;
    private static long lastTap;

    static {
        try {
            SERVER = Server.start();
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        SERVER.useAsProxy();
    }

    public final Application app = RuntimeEnvironment.getApplication();
    /** Intents for other apps (store, gallery, browser, ...), which are not run here. */
    public final List<Intent> external = new ArrayList<>();
    private final List<Task> stack = new ArrayList<>();
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private File screens;
    private String lastScreen = "";
    private int shots;
    private long lastShot;

    private static class Task {
        final ActivityController<? extends Activity> controller;
        final Task caller;
        final Intent intent;
        final int requestCode;

        Task(ActivityController<? extends Activity> controller, Task caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    public Host() {
        // The device decodes any ring it is given: 30 s long, ready after 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30_000, 100));
        // Frames come with the host's clock instead of each one moving it on.
        ShadowChoreographer.setPaused(true);
        shadowOf(app).grantPermissions(granted());
    }

    private static String[] granted() {
        return new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS",
                "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS", "android.permission.CAMERA"};
    }

    /** Saves a PNG of the screen under dir each time it changes. */
    public Host recordScreens(File dir) {
        dir.mkdirs();
        screens = dir;
        return this;
    }

    /** A tap on the launcher icon. */
    public Host launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** What the system does with an intent from outside the app, e.g. a link or a notification. */
    public Host open(Intent intent) {
        start(intent, null, -1);
        idle();
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> c = services.get(new ComponentName(app, cls));
        return c == null ? null : (T) c.get();
    }

    /** Runs the main looper without moving the clock. */
    public Host idle() {
        shadowOf(Looper.getMainLooper()).idle();
        dispatch();
        return this;
    }

    /** Lets ms of app time pass at the pace of real time, so that background work keeps up. */
    public Host run(long ms) {
        for (long t = 0; t < ms; t += STEP_MS) step();
        return this;
    }

    /** Moves the app's clock on by a long span at once (timers, time limits). */
    public Host advance(Duration d) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + d.toMillis();
        while (SystemClock.uptimeMillis() < end) {
            long now = SystemClock.uptimeMillis();
            long next = looper.getNextScheduledTaskTime().toMillis();
            // A pending frame's barrier hides the next task (0): a short step lets the frame run, so
            // timers keep ticking instead of the clock jumping past them.
            boolean pending = next > 0 || looper.getLastScheduledTaskTime().toMillis() > 0;
            long to = next > now ? Math.min(next, end) : pending ? Math.min(now + STEP_MS, end) : end;
            looper.idleFor(Duration.ofMillis(to - now));
        }
        dispatch();
        return this;
    }

    /** Runs until the condition holds; fails after timeoutMs of app time. */
    public Host until(String what, long timeoutMs, BooleanSupplier condition) {
        for (long t = 0; !condition.getAsBoolean(); t += STEP_MS) {
            if (t > timeoutMs) throw new AssertionError("timed out waiting for " + what + " on " + describe());
            step();
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(Class<T> cls) {
        until(cls.getSimpleName(), 30_000, () -> cls.isInstance(top()));
        return (T) top();
    }

    public View waitForView(int id) {
        until("view " + id, 30_000, () -> find(id) != null);
        return find(id);
    }

    public View waitForText(String text) {
        until("text " + text, 30_000, () -> findText(text) != null);
        return findText(text);
    }

    /** A tap on the shown view with this id, top-most window first. */
    public Host click(int id) {
        return tap(waitForView(id));
    }

    /** A tap on the shown view whose text is this, top-most window first. */
    public Host clickText(String text) {
        return tap(waitForText(text));
    }

    /**
     * A finger's tap on the view, which the nearest clickable view around it takes. xUtils, which routes many of
     * the screens' taps, drops one that comes within 300 ms of wall-clock time after the one before as a double
     * tap; a user's taps are further apart.
     */
    public Host tap(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        try {
            Thread.sleep(Math.max(0, lastTap + TAP_GAP_MS - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        lastTap = System.currentTimeMillis();
        v.performClick();
        return idle();
    }

    public View find(int id) {
        for (View root : windows()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    public View findText(String text) {
        for (View root : windows()) {
            View v = findText(root, text);
            if (v != null) return v;
        }
        return null;
    }

    /** The shown text view under v whose text is this, top-most first. */
    public static View findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown windows (activity, dialogs, popups), top-most first. */
    public List<View> windows() {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            if (root != null && root.isShown()) roots.add(0, root);
        }
        return roots;
    }

    /** Sends the app to the background, as the home key does, and brings it back after the given time. */
    public Host backgroundFor(Duration d) {
        ActivityController<? extends Activity> c = stack.get(stack.size() - 1).controller;
        c.pause().stop();
        advance(d);
        c.restart().resume();
        return idle();
    }

    /**
     * A test class's @Rule: after each test the main looper runs a second more, so that answers still on their
     * way land in that test, and not in the next one's start-up after its application is gone.
     */
    public static final TestRule SETTLE = (base, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            try {
                base.evaluate();
            } finally {
                for (int i = 0; i < 50; i++) {
                    Thread.sleep(STEP_MS);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        }
    };

    /** A request to the replacement server from another client, as this user when one is given; the answer's text. */
    public static String http(String url, String type, String body, UserBean as) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (as != null) {
            c.setRequestProperty("uid", String.valueOf(as.getId()));
            c.setRequestProperty("ticket", as.getTicket());
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The device's time zone set so that the local hour is now the given one: the app and the server read the
     * same wall clock, in this zone.
     */
    public static void localHour(int hour) {
        int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    /** A new app process: the database singletons of the test before are gone, as on the device. */
    public static void newProcess() {
        try {
            for (Class<?> c : new Class<?>[]{MyDatabaseHelper.class, DatabaseManager.class}) {
                Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public Host pressBack() {
        top().onBackPressed();
        return idle();
    }

    private void step() {
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        dispatch();
    }

    /** Starts what the app asked to start and ends what finished, until nothing is pending. */
    private void dispatch() {
        boolean changed = true;
        while (changed) {
            changed = false;
            // Robolectric hands back the latest start first; the device runs them in the order asked.
            List<IntentForResult> started = new ArrayList<>();
            IntentForResult next;
            while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) started.add(0, next);
            for (IntentForResult s : started) {
                start(s.intent, stack.isEmpty() ? null : stack.get(stack.size() - 1), s.requestCode);
                changed = true;
            }
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
                changed = true;
            }
            while ((service = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> c = services.remove(service.getComponent());
                if (c != null) c.destroy();
            }
            for (ServiceController<? extends Service> c : new ArrayList<>(services.values())) {
                if (shadowOf(c.get()).isStoppedBySelf()) {
                    services.values().remove(c);
                    c.destroy();
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().isFinishing()) {
                    finish(stack.remove(i), i == stack.size());
                    changed = true;
                }
            }
            if (changed) shadowOf(Looper.getMainLooper()).idle();
        }
        reportTask();
        capture();
    }

    /** What ActivityManager.getRunningTasks tells the app: its task, with the activity on top. */
    private void reportTask() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!stack.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = stack.get(0).controller.get().getComponentName();
            task.topActivity = top().getComponentName();
            task.numActivities = stack.size();
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    private void start(Intent intent, Task caller, int requestCode) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
            external.add(intent);
            return;
        }
        ActivityInfo ai = info.activityInfo;
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(ai.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        intent.setComponent(new ComponentName(ai.packageName, ai.name));
        int flags = intent.getFlags();
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || ai.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) finish(stack.remove(stack.size() - 1), false);
        }
        int existing = -1;
        for (int i = stack.size() - 1; i >= 0 && existing < 0; i--) {
            if (stack.get(i).controller.get().getClass() == cls) existing = i;
        }
        if (existing >= 0 && (clearTop || (singleTop && existing == stack.size() - 1))) {
            while (stack.size() > existing + 1) finish(stack.remove(stack.size() - 1), false);
            Task task = stack.get(existing);
            if (singleTop || ai.launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
                ActivityController<? extends Activity> c = task.controller;
                if (c.get().isFinishing()) return;
                if (!isResumed(c)) {
                    c.newIntent(intent);
                    c.restart().resume();
                } else {
                    c.pause().newIntent(intent).resume();
                }
                return;
            }
            finish(stack.remove(existing), false);
        }
        Task prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (prev != null && isResumed(prev.controller)) prev.controller.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        Task task = new Task(c, requestCode >= 0 ? caller : null, intent, requestCode);
        stack.add(task);
        c.setup();
        if (prev != null && !prev.controller.get().isFinishing() && !isTranslucent(c.get())) prev.controller.stop();
    }

    private void finish(Task task, boolean wasTop) {
        ActivityController<? extends Activity> c = task.controller;
        Activity a = c.get();
        if (isResumed(c)) c.pause();
        if (wasTop && !stack.isEmpty()) {
            Task below = stack.get(stack.size() - 1);
            if (task.caller == below) {
                shadowOf(below.controller.get()).receiveResult(task.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            if (!isResumed(below.controller)) below.controller.restart().resume();
        } else if (task.caller != null && stack.contains(task.caller)) {
            shadowOf(task.caller.controller.get()).receiveResult(task.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        c.stop().destroy();
    }

    private static boolean isResumed(ActivityController<? extends Activity> c) {
        return c.get().isResumed();
    }

    private static boolean isTranslucent(Activity a) {
        return a.getWindow().isFloating();
    }

    private void startService(Intent intent) {
        ComponentName name = intent.getComponent();
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null) return;
            name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        ServiceController<? extends Service> c = services.get(name);
        if (c == null) {
            try {
                c = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            services.put(name, c);
        }
        c.withIntent(intent).startCommand(0, services.size());
    }

    private String describe() {
        List<String> names = new ArrayList<>();
        for (Task t : stack) names.add(t.controller.get().getClass().getSimpleName());
        return names + " windows=" + windows().size();
    }

    private void capture() {
        if (screens == null || stack.isEmpty() || SystemClock.uptimeMillis() - lastShot < SHOT_MS) return;
        lastShot = SystemClock.uptimeMillis();
        List<View> roots = windows();
        Bitmap shot = render(roots);
        String activity = top().getClass().getName();
        String screen = activity + ":" + roots.size() + ":" + Arrays.hashCode(pixels(shot));
        if (screen.equals(lastScreen)) return;
        if (!lastScreen.startsWith(activity + ":")) System.out.println("Activity: " + activity);
        lastScreen = screen;
        File f = new File(screens, String.format("%03d-%s.png", ++shots, top().getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(f)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Draws the windows bottom-up where the window manager places them. */
    private Bitmap render(List<View> roots) {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Rect screen = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i);
            Rect at = new Rect();
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
            Gravity.apply(lp.gravity, v.getWidth(), v.getHeight(), screen, lp.x, lp.y, at);
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            canvas.save();
            canvas.translate(at.left, at.top);
            v.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    private static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }
}
