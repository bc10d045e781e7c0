/*
 * Holds static state shared across classes: the fetched ad ID list, plus the chosen ID and its
 * number.
 */
package ash360.smart.man.fbadspackage.constants;

import ash360.smart.man.fbadspackage.modals.Ad_IDs_Modal;

import java.util.ArrayList;

public class Constant_Class {
    public static String AdID = "";
    public static long ad_ID_number = 0;
    public static ArrayList<Ad_IDs_Modal> ad_iDs_modals;
    public static String idPrefix = "IMG_16_9_APP_INSTALL#";
}
