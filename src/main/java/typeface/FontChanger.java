/*
 * Holds one Typeface and applies it to a view and all of its descendants. It is built either from
 * a ready Typeface or from a font file in the app's assets. replace walks the view tree
 * recursively and sets the face on every TextView it finds.
 */
package typeface;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

public class FontChanger {
    protected Typeface typeFace;
    protected AssetManager assets;

    public FontChanger(Typeface typeFace)
    {
        this.typeFace = typeFace;
    }

    public FontChanger(AssetManager assets,String fontPath)
    {
        // createFromAsset throws a RuntimeException if the font at that asset path cannot be
        // loaded.
        this.typeFace = Typeface.createFromAsset(assets,fontPath);
    }

    public void replace(View view)
    {
        // Children are handled before the view itself, depth first, so nested layouts of any depth
        // are covered.
        if ( view instanceof ViewGroup )
        {
            ViewGroup layout = (ViewGroup) view;
            for ( int i=0; i < layout.getChildCount(); i++ )
                replace(layout.getChildAt(i));
        }
        if ( view instanceof TextView )
            ((TextView) view).setTypeface(getTypeFace());
        else if ( view instanceof EditText )
            ((EditText) view).setTypeface(getTypeFace());
    }

    /**
     * Get the value of typeFace
     *
     * @return the value of typeFace
     */
    public Typeface getTypeFace() {
        return typeFace;
    }

    /**
     * Set the value of typeFace
     *
     * @param typeFace new value of typeFace
     */
    public void setTypeFace(Typeface typeFace) {
        this.typeFace = typeFace;
    }

    public void setTypeFace(AssetManager assets,String fontPath)
    {
        this.typeFace = Typeface.createFromAsset(assets,fontPath);
    }
}
