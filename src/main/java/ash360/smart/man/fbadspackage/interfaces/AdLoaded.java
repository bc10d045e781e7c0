/*
 * Single-method callback interface; implementers receive one boolean through onAdLoaded.
 */
package ash360.smart.man.fbadspackage.interfaces;

public interface AdLoaded {
    void onAdLoaded(boolean ad);
}
