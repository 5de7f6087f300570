/*
 * Lays out the game list dialog as a RecyclerView. An optional first row holds a Banner, and the
 * rows after it hold one game in portrait or two side by side in landscape. Orientation is read
 * once in the constructor and fixes both the column count and which layouts are inflated.
 * getItemCount recomputes the banner offset and row count on every call, and onBindViewHolder maps
 * each row back to indexes in the games list, reports each bound game as shown, and installs click
 * handlers. Both view holders forward their events to one MgmItemEventListener as an item type
 * plus an index into the banner or games list.
 */
package com.fenvabex.libpromo.view.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.bean.PromoMgmGameInfo;
import com.fenvabex.libpromo.view.transform.RoundBitmapTransform;
import com.fenvabex.libpromo.view.widget.Banner;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * mgm recycler adapter
 */
public class PromoMgmRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Seconds between banner slides; converted to milliseconds when the banner row is bound.
     */
    private int mBannerRefreshInterval;
    private List<PromoMgmGameInfo> mBannerData;
    private List<PromoMgmGameInfo> mGamesData;
    private MgmItemEventListener mMgmItemEventListener;

    /**
     * Games per row: 2 in landscape, 1 otherwise.
     */
    private int column;
    private boolean orientationLand;
    /**
     * Both are recomputed by updateItemCount; itemOffset is 1 when a banner row occupies position
     * 0, and 0 otherwise.
     */
    private int itemCount;
    private int itemOffset;

    public static final int ITEM_TYPE_BANNER = 0;
    public static final int ITEM_TYPE_GAMES = 1;

    public void setBannerRefreshInterval(int interval) {
        mBannerRefreshInterval = interval;
    }

    PromoMgmRecyclerAdapter(Activity activity, List<PromoMgmGameInfo> bannerData, List<PromoMgmGameInfo> gamesData) {
        int orientation = activity.getResources().getConfiguration().orientation;

        orientationLand = orientation == Configuration.ORIENTATION_LANDSCAPE;
        mBannerData = bannerData;
        mGamesData = gamesData;
        column = orientationLand ? 2 : 1;
    }

    private void updateItemCount() {
        // only an empty (non-null) banner list drops the banner row
        itemOffset = (mBannerData != null && mBannerData.isEmpty()) ? 0 : 1;
        int itemGamesCount = 0;
        if (mGamesData != null) {
            // Rows are whole rows plus the remainder. With two columns and 5 games this gives 2 +
            // 1 = 3 rows; with one column the remainder is 0, so rows equal games.
            itemGamesCount = (mGamesData.size() / column) + (mGamesData.size() % column);
        }
        itemCount = itemOffset + itemGamesCount;
    }

    public void setMgmItemEventListener(MgmItemEventListener listener) {
        mMgmItemEventListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Agrees with updateItemCount: a null banner list still counts as a banner row, so
        // position 0 is the banner unless the list is empty.
        boolean hasBanner = (mBannerData == null) || !mBannerData.isEmpty();

        return hasBanner && position == 0 ? ITEM_TYPE_BANNER : ITEM_TYPE_GAMES;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;

        switch (viewType) {
            // Banner and list layouts each come in landscape and portrait versions, chosen by the
            // orientation captured at construction.
            case ITEM_TYPE_BANNER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(orientationLand ? R.layout.promo_mgm_item_banner_land : R.layout.promo_mgm_item_banner_port,
                                parent, false);
                holder = new MgmBannerViewHolder(view);
                break;
            case ITEM_TYPE_GAMES:
                view = LayoutInflater.from(parent.getContext())
                .inflate(orientationLand ? R.layout.promo_mgm_item_list_land : R.layout.promo_mgm_item_list_port,
                        parent, false);
                holder = new MgmGamesViewHolder(view);
                break;

            default:
                throw new IllegalArgumentException("Error: unknown item type " + viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MgmBannerViewHolder) {
            MgmBannerViewHolder mbVh = (MgmBannerViewHolder) holder;

            // A fresh forwarding listener is set on every bind; it reads mMgmItemEventListener
            // when an event fires, so a listener set later still receives the events.
            mbVh.setBannerItemEventListener(new MgmBannerViewHolder.BannerItemEventListener() {
                @Override
                public void onClick(int bannerPosition) {
                    if (mMgmItemEventListener != null) {
                        mMgmItemEventListener.onClick(ITEM_TYPE_BANNER, bannerPosition);
                    }

                }

                @Override
                public void onShow(int bannerPosition) {
                    if (mMgmItemEventListener != null) {
                        mMgmItemEventListener.onShow(ITEM_TYPE_BANNER, bannerPosition);
                    }
                }
            });
            mbVh.update(mBannerData, mBannerRefreshInterval);
        } else if (holder instanceof MgmGamesViewHolder) {
            MgmGamesViewHolder mgVh = (MgmGamesViewHolder) holder;

            // Turns the adapter position into a games row index by skipping the banner row.
            position -= itemOffset;

            final int finalPosition;

            // Two-column rows map row r to games r*2 and r*2+1. For example, with a banner,
            // adapter position 3 gives row 2, left game 4, and right game 5 if at least 6 games
            // exist. A last row with an odd count leaves beanRight null.
            if (mgVh.multiColumn) {
                position = position * 2;
                finalPosition = position;
                PromoMgmGameInfo beanLeft = mGamesData.get(position);
                PromoMgmGameInfo beanRight = null;
                if (position + 1 < mGamesData.size()) {
                    beanRight = mGamesData.get(position + 1);
                }

                mgVh.update(beanLeft, beanRight);

                // Show events fire on every bind, so a row scrolled back into view is reported
                // again.
                if (mMgmItemEventListener != null) {
                    mMgmItemEventListener.onShow(ITEM_TYPE_GAMES, position);
                    if (beanRight != null) {
                        mMgmItemEventListener.onShow(ITEM_TYPE_GAMES, position +1);
                    }
                }
            } else {
                finalPosition = position;
                mgVh.update(mGamesData.get(position));

                if (mMgmItemEventListener != null) {
                    mMgmItemEventListener.onShow(ITEM_TYPE_GAMES, position);
                }
            }

            // finalPosition is the left game's index, and the holder passes offset 0 for the left
            // cell and 1 for the right. Clearing isNew on the data keeps the new tag hidden when
            // the row is bound again, since the holder only hides the view.
            mgVh.setItemClickListener(new MgmGamesViewHolder.GamesItemClickListener() {
                @Override
                public void onClick(int offset) {
                    mGamesData.get(finalPosition + offset).setIsNew(false);
                    if (mMgmItemEventListener != null) {
                        mMgmItemEventListener.onClick(ITEM_TYPE_GAMES, finalPosition + offset);
                    }

                }
            });
        } else {
            throw new IllegalArgumentException("Error: unknown item viewHolder.");
        }
    }

    @Override
    public int getItemCount() {
        // Counts are recomputed on each call, so changes to the shared lists appear after
        // notifyDataSetChanged without resetting anything here.
        updateItemCount();
        return itemCount;
    }

    /**
     * Holds one or two game cells; the right cell's views are looked up only in multi-column mode,
     * so otherwise they stay null.
     */
    static class MgmGamesViewHolder extends RecyclerView.ViewHolder {
        private static final String HORIZONTAL = "0";

        private ViewGroup mLeftGroup;
        private ImageView mIcon;
        private TextView mTitle ;
        private TextView mDesc ;
        private ImageView mNewTag;
        private Button mDownload;

        private ViewGroup mRightGroup;
        private Button mRightDownload;
        private ImageView mRightIcon;
        private TextView mRightTitle;
        private TextView mRightDesc;
        private ImageView mRightNewTag;
        boolean multiColumn;
        private GamesItemClickListener mItemClickListener;

        MgmGamesViewHolder(View itemView) {
            super(itemView);

            // The layout root must carry a tag, and a tag of "0" selects two-column mode;
            // onBindViewHolder decides whether a row covers two games by this flag, not by column.
            multiColumn = (itemView.getTag().equals(HORIZONTAL));
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the new tag on the view immediately, and the adapter's handler then
                    // clears isNew on the data; mItemClickListener is set on every bind, before
                    // the holder can be tapped.
                    if (mNewTag.getVisibility() != View.GONE) {
                        mNewTag.setVisibility(View.GONE);
                    }

                    mItemClickListener.onClick(0);
                }
            };


            mLeftGroup = itemView.findViewById(R.id.item_left);
            mIcon = itemView.findViewById(R.id.im_icon);
            mTitle  = itemView.findViewById(R.id.tv_title);
            mDesc  = itemView.findViewById(R.id.tv_desc);
            mNewTag  = itemView.findViewById(R.id.im_new);
            mDownload  = itemView.findViewById(R.id.bt_download);

            mLeftGroup.setOnClickListener(listener);
            mDownload.setOnClickListener(listener);

            if (multiColumn) {
                View.OnClickListener rightListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mRightNewTag.getVisibility() != View.GONE) {
                            mRightNewTag.setVisibility(View.GONE);
                        }

                        mItemClickListener.onClick(1);
                    }
                };
                mRightGroup = itemView.findViewById(R.id.item_right);
                mRightDownload  = itemView.findViewById(R.id.bt_download_multi);
                mRightIcon = itemView.findViewById(R.id.im_icon_multi);
                mRightTitle = itemView.findViewById(R.id.tv_title_multi);
                mRightDesc = itemView.findViewById(R.id.tv_desc_multi);
                mRightNewTag = itemView.findViewById(R.id.im_new_multi);

                mRightGroup.setOnClickListener(rightListener);
                mRightDownload.setOnClickListener(rightListener);
            }
        }

        void update(PromoMgmGameInfo bean) {
            mTitle.setText(bean.getAppName());
            mDesc.setText(bean.getDesc());
            // An appStatus of 1 shows the open label; any other value shows the install label.
            mDownload.setText(bean.getAppStatus() == 1 ? R.string.promo_txt_open : R.string.promo_txt_install);
            mNewTag.setVisibility(bean.isNew() ? View.VISIBLE : View.GONE);

            // The icon is fitted to the view and given corners rounded by the qb_px_5 dimension.
            Picasso.get()
                    .load(bean.getIcon())
                    .transform(new RoundBitmapTransform(itemView.getResources().getDimension(R.dimen.qb_px_5)))
                    .fit()
                    .into(mIcon);
        }

        void update(PromoMgmGameInfo beanLeft, PromoMgmGameInfo beanRight) {
            update(beanLeft);

            if (beanRight != null) {
                mRightGroup.setVisibility(View.VISIBLE);
                mRightTitle.setText(beanRight.getAppName());
                mRightDesc.setText(beanRight.getDesc());
                mRightDownload.setText(beanRight.getAppStatus() == 1 ? R.string.promo_txt_open : R.string.promo_txt_install);
                mRightNewTag.setVisibility(beanRight.isNew() ? View.VISIBLE : View.GONE);

                Picasso.get()
                        .load(beanRight.getIcon())
                        .transform(new RoundBitmapTransform(itemView.getResources().getDimension(R.dimen.qb_px_5)))
                        .fit()
                        .into(mRightIcon);
            } else {
                // INVISIBLE rather than GONE keeps the right cell's space, so a lone left game has
                // the same width as in full rows.
                mRightGroup.setVisibility(View.INVISIBLE);
            }
        }

        interface GamesItemClickListener {
            void onClick(int offset);
        }

        void setItemClickListener(GamesItemClickListener listener){
            mItemClickListener = listener;
        }
    }

    /**
     * Wraps the Banner view and forwards its show and click events, with the banner index, to the
     * last BannerItemEventListener set; events that arrive before one is set are dropped.
     */
    static class MgmBannerViewHolder extends RecyclerView.ViewHolder {
        private Banner mBanner;
        private BannerItemEventListener mBannerItemEventListener;

        MgmBannerViewHolder(View itemView) {
            super(itemView);
            mBanner = itemView.findViewById(R.id.banner_mgm);

            mBanner.setBannerItemShowListener(new Banner.OnBannerItemShowListener() {
                @Override
                public void onShow(int bannerPosition) {
                    if (mBannerItemEventListener != null) {
                        mBannerItemEventListener.onShow(bannerPosition);
                    }
                }
            });

            mBanner.setBannerItemClickListener(new Banner.OnBannerItemClickListener() {
                @Override
                public void onClick(int bannerPosition) {
                    if (mBannerItemEventListener != null) {
                        mBannerItemEventListener.onClick(bannerPosition);
                    }
                }
            });
        }
        void update(List<PromoMgmGameInfo> bannerData, int refreshInterval) {
            // Converts seconds to milliseconds; the long literal keeps the multiplication from
            // overflowing int. For example, 5 becomes 5000.
            mBanner.setAutoPlayDuration(refreshInterval * 1000L);
            mBanner.updateData(bannerData);
        }

        interface BannerItemEventListener {
            void onClick(int position);
            void onShow(int position);
        }
        public void setBannerItemEventListener(BannerItemEventListener listener) {
            mBannerItemEventListener = listener;
        }
    }

    /**
     * itemType is ITEM_TYPE_BANNER or ITEM_TYPE_GAMES, and position indexes the banner list or the
     * games list, not the adapter.
     */
    public interface MgmItemEventListener {
        void onClick(int itemType, int position);
        void onShow(int itemType, int position);
    }
}
