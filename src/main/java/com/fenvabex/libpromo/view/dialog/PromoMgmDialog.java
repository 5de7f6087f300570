/*
 * Shows a full-screen list of promoted games, with an optional rotating banner on top, and turns
 * item taps into link handling plus statistics callbacks. newInstance hands the banner list, games
 * list, banner interval and two listeners to the fragment through setters rather than arguments,
 * so they live only in this instance. onCreateView builds a PromoMgmRecyclerAdapter over the same
 * lists and routes its click and show events through mMgmItemEventListener. That listener opens
 * the item's link and forwards the event to MgmStatListener. The show-and-dismiss listener hears
 * when the dialog window appears and when it closes.
 */
package com.fenvabex.libpromo.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.bean.PromoMgmGameInfo;
import com.fenvabex.libpromo.view.BasePromoDialogFragment;
import com.fenvabex.libpromo.view.base.PromoAdActionListener;
import com.fenvabex.libpromo.view.widget.Banner;

import java.util.List;

public class PromoMgmDialog extends BasePromoDialogFragment {

    private static final String TAG = "fenvabexPromoMgm";
    private Banner mMgmBanner;
    RecyclerView mgmRecyclerView;
    private List<PromoMgmGameInfo> mBannerData;
    private List<PromoMgmGameInfo> mGamesData;
    private int bannerInterval;
    private PromoMgmRecyclerAdapter mMgmAdapter;
    private MgmStatListener mMgmStatListener;
    private PromoAdActionListener listener;

    /**
     * Statistics callback; itemType is one of the constants below, which equal the adapter's
     * ITEM_TYPE values, and position indexes the banner list or the games list.
     */
    public interface MgmStatListener {
        int ITEM_TYPE_BANNER = 0;
        int ITEM_TYPE_GAMES = 1;

        void onClick(int itemType, int position);

        void onShow(int itemType, int position);
    }

    /**
     * The lists are stored by reference, not copied, so a caller can change them later and then
     * call notifyDataChange to redraw.
     */
    public static PromoMgmDialog newInstance(List<PromoMgmGameInfo> bannerData,
                                             List<PromoMgmGameInfo> gamesData,
                                             int bannerInterval, MgmStatListener listener, PromoAdActionListener showAndDismissListener) {
        PromoMgmDialog promoMgmDialog = new PromoMgmDialog();
        promoMgmDialog.setData(bannerData, gamesData, bannerInterval);
        promoMgmDialog.setShowAndDismissListener(showAndDismissListener);
        promoMgmDialog.setStatListener(listener);
        return promoMgmDialog;
    }

    private void setStatListener(MgmStatListener listener) {
        mMgmStatListener = listener;
    }

    private void setData(List<PromoMgmGameInfo> bannerData,
                         List<PromoMgmGameInfo> gamesData,
                         int bannerInterval) {
        mBannerData = bannerData;
        mGamesData = gamesData;
        this.bannerInterval = bannerInterval;
    }

    /**
     * Only valid after onCreateView has created the adapter; before that, mMgmAdapter is null.
     */
    public void notifyDataChange() {
        mMgmAdapter.notifyDataSetChanged();
    }

    private void setShowAndDismissListener(PromoAdActionListener showAndDismissListener) {
        listener = showAndDismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.dialog_full_screen);
        if (mGamesData == null) { // 重建时数据和监听已丢失，不再显示
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.promo_mgm_dialog, container, false);

        View closeView = rootView.findViewById(R.id.im_mgm_close);
        mgmRecyclerView = rootView.findViewById(R.id.rv_mgm);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The adapter reads these same list objects, so the positions it reports index directly
        // into mBannerData and mGamesData.
        mMgmAdapter = new PromoMgmRecyclerAdapter(getActivity(), mBannerData, mGamesData);
        mMgmAdapter.setMgmItemEventListener(mMgmItemEventListener);
        mMgmAdapter.setBannerRefreshInterval(bannerInterval);
        mgmRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        mgmRecyclerView.setAdapter(mMgmAdapter);
        // Fires when the dialog window is actually displayed, after the view has been built.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (null != listener) {
                    listener.onShow();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (null != listener) {
            listener.onDismiss();
        }
    }

    /**
     * Looks up the tapped item in the list matching itemType and passes its link type and link to
     * handleIntent. Any exception from the lookup or the handling, such as a position past the
     * list end or a null list, is printed and swallowed. The statistics listener is still told of
     * the click either way.
     */
    private PromoMgmRecyclerAdapter.MgmItemEventListener mMgmItemEventListener = new PromoMgmRecyclerAdapter.MgmItemEventListener() {
        @Override
        public void onClick(int itemType, int position) {
            PromoMgmGameInfo bean;
            try {
                if (itemType == PromoMgmRecyclerAdapter.ITEM_TYPE_BANNER) {
                    bean = mBannerData.get(position);
                    handleIntent(bean.getLinkType(), bean.getLink());
                } else if (itemType == PromoMgmRecyclerAdapter.ITEM_TYPE_GAMES) {
                    bean = mGamesData.get(position);
                    handleIntent(bean.getLinkType(), bean.getLink());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mMgmStatListener != null) {
                mMgmStatListener.onClick(itemType, position);
            }
        }

        // Show events need no lookup and go straight to the statistics listener.
        @Override
        public void onShow(int itemType, int position) {
            if (mMgmStatListener != null) {
                mMgmStatListener.onShow(itemType, position);
            }
        }
    };
}
