/*
 * Ties the FontChanger base to the asset path fonts/iran_sans.ttf. Each static setTypeFace builds
 * a fresh instance, calls replace on either one view or an activity with view ids, and returns it.
 */
package fontchanger;

import android.app.Activity;
import android.content.res.AssetManager;
import android.view.View;

import java.util.List;

public class IranSansFontChanger extends FontChanger {
    public IranSansFontChanger(AssetManager assets) {
        super(assets ,"fonts/iran_sans.ttf");
    }
    public static IranSansFontChanger setTypeFace(AssetManager assets, View view) {
        IranSansFontChanger fontChanger = new IranSansFontChanger(assets);
        fontChanger.replace(view);
        return fontChanger;
    }
    /**
     * Takes the assets from the activity itself, then passes the activity and the ids to replace.
     */
    public static IranSansFontChanger setTypeFace(Activity activity, List<Integer> ids) {
        IranSansFontChanger fontChanger = new IranSansFontChanger(activity.getAssets());
        fontChanger.replace(activity,ids);
        return fontChanger;
    }
}
