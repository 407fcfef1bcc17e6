/*
 * Dialog shown when the connection is lost, with retry and close buttons and an optional message,
 * using the dialog_internet_disconnect layout. The setters only store the listeners and the
 * message, and onCreate reads them once. They must therefore be set before the dialog is first
 * created; later changes do not reach the buttons.
 */
package controls.Dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdanex.student.R;
import com.gc.materialdesign.views.ButtonFlat;

import fontchanger.FAFontChanger;
import fontchanger.IranSansFontChanger;

public class DisconnectedDialog extends MyCustomDialog {


    private View.OnClickListener onRetryClickListener;
    private View.OnClickListener onCloseClickListener;
    private String content;
    private Context context;

    public DisconnectedDialog(Context context) {
        super(context, R.layout.dialog_internet_disconnect);
        this.context=context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, because it sets the layout that the getView calls below search.
        super.onCreate(savedInstanceState);

        ((ButtonFlat)getView(R.id.dialog_did_retry)).setOnClickListener(onRetryClickListener);

        ((ButtonFlat)getView(R.id.dialog_did_exit)).setOnClickListener(onCloseClickListener);

        // A null message leaves the default text from the layout.
        if (getContent() != null)
            ((TextView)getView(R.id.dialog_did_message)).setText(getContent());

        IranSansFontChanger.setTypeFace(context.getAssets(), findViewById(R.id.dialog_layout));
        // The title bar icon gets the FAFontChanger face, separately from the IranSans face
        // applied to the whole layout.
        FAFontChanger.setTypeFace(context.getAssets(), findViewById(R.id.dialog_title_bar_icon));

    }

    public View.OnClickListener getOnRetryClickListener() {
        return onRetryClickListener;
    }

    public void setOnRetryClickListener(View.OnClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
    }

    public View.OnClickListener getOnCloseClickListener() {
        return onCloseClickListener;
    }

    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
