/*
 * Stand-in for the file chooser library (not served): a list dialog over a folder (the external
 * storage folder unless a start file is given); a folder opens, a file whose ending the filter
 * allows is handed to the chosen listener.
 */
package com.obsez.android.lib.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ChooserDialog {
    private Context context;
    private boolean dirOnly;
    private boolean allowHidden;
    private List<String> suffixes = new ArrayList<>();
    private File folder;
    private Result result;
    private AlertDialog dialog;

    public interface Result {
        void onChoosePath(String path, File pathFile);
    }

    public ChooserDialog with(Context context) {
        this.context = context;
        return this;
    }

    public ChooserDialog withFilter(boolean dirOnly, boolean allowHidden, String... suffixes) {
        this.dirOnly = dirOnly;
        this.allowHidden = allowHidden;
        this.suffixes = Arrays.asList(suffixes);
        return this;
    }

    public ChooserDialog withStartFile(String startFile) {
        folder = startFile == null ? null : new File(startFile);
        return this;
    }

    public ChooserDialog withChosenListener(Result result) {
        this.result = result;
        return this;
    }

    public ChooserDialog build() {
        if (folder == null || !folder.isDirectory())
            folder = Environment.getExternalStorageDirectory();
        final List<File> files = new ArrayList<>();
        File parent = folder.getParentFile();
        File[] listed = folder.listFiles();
        if (listed != null) {
            Arrays.sort(listed);
            for (File f : listed)
                if ((allowHidden || !f.isHidden()) && (f.isDirectory() || (!dirOnly && allowed(f))))
                    files.add(f);
        }
        List<String> names = new ArrayList<>();
        if (parent != null) names.add("..");
        for (File f : files) names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        final int offset = parent == null ? 0 : 1;
        dialog = new AlertDialog.Builder(context)
                .setTitle(folder.getPath())
                .setItems(names.toArray(new String[0]), (d, which) -> {
                    File chosen = which < offset ? folder.getParentFile() : files.get(which - offset);
                    // Unlike the library, whose dirOnly filter lets the user pick a folder, this
                    // stub opens every folder that is tapped and hands only files to the listener,
                    // so with dirOnly set nothing can ever be chosen.
                    if (chosen.isDirectory()) {
                        folder = chosen;
                        build().show();
                    } else if (result != null) {
                        result.onChoosePath(chosen.getAbsolutePath(), chosen);
                    }
                })
                .create();
        return this;
    }

    private boolean allowed(File f) {
        String name = f.getName().toLowerCase(Locale.ROOT);
        if (suffixes.isEmpty()) return true;
        for (String s : suffixes)
            if (name.endsWith("." + s.toLowerCase(Locale.ROOT))) return true;
        return false;
    }

    public ChooserDialog show() {
        if (dialog == null) build();
        dialog.show();
        return this;
    }
}
