/*
 * Shows promoted apps in a RecyclerView. Each row binds a title, a scrolling description, an
 * optional "new" badge and an icon loaded through BitmapLoader. A tap on the row or its install
 * button looks up the item, records its package in preferences, and opens the store page through
 * the Play Store launch intent. It then logs analytics events and asks for the row to be rebound.
 */
package app.gift;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;

import app.promotion.AppUtils;
import app.promotion.BitmapLoader;
import app.promotion.GiftItem;

import java.util.ArrayList;
import java.util.List;

import net.fenvaro.android.xmlparser.gift.GiftListActivity;
import net.fenvaro.promotionsdk.R;

public class GiftListAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty and is replaced or filled from outside the adapter; getItemCount reads its size
     * directly.
     */
    public List<GiftItem> items = new ArrayList<>();
    public OnGiftItemClickListener listener;

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftListViewHolder viewHolder = (GiftListViewHolder) holder;
        GiftItem giftItem = this.items.get(position);
        // A null item skips binding, so a recycled holder keeps whatever it last showed.
        if (giftItem != null) {
            viewHolder.titleView.setText(giftItem.title);
            viewHolder.descriptionView.setText(giftItem.description);
            // Selecting the TextView lets marquee ellipsizing scroll, if the layout enables it.
            viewHolder.descriptionView.setSelected(true);
            // Only the first five rows (positions 0 to 4) can show the badge. Position 5 and later
            // always hide it, whatever isNewApp returns.
            if (position >= 5) {
                viewHolder.newBadge.setVisibility(View.GONE);
            } else {
                viewHolder.newBadge.setVisibility(AppUtils.isNewApp(giftItem.packageName) ? View.VISIBLE : View.GONE);
            }
            // The cache path is iconDir with the package name appended directly, so
            // iconDir must already end with a separator.
            BitmapLoader.load(giftItem.iconUrl, AppUtils.iconDir + giftItem.packageName, new GiftListBitmapListener(this, viewHolder));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    public GiftListViewHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_list, parent, false);
        return new GiftListViewHolder(view);
    }

    public void setOnGiftItemClickListener(OnGiftItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnGiftItemClickListener {
    }

    public class GiftListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatButton installButton;
        public AppCompatImageView iconView;
        public RelativeLayout itemLayout;
        public AppCompatImageView newBadge;
        public TextView titleView;
        public TextView descriptionView;

        public GiftListViewHolder(View itemView) {
            super(itemView);
            this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            this.iconView = (AppCompatImageView) itemView.findViewById(R.id.iv_icon);
            this.newBadge = (AppCompatImageView) itemView.findViewById(R.id.iv_new);
            this.installButton = (AppCompatButton) itemView.findViewById(R.id.btn_install);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.descriptionView = (TextView) itemView.findViewById(R.id.tv_description);
            this.itemLayout.setOnClickListener(this);
            this.installButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (GiftListAdapter.this.listener != null) {
                int adapterPosition = getAdapterPosition();
                OnGiftItemClickListener onGiftItemClickListener = GiftListAdapter.this.listener;

                // The listener must be a GiftListActivity.GiftItemClickListener. The item is read
                // from that activity's adapter list rather than this adapter's own list.
                GiftListActivity.GiftItemClickListener giftItemClickListener = (GiftListActivity.GiftItemClickListener) onGiftItemClickListener;
                GiftItem giftItem = giftItemClickListener.activity.adapter.items.get(adapterPosition);
                if (giftItem != null && !android.text.TextUtils.isEmpty(giftItem.packageName)) {
                    // The package name is stored as both key and value in the listener's
                    // preferences.
                    giftItemClickListener.prefs.edit().putString(giftItem.packageName, giftItem.packageName).apply();
                    String uriString = "market://details?id=" + giftItem.packageName;
                    try {
                        Uri uri = Uri.parse(uriString + AppUtils.referrer("Promotion_v2"));
                        // getLaunchIntentForPackage returns null when the Play Store is not
                        // installed. The resulting NullPointerException is caught below, and the
                        // analytics events are still sent.
                        Intent intent = giftItemClickListener.activity.getPackageManager().getLaunchIntentForPackage("com.android.vending").setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        giftItemClickListener.activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Dots become underscores in the event id; for example "com.example.app" is
                    // logged as "com_example_app". A second "total" event is logged on every
                    // click.
                    MobclickAgent.onEvent(giftItemClickListener.activity, giftItem.packageName.replace('.', '_'));
                    MobclickAgent.onEvent(giftItemClickListener.activity, "total");
                    // Rebinds the tapped row so it reflects any change made by the click.
                    giftItemClickListener.activity.adapter.notifyItemChanged(adapterPosition);
                }
            }
        }
    }
}
