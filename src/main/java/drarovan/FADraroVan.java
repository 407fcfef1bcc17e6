package drarovan;

import android.app.Activity;
import android.content.res.AssetManager;
import android.view.View;

import java.util.List;

/**
 * Applies the Font Awesome asset. The file must exist under assets/fonts, or loading the typeface
 * fails.
 */
public class FADraroVan extends DraroVan {
    public FADraroVan(AssetManager assets) {
        super(assets ,"fonts/fontawesome-webfont.ttf");
    }
    /**
     * Each factory call loads the font again. Keep the returned changer to restyle more views
     * without reloading.
     */
    public static FADraroVan setTypeFace(AssetManager assets, View view) {
        FADraroVan draroVan = new FADraroVan(assets);
        draroVan.replace(view);
        return draroVan;
    }
    public static FADraroVan setTypeFace(Activity activity, List<Integer> ids) {
        FADraroVan draroVan = new FADraroVan(activity.getAssets());
        draroVan.replace(activity,ids);
        return draroVan;
    }
}
