/*
 * The Context given to Initializer must implement this; it receives fetched IDs, or null on any
 * failure.
 */
package ash360.smart.man.fbadspackage.interfaces;

import ash360.smart.man.fbadspackage.modals.Ad_IDs_Modal;

import java.util.ArrayList;

public interface AdIDsReceived {
    void onAdIDsReceived(ArrayList<Ad_IDs_Modal> ad_iDs_modals);
}
