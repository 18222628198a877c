package net.fenvaro.android.xmlparser.gift;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gift.GiftListAdapter;
import app.gift.GiftListItemDecoration;
import app.promotion.AppUtils;

import net.fenvaro.promotionsdk.R;

/**
 * Lists the promoted apps (AppUtils.giftItems). A tap on a row is handled by GiftListAdapter: the
 * click is stored in prefs, the store page opens and the row is refreshed.
 */
public class GiftListActivity extends AppCompatActivity {
    public GiftListAdapter adapter;
    public SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_list);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        adapter = new GiftListAdapter();
        if (AppUtils.giftItems != null) {
            adapter.items = AppUtils.giftItems;
        }
        adapter.setOnGiftItemClickListener(new GiftItemClickListener(this, prefs));
        RecyclerView list = findViewById(R.id.rv_gift_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new GiftListItemDecoration(
                (int) getResources().getDisplayMetrics().density, Color.LTGRAY));
        list.setAdapter(adapter);
    }

    /** Hands GiftListAdapter the activity and the preferences its clicks use. */
    public static class GiftItemClickListener implements GiftListAdapter.OnGiftItemClickListener {
        public final GiftListActivity activity;
        public final SharedPreferences prefs;

        public GiftItemClickListener(GiftListActivity activity, SharedPreferences prefs) {
            this.activity = activity;
            this.prefs = prefs;
        }
    }
}
