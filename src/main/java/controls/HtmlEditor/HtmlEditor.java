/*
 * Adds to the rich-text editor view a way to set text direction by running JavaScript in its page.
 * The saved selection is restored first. When nothing is selected, an empty line inside a div
 * carrying the given dir is inserted; otherwise the first selected range is wrapped in such a div
 * and reselected. The editor callback then reports the change.
 */
package controls.HtmlEditor;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import jp.wasabeef.richeditor.RichEditor;

public class HtmlEditor extends RichEditor {

    public HtmlEditor(Context context) {
        super(context);
    }

    public HtmlEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void changeDirection(String newDirection) {

        // newDirection is placed into the script as-is, between quotes, so pass a bare dir value
        // such as rtl or ltr.
        String js = "" +
                "    RE.restorerange();" +
                "    var sel = document.getSelection();" +
                "    if (sel.toString().length == 0) {" +
                "        document.execCommand(\"insertHTML\",false,\"<div dir='" + newDirection + "'><br/></div>\");" +
                "    } else if (sel.rangeCount) {" +
                "       var el = document.createElement(\"div\");" +
                "       el.setAttribute(\"dir\", \"" + newDirection + "\");" +
                "       var range = sel.getRangeAt(0).cloneRange();" +
                "       range.surroundContents(el);" +
                "       sel.removeAllRanges();" +
                "       sel.addRange(range);" +
                "   }" +
                "    RE.callback();";

        exec("javascript:" + js);
    }
}
