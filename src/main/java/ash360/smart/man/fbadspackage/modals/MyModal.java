/*
 * Plain record of impressions, clicks and ctr as floats, which Initializer writes to Firebase
 * under a date node and an ad ID key.
 */
package ash360.smart.man.fbadspackage.modals;

public class MyModal {
    float impressions;
    float clicks;
    float ctr;

    public MyModal() {
    }

    /**
     * Argument order is clicks, ctr, impressions, so new MyModal(0,0,1) records one impression.
     */
    public MyModal(float clicks, float ctr, float impressions) {
        this.impressions = impressions;
        this.clicks = clicks;
        this.ctr = ctr;
    }

    public float getImpressions() {
        return impressions;
    }

    public void setImpressions(float impressions) {
        this.impressions = impressions;
    }

    public float getClicks() {
        return clicks;
    }

    public void setClicks(float clicks) {
        this.clicks = clicks;
    }

    public float getCtr() {
        return ctr;
    }

    public void setCtr(float ctr) {
        this.ctr = ctr;
    }
}
