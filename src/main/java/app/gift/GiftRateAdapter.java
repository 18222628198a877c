/*
 * Shows up to three promoted apps taken from a supplied list, skipping its first entry. Rows show
 * a marquee title resolved through GiftConfig and an icon from ImageLoader. A tap on the row or
 * its install button opens the app's store page through AppUtils.openMarket. The row count drops
 * to zero when promotion is disabled for the context.
 */
package app.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.promotion.ActivityCallback;
import app.promotion.AppUtils;
import app.promotion.GiftItem;
import app.promotion.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.fenvaro.android.xmlparser.gift.GiftConfig;
import net.fenvaro.android.xmlparser.widget.view.MarqueeTextView;
import net.fenvaro.promotionsdk.R;

public class GiftRateAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<GiftItem> items;
    public OnGiftRateClickListener listener;

    public GiftRateAdapter(Context context, List<GiftItem> items) {
        this.context = context;
        if (items == null || items.isEmpty()) {
            // Null or empty input becomes an immutable empty list.
            this.items = Collections.emptyList();
            return;
        }
        this.items = new ArrayList<>(items);
        // The first entry is dropped only when there are at least two. For example, four items
        // keep three, and a single item is kept as is.
        if (this.items.size() > 1) {
            this.items.remove(0);
        }
    }

    @Override
    public int getItemCount() {
        if (!AppUtils.isPromotionDisabled(context)) {
            // The count is capped at 3. For example, five input items leave four after the
            // constructor, and three are shown.
            return Math.min(this.items.size(), 3);
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftRateViewHolder giftRateViewHolder = (GiftRateViewHolder) holder;
        GiftItem giftItem = this.items.get(position);
        if (giftItem != null) {
            giftRateViewHolder.titleView.setSelected(true);
            Map<String, String> giftConfigMap = GiftConfig.getTitles(this.context);
            GiftConfig.setTitle(giftRateViewHolder.titleView, giftConfigMap, giftItem.title, giftItem.title);
            // A non-null return is shown at once. Results delivered later through the callback go
            // to GiftRateBitmapListener.
            Bitmap loadImage = new ImageLoader().loadImage(AppUtils.iconDir, giftItem, new GiftRateBitmapListener(giftRateViewHolder));
            if (loadImage != null) {
                giftRateViewHolder.iconView.setImageBitmap(loadImage);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    public GiftRateViewHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_gift_rate, parent, false);
        return new GiftRateViewHolder(view);
    }

    public void setOnGiftRateItemOnClickListener(OnGiftRateClickListener listener) {
        this.listener = listener;
    }

    public interface OnGiftRateClickListener {
    }

    public class GiftRateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatButton installButton;
        public AppCompatImageView iconView;
        public MarqueeTextView titleView;

        public GiftRateViewHolder(View itemView) {
            super(itemView);
            ConstraintLayout giftLayout = (ConstraintLayout) itemView.findViewById(R.id.layout_gift);
            this.iconView = (AppCompatImageView) itemView.findViewById(R.id.iv_icon);
            this.titleView = (MarqueeTextView) itemView.findViewById(R.id.tv_title);
            this.installButton = (AppCompatButton) itemView.findViewById(R.id.btn_install);
            giftLayout.setOnClickListener(this);
            this.installButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only the gift layout and the install button are handled, and both lead to the same
            // store action.
            if (view.getId() == R.id.layout_gift || view.getId() == R.id.btn_install) {
                OnGiftRateClickListener onGiftRateClickListener = GiftRateAdapter.this.listener;
                if (onGiftRateClickListener != null) {
                    // The position indexes this adapter's own list, which lines up because rows
                    // show the first entries of items.
                    GiftItem giftItem = GiftRateAdapter.this.items.get(getAdapterPosition());
                    // The listener must be an ActivityCallback, because its activity is used as
                    // the context for opening the store.
                    ActivityCallback activityCallback = (ActivityCallback) onGiftRateClickListener;
                    Context context = activityCallback.activity;
                    // A different source from the gift list, so the two click sources stay distinct.
                    AppUtils.openMarket(context, giftItem.packageName, AppUtils.referrer("exitad"));
                }
            }
        }
    }
}
