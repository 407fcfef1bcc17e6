/*
 * Picker dialog offering three sources, camera, gallery and file manager, each as a tappable row
 * in the dialog_file_picker layout. The caller sets one click listener per row. onCreate looks up
 * the rows, attaches whatever listeners are set at that moment, then applies fonts. Listeners set
 * after the first creation never reach the rows.
 */
package controls.Dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdanex.student.R;

import fontchanger.FAFontChanger;
import fontchanger.IranSansFontChanger;

public class FileManagerDialog extends MyCustomDialog {


    private View.OnClickListener onCameraClickListener;
    private View.OnClickListener onGalleryClickListener;
    private View.OnClickListener onFileManagerClickListener;
    /**
     * Assigned in onCreate and null until then, so setupFontChanger cannot run before they are
     * looked up.
     */
    private LinearLayout FPLayout, cameraLI, galleryLi, fileMangerLi;
    private Context context;

    public FileManagerDialog(Context context) {
        super(context, R.layout.dialog_file_picker);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FPLayout = (LinearLayout) findViewById(R.id.fp_li);
        cameraLI = (LinearLayout) findViewById(R.id.fp_camera_li);
        galleryLi = (LinearLayout) findViewById(R.id.fp_gallery_li);
        fileMangerLi = (LinearLayout) findViewById(R.id.fp_fileManager_li);
        cameraLI.setOnClickListener(onCameraClickListener);
        galleryLi.setOnClickListener(onGalleryClickListener);
        fileMangerLi.setOnClickListener(onFileManagerClickListener);
        // Called last because it reads the layout fields assigned just above.
        setupFontChanger();


    }

    /**
     * Protected so a subclass can change the fonts. The whole layout gets IranSans, and each of
     * the three rows gets FAFontChanger.
     */
    protected void setupFontChanger() {
        IranSansFontChanger.setTypeFace(context.getAssets(), FPLayout);
        FAFontChanger.setTypeFace(context.getAssets(),cameraLI);
        FAFontChanger.setTypeFace(context.getAssets(),galleryLi);
        FAFontChanger.setTypeFace(context.getAssets(),fileMangerLi);
    }


    public View.OnClickListener getOnCameraClickListener() {
        return onCameraClickListener;
    }

    public void setOnCameraClickListener(View.OnClickListener onCameraClickListener) {
        this.onCameraClickListener = onCameraClickListener;
    }

    public View.OnClickListener getOnGalleryClickListener() {
        return onGalleryClickListener;
    }

    public void setOnGalleryClickListener(View.OnClickListener onGalleryClickListener) {
        this.onGalleryClickListener = onGalleryClickListener;
    }

    public View.OnClickListener getOnFileManagerClickListener() {
        return onFileManagerClickListener;
    }

    public void setOnFileManagerClickListener(View.OnClickListener onFileManagerClickListener) {
        this.onFileManagerClickListener = onFileManagerClickListener;
    }









}
