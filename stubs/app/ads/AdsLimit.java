// Stand-in for the ad service's click limit check. No ad is ever shown here, so no click is
// counted and the check always answers 0 (within the limit); 1 would mean the ads are blocked.
package app.ads;

import app.callback.ResultCallback;

public class AdsLimit {
    public static AdsLimit instance;
    public long limit;
    public long timeout;

    public static synchronized AdsLimit getInstance() {
        if (instance == null) {
            instance = new AdsLimit();
        }
        return instance;
    }

    public AdsLimit setLimit(long limit) {
        this.limit = limit;
        return this;
    }

    public AdsLimit setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public void check(ResultCallback<Long> callback) {
        callback.onResult(0L);
    }
}
