package com.ixdanex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixdanex.student.Main.MainActivity;
import com.ixdanex.student.Splash.SplashActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import schoolserver.SchoolServer;
import services.ServerManager;

/**
 * Runs the app on Robolectric against a fresh stand-in school server. The app keeps its own base
 * URL (https); the JVM's proxy settings send its requests to the stand-in on this machine, whose
 * self-signed certificate this JVM trusts (the build's trust store).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        System.setProperty("javax.net.ssl.trustStore", "target/school-portal-trust.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        server = SchoolServer.start(0);
        proxyTo(server);
        // The app initialises its server settings once per process; each test is a new start.
        Field instance = ServerManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, false);
        retrofitOnMainThread();
    }

    /** Sends the app's http and https requests to this stand-in. */
    protected static void proxyTo(SchoolServer server) {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
        }
    }

    /** On Android, Retrofit answers on the main thread; it knows Android by the VM's name. */
    private static void retrofitOnMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what is due on the main thread, where Retrofit delivers its answers. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's clock run on, e.g. until a snackbar times out. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void waitUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the next screen the app starts, checks it is the expected one and opens it. */
    protected static <T extends Activity> T next(Class<T> screen) {
        waitUntil("a screen to start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the app with these credentials saved from an earlier sign-in. */
    protected MainActivity signIn(String username, String password) {
        app().getSharedPreferences("ErisStudent", 0).edit()
                .putString("username", username).putString("password", password).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        return next(MainActivity.class);
    }

    protected static void click(View view) {
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
        idle();
    }

    protected static View view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The row view at this position of a list (RecyclerView or ListView), once laid out. */
    protected static View row(Activity activity, int listId, int position) {
        idleFor(100);
        View list = activity.findViewById(listId);
        if (list instanceof RecyclerView)
            return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
        AdapterView<?> adapterView = (AdapterView<?>) list;
        return adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
    }

    /** How many rows the adapter of this RecyclerView holds. */
    protected static int count(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /** The text of the snackbar the screen shows, or null. */
    protected static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    protected static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts a user sees on the screen, in layout order. */
    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0)
                texts.add(text.getText().toString());
            else if (text.getHint() != null && text.getHint().length() > 0)
                texts.add("[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
