/*
 * Message category model whose icon name is resolved by Utils.getFAIconResource with a Context,
 * and whose unread inbox list starts empty.
 */
package services.models;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import services.utils.Utils;

public class Category {
    public Long id;
    public String title;
    public String active;
    public String icon;
    public String icon_color;
    public String ordering;
    public List<Inbox> inbox_unread = new ArrayList<>();

    public String getIcon(Context ctx) {
        return Utils.getFAIconResource(ctx, this.icon);
    }
}
