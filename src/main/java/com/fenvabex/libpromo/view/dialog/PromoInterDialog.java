/*
 * Shows one promo image as a full-screen, non-cancelable dialog fragment and sends taps to the ad
 * link. showDialog picks the landscape or portrait image URL from the activity's screen
 * orientation. It packs that URL with the link, link type and close flag into the fragment
 * arguments, and stores the caller's listener in a static field. onCreate reads the arguments
 * back, and onCreateView loads the image with rounded corners, wires the image, action and
 * download views to the link handler, and wires the close view to dismissal. The static listener
 * hears show, click and dismiss, and is cleared once dismissal is reported.
 */
package com.fenvabex.libpromo.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.bean.PromoInterGameInfo;
import com.fenvabex.libpromo.view.BasePromoDialogFragment;
import com.fenvabex.libpromo.view.base.PromoAdActionListener;
import com.fenvabex.libpromo.view.transform.RoundBitmapTransform;
import com.fenvabex.utils.ActivityUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Full-screen promo image dialog
 */
public class PromoInterDialog extends BasePromoDialogFragment {

    private static final String TAG = "fenvabexPromoInter";
    /**
     * Argument keys; showDialog writes them and onCreate reads them, so both sides must use these
     * same constants.
     */
    private static final String KEY_AD_LINK = "ad_link";
    private static final String KEY_AD_LINK_TYPE = "ad_link_type";
    private static final String KEY_AD_IMAGE_URL = "ad_image_url";
    private static final String KEY_CLOSE_AFTER_CLICKING = "close_after_clicking";

    /**
     * Action codes passed to intentHandle: follow the ad link, or dismiss the dialog.
     */
    private static final int INTENT_LINK = 1;
    private static final int INTENT_DISMISS = 2;
    private String adLink;
    private String adLinkType;
    private String adImageUrl;
    private boolean closeAfterClicking;
    /**
     * Static, so one value is shared by every instance and can be set by showDialog before the
     * fragment exists; onDismiss clears it after reporting, so one registration gets at most one
     * onDismiss.
     */
    private static PromoAdActionListener sActionListener;

    private ImageView mViewImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.dialog_full_screen);

        Bundle arguments = getArguments();

        // Back and outside taps do not close the dialog; closing comes from the close view, from a
        // link tap when closeAfterClicking is set, from an image load failure, or from missing
        // arguments.
        setCancelable(false);
        if(arguments != null) {
            adLink = arguments.getString(KEY_AD_LINK);
            adLinkType = arguments.getString(KEY_AD_LINK_TYPE);
            adImageUrl = arguments.getString(KEY_AD_IMAGE_URL);
            closeAfterClicking = arguments.getBoolean(KEY_CLOSE_AFTER_CLICKING);
        } else {
            // Without arguments there is no image or link to show, so the dialog closes at once.
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.promo_image_inter_dialog, container, false);

        View actionView =  rootView.findViewById(R.id.fm_bottom_view);
        View downloadView = rootView.findViewById(R.id.ib_dowload);
        View closeView = rootView.findViewById(R.id.ib_close);
        mViewImage = rootView.findViewById(R.id.im_bg);

        // Shared by the image, action and download views: reports the click first, then closes if
        // closeAfterClicking is set, then follows the link; the state-loss variant of dismiss
        // avoids an exception if the activity has already saved its state.
        View.OnClickListener linkClickListener = v -> {
            if (sActionListener != null) {
                sActionListener.onClick();
            }
            if (closeAfterClicking) {
                dismissAllowingStateLoss();
            }

            intentHandle(INTENT_LINK);
        };

        // With a null or empty URL nothing is loaded and the image view stays blank, but the
        // dialog is still shown.
        if (!TextUtils.isEmpty(adImageUrl)) {
            Picasso.get()
                    .load(adImageUrl)
                    .fit()
                    .transform(new RoundBitmapTransform(getResources().getDimension(R.dimen.qb_px_16)))
                    .into(mViewImage, new Callback.EmptyCallback() {
                        // A failed load closes the dialog instead of leaving an empty frame on
                        // screen.
                        @Override
                        public void onError(Exception e) {
                            Log.e(TAG, "fill image failed." + e);
                            dismissAllowingStateLoss();
                        }
                    });
        }

        mViewImage.setOnClickListener(linkClickListener);
        actionView.setOnClickListener(linkClickListener);
        downloadView.setOnClickListener(linkClickListener);
        closeView.setOnClickListener((v) -> {
            intentHandle(INTENT_DISMISS);
        });

        // Fires once the dialog window is actually displayed, which is after this view has been
        // built.
        getDialog().setOnShowListener(dialogInterface -> {
            if (sActionListener != null) {
                sActionListener.onShow();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the pending load also drops its callback, so a late error cannot dismiss a
        // fragment whose view is gone.
        Picasso.get().cancelRequest(mViewImage);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (sActionListener != null) {
            sActionListener.onDismiss();
            sActionListener = null;
        }
    }

    public static void showDialog(Activity activity,
                                  PromoInterGameInfo bean,
                                  boolean closeWhenClick, PromoAdActionListener actionListener) {
        // The listener cannot travel in the argument bundle, so this static field is how the new
        // instance reaches it.
        sActionListener = actionListener;
        int orientation = ActivityUtils.getScreenOrientation(activity);
        // Any of the four landscape constants selects the landscape image; every other value,
        // including portrait and unspecified, selects the portrait image.
        boolean isLand = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        PromoInterGameInfo.MaterialsBean materialsBean = bean.getMaterials();
        // Stays null when the bean has no materials; onCreateView then skips the image load.
        String url = null;
        if (materialsBean != null) {
            url = isLand
                    ? materialsBean.getLandscapeUrl()
                    : materialsBean.getPortraitUrl();
        }
        PromoInterDialog promoAdDialog = new PromoInterDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_AD_IMAGE_URL, url);
        bundle.putString(KEY_AD_LINK, bean.getAppLink());
        bundle.putString(KEY_AD_LINK_TYPE, bean.getLinkType());
        bundle.putBoolean(KEY_CLOSE_AFTER_CLICKING, closeWhenClick);
        promoAdDialog.setArguments(bundle);
        promoAdDialog.show(activity.getFragmentManager(), "promo.img");
    }

    /**
     * Link requests go to the base class handler with the stored link type and link; dismiss
     * requests close the dialog.
     */
    private void intentHandle(int intentId) {
        if (intentId == INTENT_LINK) {
            handleIntent(adLinkType, adLink);
        } else if (intentId == INTENT_DISMISS){
            dismiss();
        }
    }
}
