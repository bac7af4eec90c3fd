package com.welsara.modules.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welsara.common.ui.menu.PopupMenu;

import java.util.Locale;

public class MessagePop extends PopupMenu {

    /**
     * Must be set before the popup is shown, because Uri.parse throws on null.
     */
    protected String mOpenUrl; //浏览器打开连接

    public MessagePop(Context context) {
        super(context);
    }

    @Override
    protected String[] getPopupItems() {
        return new String[] {
                "在浏览器打开"
        };
    }

    @Override
    protected void onItemClick(String item) {
        // This label must match the one returned by getPopupItems.
        if (item.equals("在浏览器打开")){
            Uri uri = Uri.parse(mOpenUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "text/html");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // First tries a browsable activity for text/html. If none resolves, it retries as a
            // plain ACTION_VIEW with no type or category, using the URL with its scheme in lower case.
            if (intent.resolveActivity(getContext().getPackageManager())!=null){
                getContext().startActivity(intent);
            }else {
                Intent fallbackIntent=new Intent();
                fallbackIntent.setAction(Intent.ACTION_VIEW);
                fallbackIntent.setData(Uri.parse(mOpenUrl).normalizeScheme());
                getContext().startActivity(fallbackIntent);
            }
        }

    }
}
