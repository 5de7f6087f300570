/*
 * Checks that BeanCallback.parseResponse turns a JSON body into the type argument fixed by the
 * anonymous subclass, here List<PromoMgmGameInfo>, so a generic list type comes back with typed
 * elements.
 */
package com.fenvabex.network.callback;

import static org.junit.Assert.assertEquals;

import com.fenvabex.libpromo.bean.PromoMgmGameInfo;

import org.junit.Test;

import java.util.List;

import okhttp3.ResponseBody;

public class BeanCallbackTest {

    @Test
    public void aGenericBeanTypeIsParsed() throws Exception {
        BeanCallback<List<PromoMgmGameInfo>> callback = new BeanCallback<List<PromoMgmGameInfo>>() {
            @Override
            public void onSuccess(List<PromoMgmGameInfo> result) {
            }

            @Override
            public void onFailure(Throwable cause) {
            }
        };
        // The body has no media type and a one-element array, and the first element's appId must
        // come back as "com.a".
        List<PromoMgmGameInfo> games = callback.parseResponse(ResponseBody.create(null, "[{\"appId\":\"com.a\"}]"));
        assertEquals("com.a", games.get(0).getAppId());
    }
}
