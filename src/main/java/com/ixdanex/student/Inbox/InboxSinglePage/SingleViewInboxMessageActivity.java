/*
 * Shows one inbox message fetched by id and lets the user reply to it or delete it. onCreate reads
 * inbox_id and category_id from the intent and opens MainActivity if either is missing. Otherwise
 * it starts the asynchronous fetch, then builds the editor, the attachment list, the delete dialog
 * and the fonts. The fetch callback stores the message in the shared inbox field and calls
 * setup(), which fills the views and wires the delete button. Reply success, a failed load, delete
 * and back each reopen the message list for the saved category id.
 */
package com.ixdanex.student.Inbox.InboxSinglePage;

import Eris.MyHtmlEditor;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdanex.student.Inbox.InboxController;
import com.ixdanex.student.Inbox.InboxMessageActivity;
import com.ixdanex.student.Main.MainActivity;
import com.ixdanex.student.R;
import com.ixdanex.student.Sent.SentSinglePage.AttachmentRecyclerAdapter;
import com.ixdanex.student.adapter.OnListItemListener;
import com.ixdanex.student.utils.ProjectUtils;
import com.gc.materialdesign.widgets.ColorSelector;

import controls.Dialogs.DeleteDialog;
import controls.HtmlEditor.HtmlEditor;

import fontchanger.FAFontChanger;
import fontchanger.IranSansFontChanger;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

import services.StudentServiceManager;
import services.models.Attachment;
import services.models.Inbox;
import services.models.response.ErisCommonResponse;
import services.models.response.InboxMessageResponse;
import services.utils.LogUtils;
import services.utils.Utils;

public class SingleViewInboxMessageActivity extends AppCompatActivity {

    @BindView(R.id.single_inbox_message)
    RelativeLayout layout;
    @BindView(R.id.single_inbox_message_title)
    TextView inboxTitle;
    @BindView(R.id.single_inbox_message_icon)
    TextView inboxIcon;
    @BindView(R.id.single_inbox_message_message_text)
    TextView inboxMessage;
    @BindView(R.id.single_inbox_message_date)
    TextView inboxDate;
    @BindView(R.id.single_inbox_message_category)
    TextView inboxCategory;
    @BindView(R.id.single_inbox_message_delete)
    TextView deleteButton;
    @BindView(R.id.progress)
    LinearLayout progress;
    @BindView(R.id.uploadedFileRecyclerView)
    RecyclerView uploadedFileRecyclerView;

    /**
     * Stays -1 when the extra is absent; it is kept so that every exit can reopen the list for the
     * same category.
     */
    long catId = -1;
    DownloadManager downloadManager = null;

    private DeleteDialog del;
    private InboxController inboxController;
    public int color;
    // HTML EDITOR PACKAGE
    private HtmlEditor mEditor;

    private ColorSelector.OnColorSelectedListener onColorSelectedListener;

