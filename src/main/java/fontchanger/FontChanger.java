/*
 * Applies one Typeface to text views. The single-view replace walks a view tree depth-first and
 * sets the typeface on every TextView it meets. The activity form runs that walk from each listed
 * root id. The typeface comes from the constructor or a setter, either given directly or loaded
 * from a font path in the app assets.
 */
package fontchanger;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

public class FontChanger {
    protected Typeface typeFace;
    protected AssetManager assets;

    public FontChanger(Typeface typeFace) {
        this.typeFace = typeFace;
    }

    public FontChanger(AssetManager assets , String path) {
        this.typeFace = Typeface.createFromAsset(assets, path);
    }

    public void replace(View v) {

        if (v instanceof ViewGroup) {

            ViewGroup g = (ViewGroup) v;

            for (int i = 0; i < g.getChildCount(); i++)
                replace(g.getChildAt(i));

        }

        // EditText is a subclass of TextView, so edit fields receive the typeface in this branch
        // as well.
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(getTypeFace());
            return;
        }

        if (v instanceof EditText) {
            ((EditText) v).setTypeface(getTypeFace());
        }
    }

    public void replace(Activity activity, List<Integer> ids) {

        for (Integer id: ids) {
            // findViewById gives null for an id absent from the layout; replace then does nothing,
            // since null matches none of its instanceof checks.
            View rootView = activity.findViewById(id);
            replace(rootView);
        }

    }

    public Typeface getTypeFace() {
        return typeFace;
    }

    public void setTypeFace(Typeface typeFace) {
        this.typeFace = typeFace;
    }
    public  void setTypeFace(AssetManager assets , String font) {
        this.typeFace = Typeface.createFromAsset(assets, font);
    }
}
