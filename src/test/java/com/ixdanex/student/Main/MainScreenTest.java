/*
 * Drives the main screen through a signed-in session and checks what it shows and where it leads.
 * Each test starts from signIn, which hands back the MainActivity. It then reads views by id,
 * clicks them and picks up the activity started next with next(...). Expected values come from two
 * places that must agree: server.store, the server's own data, and StudentServiceManager, the
 * client's copy held after sign-in.
 */
package com.ixdanex.student.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdanex.student.AppTestBase;
import com.ixdanex.student.Inbox.InboxMessageActivity;
import com.ixdanex.student.Login.LoginActivity;
import com.ixdanex.student.Main.SelectActiveStudent.SelectActiveStudent;
import com.ixdanex.student.R;
import com.ixdanex.student.Splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import services.StudentServiceManager;

public class MainScreenTest extends AppTestBase {

    @Test
    public void theCategoriesOfTheServerAreListedAndOneOpensItsInbox() {
        MainActivity main = signIn("parent1", "secret");
        ImageView avatar = main.findViewById(R.id.toolbarUserImage);
        // The avatar arrives after the screen is up, so the test waits for a bitmap exactly 8
        // pixels wide, the width expected of the server's image, rather than accepting any
        // drawable.
        waitUntil("the avatar from the server", () -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 8);
        RecyclerView categories = main.findViewById(R.id.categoryRecyclerView);
        assertEquals(server.store.categories.size(), categories.getAdapter().getItemCount());
        View second = row(main, R.id.categoryRecyclerView, 1);
        // The title is looked up in the server's store by the id the client holds at position 1,
        // so the check fails if the shown order and the ids drift apart.
        String title = server.store.categories.get(StudentServiceManager.getCategories().get(1).id).title;
        assertEquals(title, ((TextView) second.findViewById(R.id.title)).getText().toString());

        click(second.findViewById(R.id.item));
        InboxMessageActivity inbox = next(InboxMessageActivity.class);
        // The -1 default makes a missing extra fail the comparison instead of quietly matching
        // some id.
        assertEquals((long) StudentServiceManager.getCategories().get(1).id, inbox.getIntent().getLongExtra("category_id", -1));
    }

    @Test
    public void eachWayIsShownOnlyToWhoMayUseIt() {
        MainActivity parent = signIn("parent1", "secret");
        assertTrue(view(parent, R.id.main_send_btn).isShown());
        assertTrue(view(parent, R.id.main_exams_btn).isShown());
        assertTrue(view(parent, R.id.main_select_student).isShown());

        // A second sign-in in the same test switches to a student account; isShown checks that the
        // role hides the buttons, not merely disables them.
        MainActivity student = signIn("student1", "secret");
        assertFalse(view(student, R.id.main_send_btn).isShown());
        assertTrue(view(student, R.id.main_sent_btn).isShown());
        assertFalse(view(student, R.id.main_select_student).isShown());
    }

    @Test
    public void choosingTheSecondStudentMakesItActive() {
        MainActivity main = signIn("parent1", "secret");
        click(view(main, R.id.main_select_student));
        SelectActiveStudent chooser = next(SelectActiveStudent.class);
        click(row(chooser, R.id.selectActiveUserRecyclerView, 1).findViewById(R.id.li));

        main = next(MainActivity.class);
        String second = StudentServiceManager.getStudents().get(1).fullName();
        assertEquals(second, StudentServiceManager.getActiveStudent().fullName());
        assertEquals(second, ((TextView) view(main, R.id.main_active_student)).getText().toString());
    }

    @Test
    public void signingOutEndsTheSessionAndTheNextStartAsksToSignIn() {
        MainActivity main = signIn("parent1", "secret");
        // Exactly one session on the server before sign-out makes the emptiness check below
        // meaningful.
        assertEquals(1, server.store.sessions.size());
        click(row(main, R.id.main_menu, 0).findViewById(R.id.menull));
        next(LoginActivity.class);
        assertTrue(server.store.sessions.isEmpty());
        // Sign-out must clear the client side too: the ErisStudent preferences file is left with
        // no keys at all.
        assertTrue(app().getSharedPreferences("ErisStudent", 0).getAll().isEmpty());

        // A fresh launch through SplashActivity then finds no saved session and must land on
        // LoginActivity.
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginActivity.class);
    }
}
