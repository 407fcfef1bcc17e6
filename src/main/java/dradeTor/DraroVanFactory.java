package dradeTor;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;

abstract public class DraroVanFactory {
    /**
     * getFontName is static, so this always calls DraroVanFactory's own version, whichever
     * subclass name is used to reach set.
     */
    public static void set(AssetManager assets,View view)
    {
        DraroVan draroVan = new DraroVan(assets,getFontName());
        draroVan.replace(view);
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
