/*
 * Static Android helpers for checking connectivity, showing right-to-left Snackbars, starting
 * activities, exiting the process, looking up resources and colours, sizing dialogs, loading
 * images, finding MIME types, downloading files and parsing HTML. createParams seeds request
 * parameters with the token from StudentServiceManager. setImages hands the URL to ImageDownloader
 * for asynchronous loading. No method keeps state between calls.
 */
package services.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import services.StudentServiceManager;

public class Utils {
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connec = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check if the mobile or the wifi network is connected
        NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Only the mobile and wifi transports are checked, so other networks report false; a null
        // NetworkInfo counts as not connected.
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }

    @SuppressWarnings("deprecation")
    public static Snackbar snackbar(View v, String text, int duration) {
        Snackbar snackbar = Snackbar.make(v, text, duration);
        View view = snackbar.getView();
        // Forces the Snackbar view right-to-left, whatever the device locale.
        view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        return snackbar;
    }

    public static Snackbar snackbar(View v, String text, int duration, String button, View.OnClickListener click) {
        Snackbar snackbar = snackbar(v, text, duration);
        snackbar.setAction(button, click);
        return snackbar;
    }

    public static Intent makeIntent(Context packageContext, Class<?> intentClass) {
        return new Intent(packageContext, intentClass);
    }

    public static void intentTo(Context packageContext, Class<?> intentClass) {
        packageContext.startActivity(makeIntent(packageContext, intentClass));
    }

    public static void intentTo(Context packageContext, Intent intent) {
        packageContext.startActivity(intent);
    }

    /**
     * Shows the home screen, finishes the activity and then ends the process with System.exit(0),
     * so code after this call does not run.
     */
    public static void closeApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
        System.exit(0);

    }

    /**
     * Ends the process with System.exit(0) without finishing any activity.
     */
    public static void closeApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        System.exit(0);
    }

    /**
     * Returns the font icon string resource for a name like "fa-list".
     */
    public static String getFAIconResource(Context context, String resourceName) {
        // Dashes become underscores, so "fa-list" looks up the string resource fa_list. An unknown
        // name gives id 0, and getString then throws Resources.NotFoundException.
        resourceName=resourceName.replace("-","_");
        int resId = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
        return context.getResources().getString(resId);
    }

    /**
     * Create basic params for requests, holding the token
     */
    public static Map<String, String> createParams() {
        // Builds a new mutable map on every call, so callers can add request-specific entries.
        Map<String, String> params = new HashMap<>();
        params.put("token", StudentServiceManager.getToken());
        return params;
    }

    public static int getColor(String color) {
        // parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on any
        // other string.
        return Color.parseColor(color);
    }

    public static int getColor(Context context, @ColorRes int resourceColor) {
        return context.getResources().getColor(resourceColor);
    }

    public static Dialog setMaxDialogWidth(Context context, Dialog dialog) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Takes the full default display width, while the height wraps the dialog's content.
        int width = wm.getDefaultDisplay().getWidth();
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    public static Dialog setMaxDialogWidth(Context context, Dialog dialog, int padding) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The padding is subtracted in pixels, so a 1080-pixel display with padding 40 gives a
        // width of 1040.
        dialog.getWindow().setLayout(width - padding, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    public static void setImages(String url, ImageView image) {
        ImageDownloader imageDownloader = new ImageDownloader(image);
        // Returns at once; the view updates later on the UI thread if the download succeeds.
        imageDownloader.execute(url);
    }

    public static String getMimeType(String url) {
        String type = null;
        // An URL with no recognizable extension gives an empty extension, which maps to no MIME
        // type, so the method returns null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static void downloadFile(Context context, String title, String url) {
        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(
                downloadUri);

        // The request is queued with the system DownloadManager with no destination set, and its
        // notification stays visible after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        mgr.enqueue(request);
    }

    public static Spanned getHtml(String source) {
        // Uses FROM_HTML_MODE_COMPACT on API 24 and above, and the single-argument fromHtml on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(source);
        }
    }
}
