// Stand-in for Google Play billing, for both of the app's billing clients (BillingClient and
// BillingHelper): it lists the products of a small table, reports what is owned, and takes no
// payment, so every purchase ends unpaid. Only a test's own call (markOwned) makes a product owned.
package playbilling;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlayBilling {

    /** A product the store sells. */
    public static class Product {
        public final String sku;
        public final String type;
        public final String price;

        Product(String sku, String type, String price) {
            this.sku = sku;
            this.type = type;
            this.price = price;
        }
    }

    /** A product the user owns. */
    public static class Purchase {
        public final String sku;
        public final String orderId;
        public final String token;
        public final long time;

        Purchase(String sku, String orderId, String token, long time) {
            this.sku = sku;
            this.orderId = orderId;
            this.token = token;
            this.time = time;
        }
    }

    private static final Product[] PRODUCTS = {
            new Product("strong.item01", "inapp", "$1.99"),
            new Product("one_apple2", "inapp", "$0.99"),
            new Product("unlimited_popcorn_monthly", "subs", "$2.99"),
    };

    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();

    /** The table's products among those asked for. */
    public static List<Product> queryProducts(Collection<String> skus) {
        List<Product> found = new ArrayList<>();
        for (Product product : PRODUCTS) {
            if (skus.contains(product.sku)) {
                found.add(product);
            }
        }
        return found;
    }

    public static synchronized List<Purchase> queryPurchases() {
        return new ArrayList<>(OWNED.values());
    }

    /** Starts a purchase; no payment is taken here, so it always ends unpaid. */
    public static boolean purchase(String sku) {
        return false;
    }

    /** For tests: the user owns the product from now on. */
    public static synchronized void markOwned(String sku) {
        int n = OWNED.size() + 1;
        OWNED.put(sku, new Purchase(sku, "order-" + n, "token-" + sku, System.currentTimeMillis()));
    }

    /** For tests: the user owns nothing. */
    public static synchronized void reset() {
        OWNED.clear();
    }
}
