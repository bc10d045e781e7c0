/*
 * Callback taking a date, a context, a MyModal of click and impression figures, a key and a flag.
 */
package ash360.smart.man.fbadspackage.interfaces;

import android.content.Context;

import ash360.smart.man.fbadspackage.modals.MyModal;

public interface DateFromLastNode {
    void onDateReceived(String date, Context context, MyModal myModal, String adIDAsKey, boolean isRequested);
}
