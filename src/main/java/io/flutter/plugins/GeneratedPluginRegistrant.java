package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;

/**
 * Registers the app's plugins that MainActivity.configureFlutterEngine does not add itself, as
 * Flutter's tooling writes this class from the app's plugin list.
 */
public final class GeneratedPluginRegistrant {
  public static void registerWith(FlutterEngine flutterEngine) {
    ShimPluginRegistry shimPluginRegistry = new ShimPluginRegistry(flutterEngine);
    flutterEngine.getPlugins().add(new com.dradario.plugins.restorable.RestorablePlugin());
    flutterEngine.getPlugins().add(new app.analytics.AnalyticsPlugin());
    flutterEngine.getPlugins().add(new ad.config.loader.AdsPlugin());
    flutterEngine.getPlugins().add(new com.dradario.plugins.localnotifications.LocalNotificationsPlugin());
    flutterEngine.getPlugins().add(new onboarding.returnpush.OnBoardingReturnPushPlugin());
    flutterEngine.getPlugins().add(new app.promo.plugin.PromoPlugin());
    packageinfo.plugin.PackageInfoPlugin.registerWith(shimPluginRegistry.registrarFor("packageinfo.plugin.PackageInfoPlugin"));
  }
}
