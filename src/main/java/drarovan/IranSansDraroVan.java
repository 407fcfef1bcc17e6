package drarovan;

import android.app.Activity;
import android.content.res.AssetManager;
import android.view.View;

import java.util.List;

/**
 * Applies the iran_sans asset. The file must exist under assets/fonts, or creating the typeface
 * fails.
 */
public class IranSansDraroVan extends DraroVan {
    public IranSansDraroVan(AssetManager assets) {
        super(assets ,"fonts/iran_sans.ttf");
    }
    /**
     * Each call creates a new changer and loads the font again. Reuse the returned instance to
     * restyle more views without reloading.
     */
    public static IranSansDraroVan setTypeFace(AssetManager assets, View view) {
        IranSansDraroVan draroVan = new IranSansDraroVan(assets);
        draroVan.replace(view);
        return draroVan;
    }
    public static IranSansDraroVan setTypeFace(Activity activity, List<Integer> ids) {
        IranSansDraroVan draroVan = new IranSansDraroVan(activity.getAssets());
        draroVan.replace(activity,ids);
        return draroVan;
    }
}
