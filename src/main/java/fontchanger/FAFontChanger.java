/*
 * Ties the FontChanger base to the asset path fonts/fontawesome-webfont.ttf. Each static
 * setTypeFace builds a fresh instance, calls replace on the given target and returns that
 * instance.
 */
package fontchanger;

import android.app.Activity;
import android.content.res.AssetManager;
import android.view.View;

import java.util.List;

public class FAFontChanger extends FontChanger {
    public FAFontChanger(AssetManager assets) {
        super(assets ,"fonts/fontawesome-webfont.ttf");
    }
    /**
     * Makes a new instance on every call, so nothing is cached between calls.
     */
    public static FAFontChanger setTypeFace(AssetManager assets, View view) {
        FAFontChanger fontChanger = new FAFontChanger(assets);
        fontChanger.replace(view);
        return fontChanger;
    }
    public static FAFontChanger setTypeFace(Activity activity, List<Integer> ids) {
        FAFontChanger fontChanger = new FAFontChanger(activity.getAssets());
        fontChanger.replace(activity,ids);
        return fontChanger;
    }
}
