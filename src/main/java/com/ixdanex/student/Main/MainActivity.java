/*
 * The signed-in home screen, built in onCreate from three parts. A category list is backed by
 * StudentServiceManager's shared category list, buttons are shown or hidden by the signed-in
 * user's permissions, and a menu holds one entry. Each onResume asks MainController for the unread
 * categories, replaces the shared list and tells the adapter to redraw. setupButtons reads the
 * user and the students from StudentServiceManager, so that state must be filled before this
 * screen opens, as it is after sign-in.
 */
package com.ixdanex.student.Main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdanex.student.Exam.ExamsListActivity;
import com.ixdanex.student.Inbox.InboxMessageActivity;
import com.ixdanex.student.Main.SelectActiveStudent.SelectActiveStudent;
import com.ixdanex.student.Menu.MenuListViewAdapter;
import com.ixdanex.student.R;
import com.ixdanex.student.Send.CategoryRecyclerAdapter;
import com.ixdanex.student.Send.SendMessageActivity;
import com.ixdanex.student.Sent.SentMessageActivity;
import com.ixdanex.student.adapter.OnListItemListener;
import com.ixdanex.student.utils.ProjectUtils;

import fontchanger.FAFontChanger;
import fontchanger.IranSansFontChanger;

import retrofit2.Call;
import retrofit2.Response;

import services.Controllers.Action;
import services.StudentServiceManager;
import services.models.User;
import services.models.response.UnreadCategoryMessagesResponse;
import services.utils.Utils;

/**
 * The signed-in home screen: the categories, the ways to the other screens and the menu.
 */
public class MainActivity extends AppCompatActivity {

    private CategoryRecyclerAdapter categoryRecyclerAdapter;
    private MainController mainController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Created before the setup calls and kept in a field, because onResume reuses it for each
        // refresh.
        mainController = new MainController(this);

        setupCategories();
        setupButtons();
        setupMenu();

        // Only the views already present in main_layout at this point get the font.
        IranSansFontChanger.setTypeFace(getAssets(), findViewById(R.id.main_layout));
        ProjectUtils.innerToolbar(this);
        StudentServiceManager.checkFcm(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The categories and their unread entries are refreshed each time the screen shows.
        mainController.getUnreadInbox(new Action<UnreadCategoryMessagesResponse>() {
            @Override
            public void onSuccess(Call<UnreadCategoryMessagesResponse> call, Response<UnreadCategoryMessagesResponse> response) {
                // The shared list is replaced only here, on a successful reply;
                // notifyDataSetChanged then redraws all rows, since the adapter is not told which
                // rows changed.
                StudentServiceManager.setCategories(response.body().categories);
                categoryRecyclerAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setupCategories() {
        categoryRecyclerAdapter = new CategoryRecyclerAdapter(this, new OnListItemListener() {
            @Override
            public void onClick(long id) {
                // The id is the row position in StudentServiceManager.getCategories().
                Intent intent = Utils.makeIntent(MainActivity.this, InboxMessageActivity.class);
                // Example: a click on the third row passes id 2, so the extra holds the id field
                // of getCategories().get(2), widened to long.
                intent.putExtra("category_id", (long) StudentServiceManager.getCategories().get((int) id).id);
                startActivity(intent);
            }

            @Override
            public void onLongClick(long id) {
            }

            @Override
            public void on(String action, long id, int position) {
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.categoryRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(categoryRecyclerAdapter);
    }

    private void setupButtons() {
        User user = StudentServiceManager.getUser();
        // show still attaches a listener to a hidden button, but a GONE view cannot be clicked, so
        // the permission check is enough.
        show(R.id.main_send_btn, user.canSendMessage(), SendMessageActivity.class);
        // The sent list is offered to all users, with no permission check.
        show(R.id.main_sent_btn, true, SentMessageActivity.class);
        show(R.id.main_exams_btn, user.canSeeExamList(), ExamsListActivity.class);
        // Example: with one student the selector is hidden; with two or more it is shown.
        show(R.id.main_select_student, StudentServiceManager.getStudents().size() > 1, SelectActiveStudent.class);
        // Without an active student the label keeps the text from the layout.
        if (StudentServiceManager.getActiveStudent() != null)
            ((TextView) findViewById(R.id.main_active_student)).setText(StudentServiceManager.getActiveStudent().fullName());
    }

    /**
     * Shows the view and makes it open the screen, or hides it.
     */
    private void show(int id, boolean visible, final Class<?> screen) {
        View view = findViewById(id);
        // GONE also frees the view's space, so the remaining buttons close up.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // screen is final so this listener can capture it; each button opens the class
                // passed for it.
                Utils.intentTo(MainActivity.this, screen);
            }
        });
    }

    private void setupMenu() {
        MenuListViewAdapter menuAdapter = new MenuListViewAdapter(this);
        // Adds the single menu entry, passing an icon string and then its text.
        menuAdapter.addItem(getString(R.string.fa_sign_out), getString(R.string.logout));
        // Each changer's constructor loads its font once here, for the whole menu.
        menuAdapter.setFontChangers(new FAFontChanger(getAssets()), new IranSansFontChanger(getAssets()));
        ((ListView) findViewById(R.id.main_menu)).setAdapter(menuAdapter);
    }
}
