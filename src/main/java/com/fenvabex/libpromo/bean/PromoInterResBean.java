/*
 * Typed API response envelope whose data payload is one PromoInterGameInfo.
 */
package com.fenvabex.libpromo.bean;

import com.fenvabex.network.bean.BaseResponseBean;

public class PromoInterResBean extends BaseResponseBean<PromoInterGameInfo> {
}
