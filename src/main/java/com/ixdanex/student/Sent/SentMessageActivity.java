/*
 * Lists the messages the user has sent and lets them open or delete one. On each resume it shows a
 * one-time success snackbar if the starting intent says a message was just sent, then asks
 * SentController to load the list into SentRecyclerAdapter. Tapping a row opens the single-message
 * screen with the message passed as JSON. Deleting removes the row at once and calls the server
 * only if the undo snackbar times out.
 */
package com.ixdanex.student.Sent;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixdanex.student.Main.MainActivity;
import com.ixdanex.student.R;
import com.ixdanex.student.Sent.SentSinglePage.SingleViewSentMessageActivity;
import com.ixdanex.student.adapter.OnListItemListener;
import com.ixdanex.student.utils.ProjectUtils;
import com.google.gson.Gson;

import fontchanger.FAFontChanger;
import fontchanger.IranSansFontChanger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import services.Controllers.Action;
import services.models.Breadcrumb;
import services.models.Inbox;
import services.models.Message;
import services.models.response.SentMessagesResponse;
import services.utils.Utils;

public class SentMessageActivity extends AppCompatActivity {
    /**
     * Last page of sent messages from the server; its data list is what the adapter shows.
     */
    public Breadcrumb<Message> messages;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private List<Inbox> inboxList = new ArrayList<>();
    private SentRecyclerAdapter sentRecyclerAdapter;
    private Button button;
    private RelativeLayout relativeLayout;
    /**
     * Holds the MSSuccess value read in onResume.
     */
    private boolean messageSendSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_message);
        // setupAdapter must run before onResume, since initDataSet hands the response to
        // sentRecyclerAdapter.
        setupAdapter();
        setupFontChanger();
        ProjectUtils.innerToolbar(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MSSuccess extra is taken off the intent once read, so the success snackbar appears
        // on the first resume only.
        if (getIntent().hasExtra("MSSuccess")) {
            messageSendSuccess = getIntent().getExtras().getBoolean("MSSuccess");
            getIntent().removeExtra("MSSuccess");
            if (messageSendSuccess) {
                Snackbar snackbar = Utils.snackbar(
                        findViewById(R.id.sent_message),
                        "پیام با موفقیت ارسال شد",
                        Snackbar.LENGTH_LONG
                );
                snackbar.show();
            }
        }
        // Reloads from the server on every resume, so returning from the single-message screen
        // refreshes the list.
        initDataSet();
    }

    private OnListItemListener itemListener = new OnListItemListener() {
        @Override
        public void onClick(long pos) {
            Intent i = Utils.makeIntent(SentMessageActivity.this, SingleViewSentMessageActivity.class);
            // The message is passed as a JSON string under the message extra, and pos comes from
            // the adapter position of the tapped row.
            i.putExtra("message", (new Gson()).toJson(sentRecyclerAdapter.getMessage((int) pos)));
            startActivity(i);
        }

        @Override
        public void onLongClick(long pos) {
        }

        @Override
        public void on(String actionName, long id, int pos) {
            // Only the deleteFile action is handled, and other action names are ignored.
            switch (actionName) {
                case "deleteFile":
                    // The row leaves the adapter at once; the server delete follows when the
                    // snackbar times out. An out-of-range position returns false, and then no
                    // snackbar appears.
                    if (sentRecyclerAdapter.deleteItem(pos)) {
                        Snackbar snackbar = Utils.snackbar(findViewById(R.id.sent_message),
                                "با موفقیت حذف شد.",
                                Snackbar.LENGTH_LONG, "بازگشت", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Reinserts the removed message at its old position; the
                                        // timeout case below then never runs, since the action
                                        // dismisses with DISMISS_EVENT_ACTION.
                                        sentRecyclerAdapter.undoDelete();
                                    }
                                }
                        );
                        snackbar.addCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                super.onDismissed(snackbar, event);
                                // For the non-timeout events the row stays out of the list unless
                                // undone, but the server still has the message, so the next reload
                                // brings it back.
                                switch (event) {
                                    case DISMISS_EVENT_MANUAL:
                                        break;
                                    case DISMISS_EVENT_ACTION:
                                        break;
                                    case DISMISS_EVENT_CONSECUTIVE:
                                        break;
                                    case DISMISS_EVENT_SWIPE:
                                        break;
                                    // Only a timeout deletes the message on the server. Dismissal
                                    // by the action, a swipe, or a newer snackbar does not.
                                    case DISMISS_EVENT_TIMEOUT:
                                        // id is the message id passed by the delete button, not a
                                        // list position.
                                        new SentController(SentMessageActivity.this).destroy(id, sentRecyclerAdapter);
                                        break;
                                }
                            }
                        });
                        snackbar.show();
                    }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // After the default back handling and finish, the main screen is started explicitly.
        super.onBackPressed();
        finish();
        Utils.intentTo(SentMessageActivity.this, MainActivity.class);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        // Only defers to the default behaviour, so no extra state is saved or restored here.
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState, @NonNull PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    private void setupAdapter() {
        // Starts with an empty list so the recycler view has an adapter before the first response;
        // the base context serves the adapter's font and icon lookups.
        sentRecyclerAdapter = new SentRecyclerAdapter(getBaseContext(), new ArrayList<Message>(), itemListener);
        recyclerView = (RecyclerView) findViewById(R.id.sent_recycler);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A fixed size tells the recycler view that content changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(sentRecyclerAdapter);
    }


    private void initDataSet() {
        SentController sentController = new SentController(this);
        // Both views are handed to the controller, which toggles their visibility.
        LinearLayout notMessage = (LinearLayout) findViewById(R.id.notMessage);
        LinearLayout progressBar = (LinearLayout) findViewById(R.id.progress);

        sentController.index(new Action<SentMessagesResponse>() {
            @Override
            public void onSuccess(Call<SentMessagesResponse> call, Response<SentMessagesResponse> response) {
                super.onSuccess(call, response);
                // Keeps the page in the messages field as well as passing its data list to the
                // adapter.
                messages = response.body().messages;
                // An empty result empties the list too. The controller shows the empty view in
                // that case.
                sentRecyclerAdapter.updateDataSet(messages.data);
            }
        }, notMessage, progressBar);
    }

    protected void setupFontChanger() {
        // The text font is applied to the whole layout tree under sent_message, and the icon font
        // only to the empty-state icon.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.sent_message);
        IranSansFontChanger.setTypeFace(getAssets(), relativeLayout);
        FAFontChanger.setTypeFace(this, Arrays.asList(R.id.notMessage_icon));
    }
}
