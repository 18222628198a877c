package app.promotion;

import java.util.ArrayList;

/**
 * Receives the downloaded gift list on the main thread (empty when it could not be loaded).
 */
public interface GiftLoadCallback {
    boolean onGiftListLoaded(ArrayList<GiftItem> items);
}
