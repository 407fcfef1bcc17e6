/*
 * A plain View subclass whose constructors forward each Android inflation signature to View and
 * whose onDraw defers entirely to the base drawing, so it adds no drawing or state of its own.
 */
package controls.SearchEditText;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

public class SearchEditText extends View {
    public SearchEditText(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    public SearchEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument form, which takes a default style resource, exists in View only from API
     * 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
