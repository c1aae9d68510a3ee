/*
 * Backs a RecyclerView list that mixes call-show video cards with mediation ads in one list of
 * Item entries, each tagged with view type 1 (a VideoItem) or 301 (an AdInstance). setItems and
 * addItems fill the list with videos, insertAd splices ads in at given positions, and refreshItem
 * rebinds one video by id. onCreateViewHolder picks AdViewHolder or ItemViewHolder from the view
 * type, and onBindViewHolder casts the entry's data to match. Both holders size their card to 1.43
 * times its width after layout. Clicks on video cards go to the ItemClickListener, and the first
 * card may broadcast a load-done Intent once its image arrives.
 */
package app.callshow;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albenex.callshow.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.util.ArrayList;
import java.util.List;

public class CallShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds one ad slot whose layout has both a native container and a banner container; bindAd
     * shows one of them and hides the other.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder {

        /**
         * Field initializers run after super(...) returns, so itemView is already the inflated ad
         * layout when these lookups happen.
         */
        private ViewGroup nativeAdContainer = (ViewGroup) itemView.findViewById(R.id.native_ad_container);
        private ViewGroup bannerContainer = (ViewGroup) itemView.findViewById(R.id.banner_container);

        public AdViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.call_show_list_ad_view,
                    parent, false));
            final View cardView = itemView.findViewById(R.id.call_show_card_view);
            // The listener stays registered for every later layout pass of the item, which is why
            // setCardAspectRatio returns early once the height matches.
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(() -> setCardAspectRatio(cardView));
        }

        /**
         * Example: a measured width of 300 px gives a height of (int)(1.43 * 300) = 429; skipping
         * the update when the height is already 429 keeps setLayoutParams from asking for another
         * layout, which would fire this listener again.
         */
        private static void setCardAspectRatio(View cardView) {
            ViewGroup.LayoutParams lp = cardView.getLayoutParams();
            // set the height to  1.43 * width
            if (lp.height == (int) (1.43f * cardView.getMeasuredWidth())) return;
            lp.height = (int) (1.43f * cardView.getMeasuredWidth());
            cardView.setLayoutParams(lp);
        }

        /**
         * Visibility is set in both branches because a recycled holder may have shown the other
         * kind of ad before; the native branch maps title, summary, media and ad-choice views by
         * id.
         */
        void bindAd(org.hulk.mediation.openapi.AdInstance adInstance) {
            if (adInstance.isNativeAd()) {
                bannerContainer.setVisibility(View.GONE);
                nativeAdContainer.setVisibility(View.VISIBLE);
                org.hulk.mediation.openapi.AdViewBinder viewBinder = new org.hulk.mediation.openapi.AdViewBinder.Builder(nativeAdContainer).setTitleId(R.id.ads_title).setTextId(R.id.ads_summary).setMediaViewId(R.id.ads_image)
                        .setAdChoiceViewId(R.id.ads_choice)
                        .setShowPlayIcon(true).build();
                adInstance.render(viewBinder);
            } else {
                bannerContainer.setVisibility(View.VISIBLE);
                nativeAdContainer.setVisibility(View.GONE);
                org.hulk.mediation.openapi.AdViewBinder viewBinder = new org.hulk.mediation.openapi.AdViewBinder.Builder(bannerContainer).setAdChoiceViewId(R.id.banner_container).build();
                adInstance.render(viewBinder);
            }
        }
    }

    /**
     * Holds one video card; the placeholder view and the description container swap while the
     * banner image loads.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private View placeView = itemView.findViewById(R.id.place_view);
        ImageView bannerView = (ImageView) itemView.findViewById(R.id.banner_view);
        TextView titleView = (TextView) itemView.findViewById(R.id.title_view);
        ImageView usingMarkView = (ImageView) itemView.findViewById(R.id.using_mark_view);
        TextView downloadCountView = (TextView) itemView.findViewById(R.id.download_count_view);
        View desContainer;
        /**
         * The adapter's layoutType; it is sent as the "tag" extra.
         */
        int layoutType;

        /**
         * Hides the download count on every card and sets the card height once, after the first
         * layout.
         */
        ItemViewHolder(ViewGroup parent, int layoutType) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.call_show_list_item_view, parent, false));
            downloadCountView.setVisibility(View.GONE);
            desContainer = itemView.findViewById(R.id.des_container);

            final View cardView = itemView.findViewById(R.id.call_show_card_view);
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on its first call, so the height comes from the first measured width
                    // only; later width changes do not resize the card.
                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.LayoutParams lp = cardView.getLayoutParams();
                    lp.height = (int) (1.43f * cardView.getMeasuredWidth());
                    cardView.setLayoutParams(lp);
                }
            });
            this.layoutType = layoutType;
        }

        /**
         * index is the adapter position at bind time and only matters for the position 0
         * broadcast.
         */
        void bind(VideoItem item, int index) {
            if (!TextUtils.isEmpty(item.sImg)) {
                placeView.setVisibility(View.VISIBLE);
                desContainer.setVisibility(View.GONE);
                // Cleared before the load starts so a recycled holder does not show the previous
                // item's image while the new one arrives; the placeholder stays until
                // onResourceReady.
                bannerView.setImageDrawable(null);
                Glide.with(AppContextHolder.getContext()).load(item.sImg).centerCrop().crossFade().into(new GlideDrawableImageViewTarget(bannerView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        super.onResourceReady(resource, transition);
                        placeView.setVisibility(View.GONE);
                        desContainer.setVisibility(View.VISIBLE);
                        // Fires only for the card at position 0, only after its image is ready,
                        // and only while the new-user ad flag is on and the first user guide has
                        // not been shown; the Intent carries the item id and layoutType as "tag".
                        if (index == 0 && AppContextHolder.isInitialized() && GlobalProp.getInstance(AppContextHolder.getContext()).isNewUserAdEnabled() && !CallFlashInfo.isFirstUserGuideShown(AppContextHolder.getContext())) {
                            Intent intent = new Intent("com.albenex.callshow.action.CALL_SHOW_LOAD_DONE");
                            intent.putExtra("id", item.id);
                            intent.putExtra("tag", layoutType);
                            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
                        }
                    }
                });
            } else {
                // No image: a recycled holder drops the previous item's image and load, and shows
                // the placeholder and description as a new holder does.
                Glide.clear(bannerView);
                bannerView.setImageDrawable(null);
                placeView.setVisibility(View.VISIBLE);
                desContainer.setVisibility(View.VISIBLE);
            }
            // Checked on every bind, so refreshItem after the current id changes is enough to move
            // the mark.
            int currentVideoId = CallFlashInfo.getCurrentId(AppContextHolder.getContext());
            if (currentVideoId == item.id) {
                usingMarkView.setVisibility(View.VISIBLE);
            } else {
                usingMarkView.setVisibility(View.GONE);
            }
            titleView.setText(item.title);
        }
    }

    /**
     * position is the holder's layout position at click time, not the one it was bound with.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int id, int position);
    }

    /**
     * One list entry: viewType 1 pairs with a VideoItem and 301 with an AdInstance, and
     * onBindViewHolder casts data by that rule.
     */
    public static class Item implements AdTypeChecker {

        int viewType;
        Object data;

        Item(int viewType, Object data) {
            this.viewType = viewType;
            this.data = data;
        }

        public int getViewType() {
            return viewType;
        }

        public Object getData() {
            return data;
        }
    }

    private final int layoutType;

    private final List<Item> items = new ArrayList<>();

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Replaces everything, ads included, since ads live in the same list; null or empty input
     * leaves the list empty.
     */
    public void setItems(List<VideoItem> items) {
        this.items.clear();
        if (items != null && !items.isEmpty()) {
            for (VideoItem item : items) {
                this.items.add(new Item(1, item));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends at the end and announces just the new range; e.g. 20 entries plus 10 new ones gives
     * notifyItemRangeInserted(20, 10). Null or empty input does nothing.
     */
    public void addItems(List<VideoItem> items) {
        if (items != null && items.size() > 0) {
            int start = this.items.size();
            for (VideoItem item : items) {
                this.items.add(new Item(1, item));
            }
            notifyItemRangeInserted(start, items.size());
        }
    }


    /**
     * Returns null rather than throwing for a position outside 0..size-1.
     */
    public Item getItem(int pos) {
        if (pos >= 0 && pos < items.size()) return items.get(pos);
        return null;
    }

    public CallShowAdapter() {
        this.layoutType = -1;
    }

    public CallShowAdapter(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Positions past the end report -1, which onCreateViewHolder treats like a video card.
     */
    @Override public int getItemViewType(int position) {
        if (position < items.size()) return items.get(position).viewType;
        return -1;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 301) {
            return new AdViewHolder(parent);
        }
        return new ItemViewHolder(parent, layoutType);
    }

    @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Item item = getItem(position);
        if (item == null) return;
        if (item.viewType == 1) {
            final VideoItem videoItem = (VideoItem) item.data;
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.bind(videoItem, position);
            // Set again on every bind so it captures the current VideoItem; a recycled holder
            // would otherwise report the previous item.
            holder.itemView.setOnClickListener(v -> notifyItemClick(videoItem, holder, v));
        } else if (item.viewType == 301) {
            org.hulk.mediation.openapi.AdInstance adInstance = (org.hulk.mediation.openapi.AdInstance) item.data;
            AdViewHolder adHolder = (AdViewHolder) holder;
            adHolder.bindAd(adInstance);
        }
    }

    private void notifyItemClick(VideoItem item, RecyclerView.ViewHolder holder, View v) {
        if (itemClickListener != null) {
            // getLayoutPosition is read at click time, so ads inserted after binding are already
            // counted.
            itemClickListener.onItemClick(v, item.id, holder.getLayoutPosition());
        }
    }

    @Override public int getItemCount() {
        return items.size();
    }

    /**
     * index must lie in 0..getItemCount() or ArrayList.add throws IndexOutOfBoundsException;
     * entries at and after index shift by one, e.g. insertAd(ad, 3) on 10 entries moves the old
     * entry 3 to 4.
     */
    public void insertAd(org.hulk.mediation.openapi.AdInstance adInstance, int index) {
        items.add(index, new Item(301, adInstance));
        notifyItemInserted(index);
    }

    /**
     * Only video entries are checked, since casting an ad entry's data to VideoItem would fail;
     * only the first entry with the id is rebound.
     */
    public void refreshItem(int id) {
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (1 == item.viewType) {
                if (((VideoItem) item.data).id == id) {
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }
}
