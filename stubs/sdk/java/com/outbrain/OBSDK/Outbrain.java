// Stand-in for the Outbrain SDK (com.outbrain.OBSDK), which is not served: only the members the app
// calls. It records what it is given and reaches no server.
package com.outbrain.OBSDK;

import android.content.Context;

import com.outbrain.OBSDK.Entities.OBRecommendation;

import java.util.ArrayList;
import java.util.List;

public final class Outbrain {
    /** Partner keys passed to register, in call order. */
    public static final List<String> registeredKeys = new ArrayList<>();

    private Outbrain() {
    }

    public static void register(Context context, String partnerKey) {
        registeredKeys.add(partnerKey);
    }

    /** The click URL of a recommendation, as the recommendation gives it; empty for none. */
    public static String getUrl(OBRecommendation recommendation) {
        return recommendation == null || recommendation.getUrl() == null ? "" : recommendation.getUrl();
    }

    /** The stand-in knows no about page: empty. */
    public static String getOutbrainAboutURL() {
        return "";
    }
}
