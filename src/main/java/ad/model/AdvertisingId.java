package ad.model;

/**
 * This class represents advertising identifier and limit ad tracking flag.
 *
 */
public class AdvertisingId {
    
    // ---- static fields ----
    private static final AdvertisingId empty = new AdvertisingId("", true);
    
    // ---- fields ----
    private final String id;
    private final boolean limitAdTracking;
    
    public AdvertisingId(String id, boolean limitAdTracking) {
        this.id = id;
        this.limitAdTracking = limitAdTracking;
    }
    
    public static AdvertisingId getEmpty() {
        return empty;
    }
    
    public String getId() {
        return id;
    }
    
    public boolean isLimitAdTracking() {
        return limitAdTracking;
    }
}
