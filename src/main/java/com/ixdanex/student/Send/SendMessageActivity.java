/*
 * Lets the user compose and send a message made of a title, an HTML body, a set of receivers, a
 * category and uploaded attachments. onCreate binds the views with ButterKnife first, then wires
 * each part in turn, so every setup method can rely on the bound views. Receivers are picked in a
 * ReceiversDialog that is handed the pReceivers and sReceivers maps, and the category is picked
 * from a bottom sheet. Images from the camera or gallery, and files from a file chooser, become
 * multipart parts that the one SendController uploads; the same controller deletes uploads, loads
 * classes and finally sends the SendMessage that the submit button fills.
 */
package com.ixdanex.student.Send;

import Eris.MyHtmlEditor;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdanex.student.R;
import com.ixdanex.student.adapter.OnListItemListener;
import com.ixdanex.student.utils.ProjectUtils;
import com.gc.materialdesign.views.ButtonRectangle;
import com.obsez.android.lib.filechooser.ChooserDialog;

import controls.Dialogs.DeleteDialog;
import controls.Dialogs.FileManagerDialog;
import controls.Dialogs.ReceiversDialog;
import controls.HtmlEditor.HtmlEditor;

import fontchanger.FAFontChanger;
import fontchanger.IranSansFontChanger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import services.StudentServiceManager;
import services.models.Attachment;
import services.models.Category;
import services.models.Receiver;
import services.models.requests.SendMessage;
import services.utils.LogUtils;
import services.utils.Utils;

public class SendMessageActivity extends AppCompatActivity {

    /**
     * True while receiverTV shows a receiver count rather than the empty-selection text, so the
     * dismiss listener only restores that text once, after a non-empty selection has been cleared.
     */
    private boolean isChanged = false;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a camera capture from a gallery pick.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int PICK_IMAGE = 1;
    private RecyclerView categoryRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayoutManager fileLinearLayoutManager;
    private FileRecyclerAdapter fileRecyclerAdapter;
    private SendMessage sendMessage;
    private ReceiversDialog receiversDialog;
    private HtmlEditor messageText;
    @BindView(R.id.send_message_title) TextInputEditText messageTitle;
    @BindView(R.id.attachmentProgressBar) LinearLayout attachmentProgressBar;
    @BindView(R.id.receiverBtn) ButtonRectangle receiverBtn;
    @BindView(R.id.attachmentBtn) ButtonRectangle attachmentBtn;
    @BindView(R.id.upload_cancel_action) TextView upload_cancel_action;
    @BindView(R.id.functionBtnLi) LinearLayout functionBtnLi;
    @BindView(R.id.receiver_tv) TextView receiverTV;
    @BindView(R.id.uploadedFileRecyclerView) RecyclerView uploadedFileRecyclerView;

    @BindView(R.id.submitBtn) ButtonRectangle submitBtn;
    LinearLayout layoutBottomSheet;
    RelativeLayout layoutBottomSheetBg;
    BottomSheetBehavior sheetBehavior;
    private List<Attachment> attachments;

