/*
 * Fetches one page of the current user's product collections from v1 users/me/favorite_lists. On
 * an empty first page it may run a one-time server-side migration and reload. checkForMigration is
 * shared with subclasses, and because it reloads through the overridable loadPageFromNetwork, the
 * reload uses whichever endpoint the running subclass defines.
 */
package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.ProductCollection;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.model.container.ProductCollections;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.api.ProductCollectionResponse;
import com.cytavel.gifttalk.net.base.PaginationRequest;
import com.cytavel.gifttalk.util.SideEffects;
import com.cydanix.foundation.io.spring.CookieRequestInterceptor;

public class ProductCollectionListRequest extends PaginationRequest<ProductCollection, ProductCollections> {


    public ProductCollectionListRequest(int lastPosition, int pageSize) {
        super(ProductCollections.class, lastPosition, pageSize);
    }

    @Override
    public ProductCollections loadPageFromNetwork(int lastPosition, int pageSize) throws Exception {
        // The page comes from the reply's data.favorite_lists and is then handed to the migration
        // check.
        ProductCollections collections =  getRestTemplate().getForObject(
                Api.v1()
                        .path("users", "me", "favorite_lists")
                        .offset(lastPosition)
                        .limit(pageSize)
                        .buildURI(),
                ProductCollectionResponse.class
        ).data.favorite_lists;

        return checkForMigration(lastPosition, pageSize, collections);
    }

    // An empty first page may mean old likes still have to be migrated on the server; do it once per cookie set and reload.
    public ProductCollections checkForMigration(int lastPosition, int pageSize, ProductCollections collections) throws Exception {
        // Only a first page (lastPosition 0) with no items qualifies; later pages and non-empty
        // first pages are returned unchanged.
        if (lastPosition == 0 && collections.size() == 0) {
            // The cookie string is the key under which the upgrade state is checked and stored. If
            // there is no interceptor or no cookies, no migration is attempted.
            CookieRequestInterceptor interceptor = CookieRequestInterceptor.access(getRestTemplate());
            String cks = null;
            if (interceptor != null) {
                cks = interceptor.getCookies();
            }
            if (cks != null && SideEffects.connect(getContext()).checkIfUpgradeToProductCollectionAPIv25(cks)) {
                // The migration is an empty POST to v2 favorite_lists/miggrate_likes, using that
                // path exactly as spelled.
                getRestTemplate().postForObject(
                        Api.v2()
                                .path("favorite_lists", "miggrate_likes")
                                .buildURI(),
                        null,
                        ApiResponse.class
                );
                // The upgrade is recorded only after the POST returns; if the POST throws, nothing
                // is recorded and a later empty first page tries again.
                SideEffects.connect(getContext()).setUpgradedToProductCollectionAPIv25(cks);
                // The same page is loaded again so the caller gets the collections produced by the
                // migration.
                collections = loadPageFromNetwork(lastPosition, pageSize);
            }
        }
        return collections;
    }
}