    /**
     * Null until the fetch succeeds; the send button checks it, and delete only becomes reachable
     * once setup() has run with it set.
     */
    private Inbox inbox;
    private AttachmentRecyclerAdapter fileRecyclerAdapter;
    private boolean editorTextChanged = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_view_inbox_message);
        try {
            // Binding Butterknife To Access Field In This Activity
            ButterKnife.bind(this);

            // Get Inbox Message ID
            long inboxId = getIntent().getLongExtra("inbox_id", -1);

            // Get Category ID
            catId = getIntent().getLongExtra("category_id", -1);

            // getLongExtra returns the default -1 when an extra is missing, so either missing id
            // throws into the catch below, which logs the error and opens MainActivity.
            if (inboxId == -1 || catId == -1) {
                throw new Exception("inboxId or categoryId is null");
            }

            // Get Full Inbox Message
            getInbox(inboxId);

            // Setup HTML EDITOR
            editor();

            setupAdapter();

            // Get Delete Dialog
            del = getDeleteDialog();

            // Setup Font Changer
            setupFontChanger();

            ProjectUtils.innerToolbar(this);

            // Created after the dialog, which is fine because the dialog's yes handler reads this
            // field only when it is clicked.
            inboxController = new InboxController(this);

            // Users without reply permission get neither the editor nor the send button, so no
            // reply can be sent.
            if (!StudentServiceManager.getUser().canReplayMessage()) {
                mEditor.setVisibility(View.GONE);
                findViewById(R.id.sendBtn).setVisibility(View.GONE);
            }

            findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing can be replied to until the message has loaded.
                    if (inbox == null) return;
                    // The progress bar stays visible until one of the two callbacks hides it.
                    progress.setVisibility(View.VISIBLE);
                    inboxController.reply(inbox.message_id, mEditor.getHtml(), new retrofit2.Callback<ErisCommonResponse>() {
                        @Override
                        public void onResponse(Call<ErisCommonResponse> call, Response<ErisCommonResponse> response) {
                            progress.setVisibility(View.GONE);
                            // Only HTTP 200 counts as sent; any other code keeps the user on the
                            // page with the typed reply intact.
                            if (response.code() == 200) {
                                Intent intent = Utils.makeIntent(SingleViewInboxMessageActivity.this, InboxMessageActivity.class);
                                intent.putExtra("category_id", catId);
                                Utils.intentTo(SingleViewInboxMessageActivity.this, intent);
                            } else {
                                Toast.makeText(SingleViewInboxMessageActivity.this, getString(R.string.serverDisconnect), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(Call<ErisCommonResponse> call, Throwable t) {
                            // On a transport failure the progress bar is hidden and the same toast
                            // shows; the editor text stays for another try.
                            progress.setVisibility(View.GONE);
                            Toast.makeText(SingleViewInboxMessageActivity.this, getString(R.string.serverDisconnect), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

        } catch (Exception e) {
            LogUtils.logError("SingleViewInboxMessageActivity::onCreate", e);
            Utils.intentTo(this, MainActivity.class);
        }
    }

    public void setupAdapter() {
        try {
            // Starts with an empty list; setup() fills it from the message's attachments once they
            // have loaded.
            fileRecyclerAdapter = new AttachmentRecyclerAdapter(getBaseContext(), new ArrayList<String>(), false, true, fileItemListener);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            uploadedFileRecyclerView.setLayoutManager(mLayoutManager);
            uploadedFileRecyclerView.setHasFixedSize(true);
            uploadedFileRecyclerView.setAdapter(fileRecyclerAdapter);
        } catch (Exception e) {
            LogUtils.logError("SingleViewInboxMessageActivity::setupAdapter", e);
        }
    }

    private OnListItemListener fileItemListener = new OnListItemListener() {
        @Override
        public void onClick(long id) {

        }

        @Override
        public void onLongClick(long id) {

        }

        @Override
        public void on(String event, long id, int position) {
            // Only the "show" event acts. The file name is looked up by position and then passed,
            // together with the link built from it, to the download helper.
            if (event.equals("show")) {
                String fileName = fileRecyclerAdapter.getItemByPositin(position);
                LogUtils.log(Attachment.getFileLink(fileName));
                Utils.downloadFile(SingleViewInboxMessageActivity.this, fileName, Attachment.getFileLink(fileName));
                Toast.makeText(SingleViewInboxMessageActivity.this, R.string.DOWNLOAD_BEGIN, Toast.LENGTH_SHORT).show();
            }
        }
    };


    private void getInbox(final long inboxId) {
        try {
            // A local controller is needed here because onCreate calls this method before it
            // assigns the inboxController field.
            InboxController inboxController = new InboxController(this);
            inboxController.getInboxMessage(inboxId, new retrofit2.Callback<InboxMessageResponse>() {
                @Override
                public void onResponse(Call<InboxMessageResponse> call, Response<InboxMessageResponse> response) {
                    // A null body or a false success flag leaves the page through onBackPressed,
                    // which returns to the category list.
                    if (response.body() != null && response.body().success) {
                        inbox = response.body().inbox;
                        setup();
                    } else {
                        onBackPressed();
                    }
                }

                @Override
                public void onFailure(Call<InboxMessageResponse> call, Throwable t) {
                    // A transport failure offers to send the same request again.
                    Utils.snackbar(layout, "مشکل در ارتباط با سرور", Snackbar.LENGTH_INDEFINITE, "تلاش مجدد", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retries with the same id, and each new failure shows a new snackbar.
                            getInbox(inboxId);
                        }
                    }).show();
                }
            });
        } catch (Exception e) {
            LogUtils.logError("SingleViewInboxMessageActivity::getInbox", e);
        }

    }

    /* Setup HTML EDITOR */
    private void editor() {
        mEditor = new MyHtmlEditor().setupHtmlEditor(this);
        // Set RTL On Editor
        mEditor.setHtml("<div dir='rtl'><br></div>");
        mEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The formatting toolbar is shown only while the editor has focus.
                if (b) {
                    findViewById(R.id.editorTools).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.editorTools).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // The direction call is made only on KitKat and later; any exception is logged and
            // does not stop the activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mEditor.changeDirection("rtl");
            }
        }catch (Exception e){
            LogUtils.logError("SingleViewInboxMessageActivity::onResume",e);
        }
    }

    private void setup() {
        try{
            // Set Inbox Information
            inboxTitle.setText(inbox.message.title);
            inboxIcon.setText(Utils.getFAIconResource(this, inbox.message.category.icon));
            inboxIcon.setTextColor(Utils.getColor(inbox.message.category.icon_color));
            inboxMessage.setText(Utils.getHtml(inbox.message.text));
            inboxDate.setText(inbox.message.createdAt);
            // The category title is shown after a fixed label.
            String category = "دسته : " + inbox.message.category.title;
            inboxCategory.setText(category);
            // A null attachment list leaves the adapter empty.
            if (inbox.message.attachments != null) fileRecyclerAdapter.updateDataSet(inbox.message.attachments);
            // The delete button is wired here rather than in onCreate, so the dialog cannot be
            // opened before inbox is set.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    del.show();
                }
            });

        }catch (Exception e){
            LogUtils.logError("SingleViewInboxMessageActivity::setup",e);
        }

    }

    protected void setupFontChanger() {
        IranSansFontChanger.setTypeFace(getAssets(), layout);
        // Applies a second typeface to the icon and delete views and to the editor's action bar,
        // on top of the base typeface that is set on the whole layout.
        FAFontChanger.setTypeFace(this, Arrays.asList(R.id.single_inbox_message_icon, R.id.single_inbox_message_delete));
        FAFontChanger.setTypeFace(getAssets(), findViewById(R.id.htmlActionBar));
    }

    /**
     * Builds the confirmation dialog. Yes deletes the message on the server and goes back to the
     * category list; no closes the dialog.
     */
    private DeleteDialog getDeleteDialog() {
        // Both buttons call dismiss(), so the dismiss listener's toast appears after yes and after
        // no.
        final DeleteDialog del = new DeleteDialog(SingleViewInboxMessageActivity.this);
        del.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                del.dismiss();
                // The delete request is sent with no callback, so the page leaves without waiting
                // for the result or checking it.
                inboxController.destroy(inbox.id, null);
                onBackPressed();
            }
        });
        del.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                del.dismiss();
            }
        });
        del.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs on every dismissal, whatever caused it.
                Toast.makeText(SingleViewInboxMessageActivity.this, "\u0628\u0631\u0631\u0648\u06cc \u062f\u06a9\u0645\u0647 \u0628\u0633\u062a\u0646 \u06a9\u0644\u06cc\u06a9 \u0634\u062f.", Toast.LENGTH_SHORT).show();
            }
        });

        return del;
    }


    @Override
    public void onBackPressed() {
        // Back never pops the activity stack; it always opens the list for catId.
        Intent intent = Utils.makeIntent(this, InboxMessageActivity.class);
        intent.putExtra("category_id", catId);
        Utils.intentTo(SingleViewInboxMessageActivity.this, intent);
    }

}
