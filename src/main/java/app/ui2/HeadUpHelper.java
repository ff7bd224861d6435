/*
 * Lazily created singleton holding a list of head-up notifications and a static index that selects
 * one; openActionLink looks up the selected entry's actionLink through that index.
 */
package app.ui2;

import android.widget.TextView;

import dralador.number.Entities;

import java.util.ArrayList;

public class HeadUpHelper {
    static HeadUpHelper instance;
    ArrayList notifications;
    static int index;
    String message="";

    public static HeadUpHelper getInstance() {
        if (instance == null) instance = new HeadUpHelper();
        return instance;
    }

    public void openActionLink(){
        TextView messageView = BaseActivity.messageView;
        String actionLink= ((Entities.HeadUpNotification) notifications.get(index)).actionLink;
        throw null;
    }
}