    private void closeKeyboard(){
        // this will give us the view which is currently focus in this layout
        View view = this.getCurrentFocus();

        // if nothing is currently focus then this will protect the app from crash
        if (view != null) {
            // Hiding needs the window token of a focused view, which is why the null check above
            // guards the call.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        // Binding must come before the setup calls below, since they attach listeners to the
        // annotated views.
        ButterKnife.bind(SendMessageActivity.this);

        attachments = new ArrayList<>();
        // setupAdapter assigns fileRecyclerAdapter again further down, so the adapter that
        // uploads, deletes and submit work with is the one built there.
        fileRecyclerAdapter = new FileRecyclerAdapter(this, attachments,true, false, _fileItemListener);

        setupFontChanger();
        editor();
        setupAdapter();
        categorySpinner();
        receiversDialog();
        setupAttachmentDialog();
        sendMessage();

        // Runs after setupFontChanger, so the title field ends up with the IranSans typeface
        // whatever that earlier pass set on it.
        IranSansFontChanger.setTypeFace(getAssets(), findViewById(R.id.send_message_title));
    }

    private void editor(){
        // MyHtmlEditor builds and configures the editor view for this activity; the returned
        // HtmlEditor is the body source read on submit.
        messageText = new MyHtmlEditor().setupHtmlEditor(this);

        // Seeds the body with an empty right-to-left block, so typing starts in right-to-left
        // direction.
        messageText.setHtml("<div dir='rtl'><br></div>");

        messageText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The formatting toolbar is shown only while the editor has focus and is removed
                // from the layout when focus leaves.
                if (hasFocus){
                    findViewById(R.id.editorTools).setVisibility(View.VISIBLE);
                }
                else {
                    findViewById(R.id.editorTools).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Created once in receiversDialog() and handed to every new ReceiversDialog, so each dialog
     * opened from the button is given the same two maps.
     */
    public Map<String, Receiver> pReceivers;
    public Map<String, Receiver> sReceivers;

    private CategoryRecyclerAdapter categoryRecyclerAdapter;

    private void setupAdapter(){
//-------------------- file RecyclerView
        fileRecyclerAdapter =new FileRecyclerAdapter(getBaseContext(), new ArrayList<Attachment>(), _fileItemListener);

        fileLinearLayoutManager = new LinearLayoutManager(this);
        uploadedFileRecyclerView.setLayoutManager(fileLinearLayoutManager);
        // Fixed size lets the RecyclerView skip re-measuring itself when rows change.
        uploadedFileRecyclerView.setHasFixedSize(true);
        uploadedFileRecyclerView.setAdapter(fileRecyclerAdapter);
    }

    protected void receiversDialog(){
        pReceivers = new HashMap<>();
        sReceivers = new HashMap<>();

        receiverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the dialog needs the server, since setupClassesDialogAdapter loads
                // classes from it; offline the click only shows a snackbar.
                if(!Utils.isInternetConnected(SendMessageActivity.this)){
                    Utils.snackbar(receiverBtn, "مشکل در ارتباط با سرور", Snackbar.LENGTH_LONG).show();
                    return;
                }
                // A new dialog is built on each click; only the latest one is kept in
                // receiversDialog, and submit reads its receivers list.
                receiversDialog = new ReceiversDialog(SendMessageActivity.this,pReceivers, sReceivers);
                receiversDialog.show();
                Utils.setMaxDialogWidth(SendMessageActivity.this, receiversDialog, 70);
                // Has to run after the dialog exists, because SendController fills that dialog's
                // classRecyclerAdapter.
                setupClassesDialogAdapter();

                receiversDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // For example, 2 parents and 3 students selected give a label built from 2
                        // and 3 and set isChanged; a later dismiss with 0 and 0 puts back the
                        // send_to_empty text and clears the flag.
                        if(receiversDialog.pReceivers.size() + receiversDialog.sReceivers.size() != 0) {
                            String str = receiversDialog.pReceivers.size()+" اولیا و " + receiversDialog.sReceivers.size() + " دانش آموز انتخاب شده است.";
                            receiverTV.setText(str);
                            isChanged = true;
                        }
                        else if(isChanged) {
                            receiverTV.setText(getResources().getString(R.string.send_to_empty));
                            isChanged = false;
                        }
                    }
                });
            }
        });

    }

    private void setupClassesDialogAdapter(){
        // Passes the dialog's class adapter and the dialog itself so the controller can fill the
        // list when the class data arrives.
        sendController.getClasses(receiversDialog.classRecyclerAdapter , receiversDialog);
    }

    TextInputEditText btnBottomSheet;
    private void categorySpinner() {

        btnBottomSheet=(TextInputEditText)findViewById(R.id.categoryBtn);

        layoutBottomSheet = (LinearLayout)findViewById(R.id.bottom_sheet);
        layoutBottomSheetBg = (RelativeLayout)findViewById(R.id.bottom_sheet_bg);

        // The behavior drives the category sheet; the separate background view is shown and hidden
        // by hand next to each state change.
        sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);

        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        break;
                    // A swipe that would leave the sheet collapsed sends it on to hidden, so the
                    // sheet is only ever fully open or gone.
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        // a collapsed sheet is hidden entirely
                        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // Tapping the dimmed background closes the sheet and hides the background together, as
        // choosing a category does.
        layoutBottomSheetBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                layoutBottomSheetBg.setVisibility(View.GONE);
            }
        });

        btnBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any failure while hiding the keyboard is swallowed so that the sheet still
                    // opens.
                    closeKeyboard();
                } catch (Exception e) {

                }
                // give the keyboard time to close before the sheet opens
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The wait runs on a worker thread so the UI thread is not blocked; the
                        // state change itself must be posted back with runOnUiThread.
                        SystemClock.sleep(500);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                layoutBottomSheetBg.setVisibility(View.VISIBLE);

                            }
                        });
                    }
                }).start();

            }
        });

        // Category rows report a click to _categoryItemListener, which reads the chosen category
        // by the clicked id.
        categoryRecyclerAdapter = new CategoryRecyclerAdapter(this, _categoryItemListener);
        categoryRecyclerView = (RecyclerView)findViewById(R.id.categoryRecyclerView);

        linearLayoutManager = new LinearLayoutManager(this);
        categoryRecyclerView.setLayoutManager(linearLayoutManager);
        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setAdapter(categoryRecyclerAdapter);

        ArrayList<String> category = new ArrayList<>();
        // Collects the category titles into a local list that nothing else in this method reads.
        for (Category c : StudentServiceManager.getCategories()) {
            category.add(c.title);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // && binds tighter than ||, so this accepts either request code only when paired with
        // RESULT_OK; cancelled results and other codes are ignored.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK ||
                requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK){

            Bitmap bitmap = null;
            if(requestCode == CAMERA_REQUEST){
                // A camera capture without an output file returns a small bitmap under the "data"
                // extra.
                bitmap = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == PICK_IMAGE){
                try {
                    Uri uri = data.getData();
                    ContentResolver contentResolver = getContentResolver();
                    InputStream inputStream = contentResolver.openInputStream(uri);
                    // The gallery gives a content Uri, so the image is decoded from the
                    // ContentResolver stream; a read failure is logged and the result dropped.
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("ERIS", "Error read from gallery");
                    return;
                }

            }

            // The name uses whole seconds; for example 5000123 ms gives photo_5000.jpg in the
            // cache directory.
            File f = new File(this.getCacheDir() + "/photo_" + String.valueOf(System.currentTimeMillis() / 1000) + ".jpg");

            try (FileOutputStream fileOutputStream = new FileOutputStream(f.getPath())) {
                // Both sources are stored as JPEG at quality 100, so the uploaded file is always a
                // .jpg whatever the gallery format was.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            } catch (Exception e) {
                Log.e("ERIS", "Error writing" + e.getMessage());
                return;
            }

            try {
                // The prepared part is kept in the part field and handed to the controller
                // together with the button row and progress bar it toggles during the upload.
                part = prepareFilePart(f);
                sendController.uploadFile(fileRecyclerAdapter, part, functionBtnLi, attachmentProgressBar);
            }catch (Exception e){
                Log.e("Eris", "Error internal storage" + e.getMessage());
            }
        }
    }

    /**
     * Decodes a file from the app's private files directory; any failure is logged and null is
     * returned.
     */
    public Bitmap getThumbnail(String filename) {
        Bitmap thumbnail = null;

        try {
            File filePath = getFileStreamPath(filename);
            FileInputStream fi = new FileInputStream(filePath);
            thumbnail = BitmapFactory.decodeStream(fi);
            fi.close();
        } catch (Exception ex) {
            Log.e("internal storage", ex.getMessage());
        }
        return thumbnail;
    }

    private void setupAttachmentDialog() {
        // Both buttons get the same ripple speed of 40.
        submitBtn.setRippleSpeed(40);
        attachmentBtn.setRippleSpeed(40);
        attachmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh chooser dialog is built on each click; each of its three options
                // dismisses it and routes a fixed key to attachmentController.
                fileManagerDialog = new FileManagerDialog(SendMessageActivity.this);
                fileManagerDialog.setOnCameraClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fileManagerDialog.dismiss();
                        attachmentController("camera");
                    }
                });
                fileManagerDialog.setOnGalleryClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fileManagerDialog.dismiss();
                        attachmentController("gallery");
                    }
                });
                fileManagerDialog.setOnFileManagerClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fileManagerDialog.dismiss();
                        attachmentController("fileManager");
                    }
                });
                fileManagerDialog.show();
                Utils.setMaxDialogWidth(SendMessageActivity.this, fileManagerDialog, 70);
            }
        });

        upload_cancel_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the upload call that SendController keeps in uploadCall.
                sendController.uploadCall.cancel();
            }
        });
    }

    /**
     * The keys must match the cases exactly; any other string falls through and does nothing.
     */
    private void attachmentController(String currentPart) {
        switch (currentPart) {
            case "camera":
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // The picture comes back through onActivityResult under CAMERA_REQUEST.
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
                fileManagerDialog.dismiss();
                break;
            case "gallery":
                Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
                getIntent.setType("image/*");

                Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickIntent.setType("image/*");

                // The chooser offers the generic content picker and, through
                // EXTRA_INITIAL_INTENTS, the gallery pick intent as well; both answer to
                // PICK_IMAGE.
                Intent chooserIntent = Intent.createChooser(getIntent, "Select Image");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickIntent});

                startActivityForResult(chooserIntent, PICK_IMAGE);

                fileManagerDialog.dismiss();
                break;
            case "fileManager":
                // Unlike camera and gallery, a file chosen here is uploaded straight from the
                // chosen listener and never passes through onActivityResult.
                new ChooserDialog()
                        .with(SendMessageActivity.this)
                        .withFilter(false, false, "jpg", "jpeg", "png", "pdf", "docx", "docm", "xlsx", "xlsm", "zip", "rar", "7zip", "mp4", "avi", "mpg", "mp3", "wav")
                        .withStartFile(null)
                        .withChosenListener(new ChooserDialog.Result() {
                            @Override
                            public void onChoosePath(String path, File pathFile) {
                                part = prepareFilePart(pathFile);

                                sendController.uploadFile(fileRecyclerAdapter, part, functionBtnLi, attachmentProgressBar);
                            }
                        })
                        .build()
                        .show();

                fileManagerDialog.dismiss();

                break;
        }
    }

    @NonNull
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                MultipartBody.FORM, descriptionString);
    }

    @NonNull
    private MultipartBody.Part prepareFilePart(File file) {

        // The content type comes from Utils.getMimeType applied to the file's URI string, and the
        // file itself is streamed as the body.
        RequestBody requestFile = RequestBody.create(
                            MediaType.parse(Utils.getMimeType(file.toURI().toString())),
                            file
        );

        // The server receives the upload under the form field "file", with the file's own name as
        // the filename.
        return MultipartBody.Part.createFormData("file", file.getName(), requestFile);
    }

    /**
     * Holds the most recently prepared upload part, overwritten by each camera, gallery or
     * file-chooser upload.
     */
    private MultipartBody.Part part;

    private DeleteDialog deleteDialog;
    /**
     * id is the adapter position of the tapped file row; the yes handler needs that row on screen
     * to find its action bar and progress bar.
     */
    private DeleteDialog getDeleteDialog(final int id){

        final DeleteDialog del = new DeleteDialog(this);

        del.setContent("آیا از حذف این فایل اطمینان دارید؟");
        del.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // findViewByPosition returns null for a row that is not laid out; the
                    // resulting exception is caught and logged, and the dialog stays open.
                    View view = fileLinearLayoutManager.findViewByPosition(id);

                    // The row's action bar and delete progress bar go to the controller, which can
                    // switch between them while the delete runs.
                    sendController.deleteFile(
                            fileRecyclerAdapter,
                            id,
                            (LinearLayout)view.findViewById(R.id.fileUpload_layout_actionsBar),
                            (LinearLayout)view.findViewById(R.id.deleteProgressBar)
                    );

                    del.dismiss();
                }catch (Exception e){
                    LogUtils.logError("SendMessageActivity::getDeleteDialog::onClick", e);
                }
            }
        });
        del.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                del.dismiss();
            }
        });
        del.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        return del;
    }

    public FileManagerDialog fileManagerDialog;
    private String fileName;
    /**
     * Built during field initialization with this activity; the upload, delete, class-loading and
     * send paths all go through this one instance.
     */
    private SendController sendController = new SendController(this);

    /**
     * A tap on an uploaded file opens the delete confirmation for that position; long clicks and
     * other actions are ignored.
     */
    private OnListItemListener _fileItemListener = new OnListItemListener() {
        @Override
        public void onLongClick(long id) {}

        @Override
        public void onClick(final long id) {
            deleteDialog = getDeleteDialog((int)id);
            deleteDialog.show();
            // Width is capped after show(), with the same value of 70 used for the other dialogs
            // here.
            Utils.setMaxDialogWidth(SendMessageActivity.this, deleteDialog, 70);
        }

        @Override
        public void on(String action, long id, int which) {}
    };

    /**
     * -1 means no category chosen yet; submit refuses to send while it is still -1.
     */
    private long categoryId = -1;
    private OnListItemListener _categoryItemListener = new OnListItemListener() {
        @Override
        public void onLongClick(long id) {}

        @Override
        public void onClick(long id) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            layoutBottomSheetBg.setVisibility(View.GONE);
            // The clicked id is used as an index into StudentServiceManager.getCategories(), so it
            // must be the row's position in that list.
            categoryId = StudentServiceManager.getCategories().get((int)id).id;
            btnBottomSheet.setText(StudentServiceManager.getCategories().get((int)id).title);
        }

        @Override
        public void on(String action, long id, int which) {}
    };

    protected void sendMessage(){
        // One SendMessage is created here and refilled on every submit rather than built anew.
        sendMessage = new SendMessage();

        final TextInputEditText messageSubject = (TextInputEditText)findViewById(R.id.send_message_title);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(messageSubject.getText().length() > 0 && messageSubject.getText() != null)
                {
                    // A null dialog means receivers were never opened, which counts the same as an
                    // empty selection.
                    if(receiversDialog == null || receiversDialog.getReceiversList() == null || receiversDialog.getReceiversList().size() <= 0){
                        Utils.snackbar(submitBtn, "گیرنده پیام انتخاب نشده است.", Snackbar.LENGTH_LONG).show();
                        return;
                    }
                    if (categoryId == -1) {
                        Utils.snackbar(submitBtn, "دسته پیام انتخاب نشده است.", Snackbar.LENGTH_LONG).show();
                        return;
                    }
                    // Only after the title, receivers and category checks pass is the shared
                    // request overwritten, so a rejected submit leaves it unchanged.
                    sendMessage.title = messageSubject.getText().toString();
                    sendMessage.receivers = receiversDialog.getReceiversList();
                    sendMessage.category_id = categoryId;
                    // A null body from the editor is sent as an empty string.
                    if(messageText.getHtml() != null)
                        sendMessage.text = messageText.getHtml();
                    else
                        sendMessage.text = "";
                    // Attachments are whatever the file adapter currently lists, i.e. the uploaded
                    // files not yet deleted.
                    sendMessage.attachments = fileRecyclerAdapter.getAttachmentList();

                    // The progress layout is passed so the controller can show it while the
                    // request is in flight.
                    sendController.sendMessage(sendMessage, (RelativeLayout)findViewById(R.id.sendProgressLayout));
                }
                else {
                    Utils.snackbar(submitBtn, "عنوان پیام وارد نشده است.", Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }


    protected void setupFontChanger(){
        // Applies IranSans to the whole main layout tree before the toolbar is set up.
        IranSansFontChanger.setTypeFace(getAssets(), findViewById(R.id.mainLayout));

        ProjectUtils.innerToolbar(this);

        // These listed views get the typeface from FAFontChanger instead, after the IranSans pass
        // above.
        FAFontChanger.setTypeFace(SendMessageActivity.this, Arrays.asList(
                R.id.receiverBtn
                , R.id.fileUpload_fileIcon
                , R.id.fileUpload_deleteIcon
                , R.id.sm_send_icon
                , R.id.attachmentBtnIcon
                , R.id.upload_cancel_action
        ));
    }
}
