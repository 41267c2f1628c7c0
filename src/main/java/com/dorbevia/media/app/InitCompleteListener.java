/*
 * Supplies one shared, do-nothing callback for Mobile Ads initialization, so BaseApplication
 * starts the SDK without acting on the reported status.
 */
package com.dorbevia.media.app;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

final class InitCompleteListener implements OnInitializationCompleteListener {

    public final static InitCompleteListener INSTANCE = new InitCompleteListener();

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
    }

}
