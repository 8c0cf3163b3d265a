// Stand-in for the Outbrain SDK (com.outbrain.OBSDK), which is not served: a recommendation as the
// app reads it.
package com.outbrain.OBSDK.Entities;

public interface OBRecommendation {
    boolean isPaid();

    /** Read by the stand-in's Outbrain.getUrl. */
    String getUrl();
}
