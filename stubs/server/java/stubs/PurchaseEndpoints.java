/*
 * Endpoints of the backend stand-in that grant what a purchase or a reward bought: credit packs
 * (CreditStateModel after a verified and consumed purchase, the rewarded ads' bulks) and coins
 * (coins.VirtualCoinsApiManager). The answers are only logged by the app. Purchases themselves are
 * verified in StartEndpoints (verifyNew.php, verifySub_new.php).
 */
package stubs;

import static stubs.Endpoints.obj;

final class PurchaseEndpoints {
    private PurchaseEndpoints() {
    }

    static void register(Backend backend) {
        Store store = backend.store;

        // CreditStateModel.addBulks (sub_email, NoOfBulks), MainChatListFragment$20 (rewarded ad: sub_email, NoOfBulks)
        backend.on("AddBulksNew.php", r -> grant(store, r.get("sub_email"), "no_of_bulks", r.getInt("NoOfBulks", 0)));
        backend.on("AddBulks.php", r -> grant(store, r.get("sub_email"), "no_of_bulks", r.getInt("NoOfBulks", 0)));
        // CreditStateModel.addPosts (sub_email, NoOfPosts)
        backend.on("AddPostsModN.php", r -> grant(store, r.get("sub_email"), "no_of_posts", r.getInt("NoOfPosts", 0)));
        // CreditStateModel.addVideoCredit (sub_email, NoOfCredit, credit_type: no_of_video_pp, no_of_images_room, ...)
        backend.on("AddVidsNew.php", r -> grant(store, r.get("sub_email"), r.get("credit_type", ""), r.getInt("NoOfCredit", 0)));
        // CreditStateModel.addDailyOffer (sub_email, offerType 1..3): one more daily offer of that kind
        backend.on("AddDailyOfferModNew.php", r -> grant(store, r.get("sub_email"), "daily_offer_" + r.get("offerType", ""), 1));

        // Retrofit Api.addCoins (email, coins) -> VirtualCoinsApiManager$1: the body as text
        backend.on("add_coins.php", r -> {
            Store.User user = store.user(r.get("email"));
            int coins = r.getInt("coins", 0);
            if (user == null || coins <= 0) {
                return obj("status", "error", "message", user == null ? "unknown user" : "no coins").toString();
            }
            user.coins += coins;
            return obj("status", "success", "balance", user.coins).toString();
        });
    }

    private static String grant(Store store, String email, String credit, int amount) {
        Store.User user = store.user(email);
        if (user == null || credit.isEmpty() || amount <= 0) {
            return "failed";
        }
        user.credits.merge(credit, amount, Integer::sum);
        return "success";
    }
}
