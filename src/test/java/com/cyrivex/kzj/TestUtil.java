/*
 * Helpers the Robolectric tests share for driving the main looper, AsyncTask's queue,
 * ButterKnife's click switch, the BackendServer, the ActivityManager's task list and a web view's
 * JavaScript bridge. waitFor is the loop the others build on: settle queues a marker task and
 * waits for it, and tests pass waitFor their own conditions. afterConsent should run before an
 * activity is built, since it starts and reseeds the backend and writes the flag later screens
 * read. holdUntil and servePage change shared state (the serial task queue, the server's routes)
 * that the caller has to release or undo.
 */
package com.cyrivex.kzj;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.cyrivex.kzj.util.SpUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import com.sun.net.httpserver.HttpServer;
import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Shared test helpers.
 */
public final class TestUtil {
    private TestUtil() {
    }

    /**
     * Runs the main looper (posted work, AsyncTask results, delayed tasks that are due) until the
     * condition holds, failing after 15 seconds. Background threads such as AsyncTask's keep
     * running meanwhile.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline uses wall-clock time, not Robolectric's clock: idle() never moves the fake
        // clock, so only background threads make progress between checks, and the 20 ms sleep
        // gives them that time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the AsyncTasks started so far and runs their results. */
    public static void settle() {
        boolean[] done = new boolean[1];
        // AsyncTask.execute(Runnable) hands the task to the default serial executor, so this
        // marker runs only after every task queued before it has finished.
        AsyncTask.execute(() -> done[0] = true);
        waitFor("the tasks", () -> done[0]);
        // The flag can turn true between waitFor's idle and its check, so one more idle delivers
        // results those earlier tasks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A task that says it has started, then holds back the tasks queued after it until go. */
    public static Runnable holdUntil(CountDownLatch go, CountDownLatch started) {
        // On AsyncTask's serial executor this blocks every later task until go reaches zero; the
        // caller has to count go down, in a finally block too, or the queue stays blocked.
        return () -> {
            started.countDown();
            try {
                go.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        };
    }

    /**
     * Turns ButterKnife's bound clicks back on. A bound click turns them all off until a task it
     * posts on the main looper runs; a test that ended before that left them off for later tests.
     */
    public static void enableClicks() {
        try {
            // The field is static, so setBoolean takes null as the instance; a renamed or missing
            // field fails the test through AssertionError.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The state every screen after the splash starts from: the backend stand-in running on its
     * seed, bound clicks on, and consent given (as the splash records it).
     */
    public static void afterConsent() {
        // start comes before reset so the reset reaches a running server, and the reset puts the
        // data back to its seed so one test's writes don't reach the next.
        BackendServer.start();
        BackendServer.reset();
        enableClicks();
        SpUtil.setFirst(RuntimeEnvironment.getApplication());
    }

    /** Makes the running tasks those topped by the given packages, the newest first. */
    public static void runningTasks(String... packageNames) {
        // Tasks are added in argument order, so the first package is the newest; each top activity
        // is the package plus ".Top", e.g. "a.b" gives "a.b.Top".
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        for (String packageName : packageNames) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(packageName, packageName + ".Top");
            tasks.add(task);
        }
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** Calls a method of the page bridge ("appport") as the page's JavaScript would. */
    public static Object bridge(MyWebView webView, String name, Object... args) throws Exception {
        // getMethods sees public methods, inherited ones included, and the first with a matching
        // name is called whatever its parameters, so overloads are not told apart; an exception
        // thrown by the bridge method arrives wrapped in InvocationTargetException.
        Object js = shadowOf(webView).getJavascriptInterface("appport");
        for (Method m : js.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(js, args);
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    /**
     * Has the backend stand-in answer these calls with an HTML page, a reply that is not JSON, and
     * returns its server; removeContext puts each call back.
     */
    public static HttpServer servePage(String... calls) {
        // Reads the HttpServer that BackendServer keeps in its private static field "server", so
        // BackendServer.start has to have run first.
        HttpServer server = ReflectionHelpers.getStaticField(BackendServer.class, "server");
        for (String call : calls) {
            server.createContext(call, ex -> {
                // The length given to sendResponseHeaders is the UTF-8 byte count, not the
                // character count, because the page holds multi-byte characters.
                byte[] page = "<html><body>系统维护中</body></html>".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, page.length);
                ex.getResponseBody().write(page);
                ex.close();
            });
        }
        return server;
    }
}
