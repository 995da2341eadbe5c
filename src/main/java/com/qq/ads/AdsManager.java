/*
 * Turns one ad impression's revenue report into two events. The first is an analytics task event,
 * action imuserdata under page ad and module content, whose arguments are the fields as a JSON
 * object. The second is a Firebase revenue event.
 */
package com.qq.ads;

import android.text.TextUtils;

import com.qq.control.QQSDKAnalytics;
import com.qq.firebase.FireBaseManager;
import com.qq.tools.Loggers;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsManager {
    private static final AdsManager INSTANCE = new AdsManager();

    public static AdsManager instance() {
        return INSTANCE;
    }

    /**
     * The impression-level revenue report: its fields as one analytics event, and the revenue to
     * Firebase. The scene name goes out only when non-empty.
     */
    public void ThinkingTaskEvent(String adNetworkName, String instanceId, String instanceName, String adPlacementType,
                                  String adPlacementID, double revenue, String sceneName, String ecpm,
                                  String lifetimeValue) {
        try {
            JSONObject values = new JSONObject();
            values.put("ad_network_name", adNetworkName);
            values.put("instance_id", instanceId);
            values.put("instance_name", instanceName);
            values.put("ad_type", adPlacementType);
            values.put("placement_id", adPlacementID);
            // Gives plain text with no exponent: 1.0E-7 becomes "0.0000001" and 0.0025 becomes
            // "0.0025".
            values.put("revenue", BigDecimal.valueOf(revenue).toPlainString());
            // TextUtils.isEmpty treats null and "" alike, so neither one adds the key.
            if (!TextUtils.isEmpty(sceneName)) {
                values.put("scenename", sceneName);
            }
            values.put("ecpm", ecpm);
            values.put("tech", "1");
            values.put("lifetimevalue", lifetimeValue);
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "imuserdata", true, values.toString());
        } catch (JSONException e) {
            Loggers.LogE("ThinkingTaskEvent Exception = " + e.getMessage());
        }
        // Outside the try, so Firebase gets the revenue even when building the JSON fails.
        FireBaseManager.instance().logFirebaseRevenueEvent(revenue, adNetworkName, adPlacementType);
    }
}
