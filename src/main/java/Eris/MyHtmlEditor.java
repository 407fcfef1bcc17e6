/*
 * Finds the editor view in the activity's layout and gives each button of the action bar a click
 * listener that calls one editor command: bold, italic, underline or a text direction. The editor
 * is returned so the caller can keep using it. setupHtmlEditor must run after the activity's
 * content view is set, because each id is looked up in that layout.
 */
package Eris;

import android.app.Activity;
import android.view.View;

import com.ixdanex.student.R;

import controls.HtmlEditor.HtmlEditor;

/**
 * Wires the buttons of the layout's html action bar to its editor.
 */
public class MyHtmlEditor {

    public HtmlEditor setupHtmlEditor(Activity activity) {
        // Declared final so the anonymous listeners below can capture it; all five buttons act on
        // this one editor.
        final HtmlEditor editor = (HtmlEditor) activity.findViewById(R.id.editor);
        activity.findViewById(R.id.action_bold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.setBold();
            }
        });
        activity.findViewById(R.id.action_italic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.setItalic();
            }
        });
        activity.findViewById(R.id.action_underline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.setUnderline();
            }
        });
        activity.findViewById(R.id.action_rtl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The direction is passed as a plain string, "rtl" here and "ltr" below.
                editor.changeDirection("rtl");
            }
        });
        activity.findViewById(R.id.action_ltr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.changeDirection("ltr");
            }
        });
        return editor;
    }
}
