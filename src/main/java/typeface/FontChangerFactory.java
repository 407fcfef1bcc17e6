/*
 * Static helpers that load a FontChanger from the asset path returned by getFontName and apply it
 * to a view tree; the Context overload just uses that context's assets.
 */
package typeface;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;

abstract public class FontChangerFactory {
    public static void set(AssetManager assets,View view)
    {
        FontChanger fontChanger = new FontChanger(assets,getFontName());
        fontChanger.replace(view);
    }

    public static void set(Context context,View view)
    {
        set(context.getAssets(),view);
    }

    protected static String getFontName()
    {
        return "";
    }
}
