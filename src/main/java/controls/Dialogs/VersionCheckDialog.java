/*
 * Update prompt with download and later buttons and an optional message, in the
 * dialog_version_check layout. isRequireUpdate(true) relabels the later button with R.string.exit.
 * Like the listeners and the message, this flag is read only in onCreate, so it must be set before
 * the dialog is first created.
 */
package controls.Dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdanex.student.R;
import com.gc.materialdesign.views.ButtonFlat;

import fontchanger.IranSansFontChanger;

public class VersionCheckDialog extends MyCustomDialog {



    private View.OnClickListener onDownloadClickListener;
    private View.OnClickListener onLaterClickListener;
    private String content;
    private Context context;
    /**
     * Defaults to false, which leaves the later button's own label.
     */
    private boolean isRequire = false;

    public VersionCheckDialog(Context context) {
        super(context,R.layout.dialog_version_check);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((ButtonFlat)getView(R.id.dialog_vs_download)).setOnClickListener(onDownloadClickListener);

        ((ButtonFlat)getView(R.id.dialog_vc_later)).setOnClickListener(onLaterClickListener);

        // A null message keeps the text from the layout.
        if (getContent() != null)
            ((TextView)getView(R.id.dialog_vc_message)).setText(getContent());

        // Only the label changes; a click still goes to onLaterClickListener, so the caller
        // decides what happens when an update is required.
        if (isRequire){
            ((TextView)getView(R.id.dialog_vc_later_text)).setText(R.string.exit);
        }
        IranSansFontChanger.setTypeFace(context.getAssets(), findViewById(R.id.dialog_layout));
    }


    public void isRequireUpdate(boolean isRequire){
        this.isRequire = isRequire;
    }

    public View.OnClickListener getOnDownloadClickListener() {
        return onDownloadClickListener;
    }

    public void setOnDownloadClickListener(View.OnClickListener onDownloadClickListener) {
        this.onDownloadClickListener = onDownloadClickListener;
    }

    public View.OnClickListener getOnLaterClickListener() {
        return onLaterClickListener;
    }

    public void setOnLaterClickListener(View.OnClickListener onLaterClickListener) {
        this.onLaterClickListener = onLaterClickListener;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
