/*
 * Confirmation dialog with yes and no buttons and an optional message, built on MyCustomDialog
 * with the dialog_delete layout. Callers set the two click listeners and the message first.
 * onCreate copies them into the inflated views only once, so the setters change the screen only if
 * they are called before the dialog is first created.
 */
package controls.Dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdanex.student.R;
import com.gc.materialdesign.views.ButtonFlat;

import fontchanger.IranSansFontChanger;

public class DeleteDialog extends MyCustomDialog {



    private View.OnClickListener onYesClickListener;
    private View.OnClickListener onNoClickListener;
    private String content;
    /**
     * Kept so onCreate can reach the assets for the font change.
     */
    private Context context;

    public DeleteDialog(Context context) {
        super(context,R.layout.dialog_delete);
        this.context=context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass inflates the layout here, so the getView lookups below must come after
        // this call.
        super.onCreate(savedInstanceState);
        ((ButtonFlat)getView(R.id.dialog_del_yes)).setOnClickListener(onYesClickListener);
        ((ButtonFlat)getView(R.id.dialog_del_no)).setOnClickListener(onNoClickListener);
        // With no message set, the text from the layout stays.
        if (getContent() != null)
            ((TextView)getView(R.id.dialog_del_message)).setText(getContent());
        IranSansFontChanger.setTypeFace(context.getAssets(), findViewById(R.id.dialog_layout));

    }

    public View.OnClickListener getOnYesClickListener() {
        return onYesClickListener;
    }

    public void setOnYesClickListener(View.OnClickListener onYesClickListener) {
        this.onYesClickListener = onYesClickListener;
    }

    public View.OnClickListener getOnNoClickListener() {
        return onNoClickListener;
    }

    public void setOnNoClickListener(View.OnClickListener onNoClickListener) {
        this.onNoClickListener = onNoClickListener;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
