/*
 * Callback contract for a promo dialog's show, dismiss and click events; EmptyListener gives no-op
 * versions so callers can override only the methods they need.
 */
package com.fenvabex.libpromo.view.base;

public interface PromoAdActionListener {

    void onShow();

    void onDismiss();

    void onClick();
    /**
     * 空实现用不到的方法
     */
    class EmptyListener implements PromoAdActionListener{

        @Override
        public void onShow() {

        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onClick() {

        }
    }
}
