/*
 * Robolectric tests of the app's start: the splash screen's version check, sign-in through the
 * fields or from saved credentials, server refusals, and the update and disconnected dialogs.
 * startToSignIn builds the splash screen and expects it to hand over to the sign-in screen;
 * signInWith fills both fields and presses the button. Server behaviour is set through its store
 * before the splash screen is built, because its start requests run during setup. setOnline
 * switches Robolectric's network state for the offline path.
 */
package com.ixdanex.student.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdanex.student.AppTestBase;
import com.ixdanex.student.Main.MainActivity;
import com.ixdanex.student.R;
import com.ixdanex.student.Splash.SplashActivity;
import com.ixdanex.student.activity.PasswordRecoveryActivity;

import controls.Dialogs.DisconnectedDialog;
import controls.Dialogs.VersionCheckDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

public class StartAndSignInTest extends AppTestBase {

    private LoginActivity startToSignIn() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return next(LoginActivity.class);
    }

    private void signInWith(LoginActivity login, String username, String password) {
        ((EditText) view(login, R.id.login_username)).setText(username);
        ((EditText) view(login, R.id.login_password)).setText(password);
        click(view(login, R.id.login_button));
    }

    @Test
    public void startWithoutSavedSignInOpensTheSignInFields() {
        LoginActivity login = startToSignIn();
        // The bracketed hints and the button label are compared exactly as shown.
        assertTrue(visibleTexts(login).containsAll(java.util.Arrays.asList("[نام کاربری]", "[رمز عبور]", "ورود")));
    }

    @Test
    public void startWithSavedSignInOpensTheMainScreen() {
        signIn("parent1", "secret");
        // One session on the server shows the start signed in once.
        assertEquals(1, server.store.sessions.size());
    }

    @Test
    public void signInOpensTheMainScreenAndKeepsTheCredentials() {
        // The sign-in goes over https: plain http leads nowhere here.
        System.setProperty("http.proxyPort", "1");
        signInWith(startToSignIn(), "parent1", "secret");
        next(MainActivity.class);
        // The credentials are kept in the ErisStudent preferences exactly as typed.
        SharedPreferences saved = app().getSharedPreferences("ErisStudent", 0);
        assertEquals("parent1", saved.getString("username", null));
        assertEquals("secret", saved.getString("password", null));
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordStaysWithItsMessage() {
        LoginActivity login = startToSignIn();
        signInWith(login, "parent1", "");
        // An empty field is caught on the device, so no session appears on the server.
        assertEquals(login.getString(R.string.loginEmptyField), snackbar(login));
        assertTrue(server.store.sessions.isEmpty());

        signInWith(login, "parent1", "wrong");
        // A wrong password gets the refused note, and no next screen starts.
        waitUntil("the refusal", () -> login.getString(R.string.loginRefused).equals(snackbar(login)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(server.store.sessions.isEmpty());
    }

    @Test
    public void thePasswordRecoveryButtonAnswersWithItsNote() {
        signIn("parent1", "secret");
        // Built directly after sign-in rather than reached through a button.
        PasswordRecoveryActivity recovery = Robolectric.buildActivity(PasswordRecoveryActivity.class).setup().get();
        click(view(recovery, R.id.recovery_password_button));
        assertEquals("Cliked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOptionalUpdateOffersItAndLaterGoesOn() {
        // A newer latest version, with the minimum left unchanged, makes the update optional.
        server.store.latestVersion = 2;
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof VersionCheckDialog);
        VersionCheckDialog dialog = (VersionCheckDialog) ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.dialog_vc_later));
        next(LoginActivity.class);
    }

    @Test
    public void aRequiredUpdateTurnsLaterIntoExitAndDownloadOpensTheLink() {
        server.store.latestVersion = 2;
        // Raising the minimum as well makes the update required, so the later button reads exit.
        server.store.minVersion = 2;
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof VersionCheckDialog);
        TextView later = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_vc_later_text);
        assertEquals(app().getString(R.string.exit), later.getText().toString());

        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_vs_download));
        // Download starts a view intent on the store's download link.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.store.downloadLink, download.getDataString());
    }

    @Test
    public void aServerErrorAtSavedSignInShowsTheDisconnectedDialog() {
        // Null permissions are expected to break the server's sign-in answer, and the dialog must
        // then show the server-error text.
        server.store.user("parent1").permissions = null;
        // commit writes synchronously, so the splash screen finds the credentials and signs in
        // with them on its own.
        app().getSharedPreferences("ErisStudent", 0).edit().putString("username", "parent1").putString("password", "secret").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitUntil("the dialog", () -> ShadowDialog.getLatestDialog() instanceof DisconnectedDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_did_message);
        assertEquals(app().getString(R.string.serverError), message.getText().toString());
    }

    @Test
    public void withNoAnswerToTheVersionCheckTheStartGoesOnToSignIn() {
        server.stop();
        // With no answer to the version check, the start still goes on to the sign-in screen.
        startToSignIn();
    }

    @Test
    public void offlineTheSavedSignInShowsTheDisconnectedDialogAndRetrySignsInAgain() {
        signIn("parent1", "secret");
        // Offline, the version check is answered from the app's cache; the sign-in cannot be.
        server.stop();
        setOnline(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitUntil("the dialog", () -> ShadowDialog.getLatestDialog() instanceof DisconnectedDialog);
        DisconnectedDialog dialog = (DisconnectedDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.dialog_did_message);
        assertEquals(app().getString(R.string.internetDisconnectOrServerDisconnectContent), message.getText().toString());

        // The server is restarted, the app is pointed at it and the network is reconnected before
        // retry, so the second sign-in can succeed.
        server = SchoolServer.start(0);
        proxyTo(server);
        setOnline(true);
        click(dialog.findViewById(R.id.dialog_did_retry));
        next(MainActivity.class);
    }

    private static void setOnline(boolean online) {
        // Both the mobile and the Wi-Fi entries are set, so no connected network remains while
        // offline.
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
