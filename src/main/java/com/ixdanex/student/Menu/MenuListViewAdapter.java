/*
 * Feeds a side menu list in which each row holds an icon string and a text string, drawn with
 * separate font changers. Every row gets the same click handler, and that handler logs the student
 * out. It asks the server to log out with the stored FCM token, or skips that call when no token
 * is stored. In both paths it then clears the local preferences and opens LoginActivity.
 * setFontChangers must be called before the list is drawn, because getView uses both changers.
 */
package com.ixdanex.student.Menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdanex.student.Login.LoginActivity;
import com.ixdanex.student.Main.MainController;
import com.ixdanex.student.R;

import fontchanger.FontChanger;

import java.util.ArrayList;

import services.Controllers.Action;
import services.StudentServiceManager;
import services.models.response.ErisCommonResponse;
import services.utils.LogUtils;
import services.utils.Utils;

public class MenuListViewAdapter extends BaseAdapter {

    private LayoutInflater myInflater;
    private ArrayList<MenuListViewItem> list;
    private Context context;
    private FontChanger iconFontChanger, textFontChanger;

    public MenuListViewAdapter(Context context) {
        this.context = context;
        myInflater = LayoutInflater.from(this.context);
        list = new ArrayList<>();
    }


    /**
     * The given list is kept as is, so addItem also adds to the caller's list.
     */
    public MenuListViewAdapter(Context context, ArrayList<MenuListViewItem> list) {
        this.context = context;
        myInflater = LayoutInflater.from(context);
        this.list = list;
    }

    public ArrayList<MenuListViewItem> getList() {
        return this.list;
    }

    public void addItem(String icon, String text) {
        getList().add(new MenuListViewItem(icon, text));
    }

    public void setFontChangers(FontChanger iconFontChanger, FontChanger textFontChanger) {
        this.textFontChanger = textFontChanger;
        this.iconFontChanger = iconFontChanger;
    }

    public FontChanger getIconFontChanger() {
        return iconFontChanger;
    }

    public void setIconFontChanger(FontChanger iconFontChanger) {
        this.iconFontChanger = iconFontChanger;
    }

    public FontChanger getTextFontChanger() {
        return textFontChanger;
    }

    public void setTextFontChanger(FontChanger textFontChanger) {
        this.textFontChanger = textFontChanger;
    }

    @Override
    public int getCount() {
        return getList().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the MenuListViewItem; getItemId likewise
        // uses the position as the id.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A row is inflated only when the ListView offers no recycled view. A recycled view is
            // refilled below with this position's icon and text.
            view = myInflater.inflate(R.layout.menu_listview, null);
        }

        TextView icon = (TextView) view.findViewById(R.id.menuIcon);
        icon.setText(getList().get(position).getIcon());

        // The icon label gets the icon font and the menu text gets the text font, each from the
        // changer set earlier.
        getIconFontChanger().replace(icon);

        TextView text = (TextView) view.findViewById(R.id.menuText);
        text.setText(getList().get(position).getText());
        getTextFontChanger().replace(text);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.menull);
        // A new listener is attached on every getView call and replaces the one a recycled row
        // had; it does not use the position.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MainController controller = new MainController(context);
                String fcmToken = StudentServiceManager.getFcmToken(context);
                // With no stored token there is nothing to send to the server, so the local logout
                // runs at once.
                if (fcmToken == null) {
                    logoutComplete();
                    return;
                }
                // Local cleanup waits for the request's onComplete callback and runs after the
                // base class's own onComplete.
                controller.logout(fcmToken, new Action<ErisCommonResponse>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        logoutComplete();
                    }
                });
            }
        });

        return view;
    }

    private void logoutComplete() {
        try {
            // clear() removes every key in the "ErisStudent" file. apply()
            // updates memory at once and writes to disk in the background, so the login screen
            // already sees the empty state.
            SharedPreferences.Editor editor = context.getSharedPreferences("ErisStudent", Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.apply();
            Utils.intentTo(context, LoginActivity.class);
        } catch (Exception e) {
            // Any failure while clearing or starting the activity is only logged.
            LogUtils.logError("logoutComplete", e);
        }
    }
}
