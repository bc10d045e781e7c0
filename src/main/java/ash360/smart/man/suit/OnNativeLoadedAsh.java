package ash360.smart.man.suit;

/**
 * Single-method callback interface that hands implementers one boolean status value.
 */
public interface OnNativeLoadedAsh {
    void onNativeAdLoaded(boolean status);
}
