/*
 * Base for the other dialogs here. It stores a layout id and, on creation, removes the title bar,
 * inflates that layout and then passes itself to an optional setup listener. Subclasses call
 * super.onCreate first so their view lookups find the inflated layout.
 */
package controls.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.Window;

public class MyCustomDialog extends Dialog {

    private OnSetupListener onSetup;
    @LayoutRes
    private int contentView;


    public MyCustomDialog(Context context, @LayoutRes int contentView) {
        super(context);
        this.contentView = contentView;
    }

    /*
    *   Override Methods
    * */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the window feature to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(this.contentView);
        // Runs after the layout is set, so the listener can already find views.
        if (onSetup != null)
            onSetup.onSetup(this);
    }

    /*
    *   Public Methods
    * */

    public View getView(@IdRes int id) {
        return findViewById(id);
    }

    public OnSetupListener getOnSetup() {
        return onSetup;
    }

    public void setOnSetup(OnSetupListener onSetup) {
        this.onSetup = onSetup;
    }

    /*
    *    Listeners
    * */

    public interface OnSetupListener {
        void onSetup(MyCustomDialog dialog);
    }


}
