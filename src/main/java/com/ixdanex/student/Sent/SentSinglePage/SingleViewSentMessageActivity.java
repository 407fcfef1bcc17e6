/*
 * Displays one sent message and its attachments, and lets the user delete the message. The message
 * arrives as a JSON string extra named "message" and is parsed with Gson. onCreate must bind the
 * views through ButterKnife before setup runs, because setup writes to those fields and then
 * builds a download-only attachment list. Tapping an attachment's show icon starts a download and
 * shows a toast. The delete button asks SentController to destroy the message and closes the
 * screen without waiting for the result.
 */
package com.ixdanex.student.Sent.SentSinglePage;

import android.app.DownloadManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdanex.student.R;
import com.ixdanex.student.Sent.SentController;
import com.ixdanex.student.adapter.OnListItemListener;
import com.ixdanex.student.utils.ProjectUtils;
import com.google.gson.Gson;

import fontchanger.FAFontChanger;
import fontchanger.IranSansFontChanger;

import java.util.Arrays;

import services.models.Attachment;
import services.models.Message;
import services.utils.LogUtils;
import services.utils.Utils;

public class SingleViewSentMessageActivity extends AppCompatActivity {
    private AttachmentRecyclerAdapter fileRecyclerAdapter;
    private Message message;
    DownloadManager downloadManager=null;

    @BindView(R.id.single_sent_message)
    RelativeLayout layout;
    @BindView(R.id.single_sent_message_title)
    TextView inboxTitle;
    @BindView(R.id.single_sent_message_icon)
    TextView inboxIcon;
    @BindView(R.id.single_sent_message_message_text)
    TextView inboxMessage;
    @BindView(R.id.single_sent_message_date)
    TextView inboxDate;
    @BindView(R.id.single_sent_message_category)
    TextView inboxCategory;
    @BindView(R.id.single_sent_message_delete)
    TextView deleteButton;
    @BindView(R.id.uploadedFileRecyclerView)
    RecyclerView uploadedFileRecyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra, bad JSON or failed lookup throws here; the error is only logged and the
        // remaining steps are skipped, which leaves the screen partly filled.
        try {

        setContentView(R.layout.activity_single_view_sent_message);
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        // If getExtras() returns null or the key is absent, this line throws NullPointerException,
        // and the catch below handles it.
        message =new Gson().fromJson( extras.get("message").toString(), Message.class);

        setup();

        setupFontChanger();
        ProjectUtils.innerToolbar(this);

        }catch (Exception ex){
            LogUtils.logError("SingleViewSentMessageActivity::onCreate", ex);
        }
    }

    private void setup() {
        try {
            // message.category must be non-null; otherwise the exception is logged, and the
            // attachment list and delete handler are never set up.
            inboxTitle.setText(message.title);
            inboxIcon.setText(Utils.getFAIconResource(this, message.category.icon));
            inboxIcon.setTextColor(Utils.getColor(message.category.icon_color));
            inboxMessage.setText(Utils.getHtml(message.text));
            inboxDate.setText(message.createdAt);
            // Puts a fixed label in front of the category title.
            inboxCategory.setText("دسته : "+message.category.title);
            setupAdapter();
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No callback is passed, so nothing here sees whether the delete worked;
                    // finish runs as soon as the request is issued.
                    new SentController(SingleViewSentMessageActivity.this).destroy(message.id, null);
                    finish();
                }
            });

        }catch (Exception ex){
            LogUtils.logError("SingleViewSentMessageActivity::setup", ex);
        }

    }

    // Downloads an attachment when its "show" icon is clicked
    private OnListItemListener fileItemListener = new OnListItemListener() {

        @Override
        public void on(String event, long id, int position) {
            // Other event names are ignored; the adapter only sends "show".
            if(event.equals("show")){
                // Turns the clicked position back into its stored path, which is passed on
                // together with the link that Attachment.getFileLink derives from it.
                String path = fileRecyclerAdapter.getItemByPositin(position);
                Utils.downloadFile(SingleViewSentMessageActivity.this, path, Attachment.getFileLink(path));
                Toast.makeText(SingleViewSentMessageActivity.this, R.string.DOWNLOAD_BEGIN, Toast.LENGTH_SHORT).show();
    }
        }

        // This adapter is built with deletable false, so the delete icon, the only source of these
        // callbacks, is hidden on every row.
        @Override
        public void onClick(long id) {

        }

        @Override
        public void onLongClick(long id) {

        }
    };

    public void setupAdapter() {
        try {
            // With no attachments, the RecyclerView gets no adapter or layout manager and shows
            // nothing.
            if(message.attachments == null) return;
            // deletable false hides the delete icon and showable true keeps the download icon.
            // fileItemListener is a field set when the activity object is built, so it is non-null
            // by now.
            fileRecyclerAdapter = new AttachmentRecyclerAdapter(getBaseContext(), message.attachments, false, true, fileItemListener);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

            uploadedFileRecyclerView.setLayoutManager(linearLayoutManager);
            // Tells RecyclerView that content changes will not change the size of the list view
            // itself.
            uploadedFileRecyclerView.setHasFixedSize(true);
            uploadedFileRecyclerView.setAdapter(fileRecyclerAdapter);
        } catch (Exception ex) {
            LogUtils.logError("SingleViewSentMessageActivity::setupAdapter", ex);
        }
    }

    protected void setupFontChanger(){
        // IranSans is applied to the root layout first, then FA to the category icon and delete
        // button found by id.
        IranSansFontChanger.setTypeFace(getAssets(), layout);
        FAFontChanger.setTypeFace(this, Arrays.asList(
                R.id.single_sent_message_icon,
                R.id.single_sent_message_delete
        ));
    }
}
