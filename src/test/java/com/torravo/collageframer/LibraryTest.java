/*
 * Checks the bundled library's settings row: what start-up stores in it, that it is created once
 * with defaults and then updated in place, and that the advertising id comes from a bound service
 * only when asked off the main thread. The row is reached through CacheItemStore and the database
 * helper from AppGlobals, whose cached state the base class clears after each test.
 */
package com.torravo.collageframer;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.os.Binder;
import android.os.Parcel;

import com.android.library.AppGlobals;
import com.android.library.ParamKeys;
import com.android.library.advertising.AdvertisingIdHelper;
import com.android.library.advertising.CacheItemStore;
import com.android.library.cache.model.CacheItem;
import com.android.library.db.DbHelper;
import com.android.library.settings.SettingKeys;

import org.json.JSONArray;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LibraryTest extends AppTest {

    @Test
    public void startStoresBothAdSettings() throws Exception {
        CacheItem item = CacheItemStore.loadOrCreateCacheItem();
        // Each setting is a child item whose value is a JSON array string; the token key holds
        // three entries, and only the first entry of each array is pinned.
        JSONArray first = new JSONArray(item.findChild(SettingKeys.tokenKey).getHost());
        assertEquals(3, first.length());
        assertEquals("YOUR_FACEBOOK_APP_ID_PLACEMENT_ID_1", first.getString(0));
        assertEquals("ca-app-pub-0000000000000000/0000000001", new JSONArray(item.findChild(SettingKeys.versionKey).getHost()).getString(0));
        // An unknown key and the empty key both find nothing instead of throwing.
        assertNull(item.findChild("unknown"));
        assertNull(item.findChild(""));
    }

    @Test
    public void cacheRowIsCreatedOnceWithDefaultsAndUpdated() {
        // Emptying the table forces the create branch; the second call must then load that same
        // row instead of adding another.
        AppGlobals.getDatabaseHelper().getWritableDatabase().delete(DbHelper.tableName, null, null);
        CacheItem created = CacheItemStore.loadOrCreateCacheItem();
        CacheItem loaded = CacheItemStore.loadOrCreateCacheItem();
        assertEquals(created.getCacheKey(), loaded.getCacheKey());
        // The defaults are pinned: the thumbnail equals the cache key, then 14400, 1 and 100, and
        // the summary holds today's date as yyyy-MM-dd.
        assertEquals(loaded.getCacheKey(), loaded.getThumbnail());
        assertEquals(14400, loaded.getLoadTime());
        assertEquals(1, loaded.getZoom());
        assertEquals(100, loaded.getWidth());
        assertEquals(created.getLimit(), loaded.getLimit());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), loaded.getSummary());

        ContentValues values = new ContentValues();
        values.put(ParamKeys.title, "changed");
        CacheItemStore.updateCacheItem(values);
        // A null or empty set of values must be accepted and must leave the earlier title in
        // place.
        CacheItemStore.updateCacheItem(null);
        CacheItemStore.updateCacheItem(new ContentValues());
        CacheItem updated = CacheItemStore.loadOrCreateCacheItem();
        assertEquals("changed", updated.getTitle());
        assertEquals(created.getCacheKey(), updated.getCacheKey());
        // Updates change the one row in place, so the table never gains a second row.
        assertEquals(1, DatabaseUtils.queryNumEntries(AppGlobals.getDatabaseHelper().getReadableDatabase(), DbHelper.tableName));
    }

    @Test
    public void advertisingIdComesFromThePlayServicesBinderOffTheMainThread() throws Exception {
        // Without the store package installed, the lookup gives null even off the main thread.
        assertNull(idOffMainThread());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Installing a package named com.android.vending and routing the identifier service's
        // START intent to a local Binder makes the bind succeed.
        shadowOf(My.app.getPackageManager()).installPackage(store);
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(My.app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        // The Binder checks the interface token and writes the no-exception
                        // header; it answers transaction code 1 with the id and any other code
                        // with null.
                        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                        reply.writeNoException();
                        reply.writeString(code == 1 ? "ad-id-1" : null);
                        return true;
                    }
                });
        // On the main thread the helper gives null even when the service is bound.
        assertNull(AdvertisingIdHelper.getAdvertisingId(My.app));
        assertEquals("ad-id-1", idOffMainThread());
    }

    private static String idOffMainThread() throws Exception {
        // A single worker thread makes the call. waitFor keeps the main looper running while the
        // worker waits, so anything the call needs posted there can run, which a plain blocking
        // get would stall.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        final Future<String> id = executor.submit(() -> AdvertisingIdHelper.getAdvertisingId(My.app));
        waitFor(id::isDone);
        executor.shutdown();
        // The future is already done here, so get only returns the id or rethrows the worker's
        // exception.
        return id.get();
    }
}
