/*
 * The backend stand-in's routes: each area of the app registers the paths its screens call.
 */
package stubs;

public class Routes {

    static void register() {
        PromotionRoutes.register();
        EventRoutes.register();
        ShopRoutes.register();
        PrintRoutes.register();
        PushRoutes.register();
        SignInRoutes.register();
        GoodsRoutes.register();
        WalletRoutes.register();
        OrderRoutes.register();
    }
}
