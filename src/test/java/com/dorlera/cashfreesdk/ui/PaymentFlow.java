/*
 * Helpers the payment tests share. A test builds parameters with order, hands a payWith call to
 * launch to capture the screen intent, and builds the screen from that intent. It then polls with
 * await, or with result, until the screen has started an external app or finished. installUpiApp
 * sets up the installed apps that the UPI and PhonePe screens look up.
 */
package com.dorlera.cashfreesdk.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/** Plays the merchant's and the payer's device: launches a payment and reads back its result. */
public final class PaymentFlow {
  private PaymentFlow() {}

  /**
   * Each call builds a new mutable map, so tests can remove or add keys such as customerPhone or
   * upiClientPackage freely.
   */
  public static Map<String, String> order(String orderId, String amount) {
    Map<String, String> params = new HashMap<>();
    params.put("appId", "test-app");
    params.put("orderId", orderId);
    params.put("orderAmount", amount);
    params.put("customerEmail", "payer@example.com");
    params.put("customerPhone", "9999999999");
    return params;
  }

  /** Runs pay in a merchant activity and returns the intent it launched for result. */
  public static Intent launch(Consumer<Activity> pay) {
    Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
    pay.accept(merchant);
    ShadowActivity.IntentForResult started = shadowOf(merchant).getNextStartedActivityForResult();
    // Null means the SDK started nothing, which is what happens when it rejects its input.
    return started == null ? null : started.intent;
  }

  public static void await(BooleanSupplier done) throws InterruptedException {
    // Up to 300 rounds. Each sleeps 10 ms of real time for background work and advances the main
    // looper by 200 ms of simulated time, so delayed posts get to run. The limit is about 3 s real
    // and 60 s simulated.
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
    // Checks once more after the loop, so a condition that never held fails with timed out.
    assertTrue("timed out", done.getAsBoolean());
  }

  /** Waits for the screen to finish and returns the extras the merchant's onActivityResult gets. */
  public static Bundle result(Activity screen) throws InterruptedException {
    await(screen::isFinishing);
    return shadowOf(screen).getResultIntent().getExtras();
  }

  /** Installs an app whose activity handles upi:// links. */
  public static void installUpiApp(String packageName, String label, int versionCode) {
    ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    // Tests vary versionCode to get installs that a screen accepts or rejects.
    info.versionCode = versionCode;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = packageName;
    info.applicationInfo.name = label;
    info.applicationInfo.nonLocalizedLabel = label;
    packageManager.installPackage(info);
    // An installed package alone resolves no intents. Registering an activity with a VIEW filter,
    // the DEFAULT category and the upi scheme lets implicit upi intents find it.
    ComponentName component = new ComponentName(packageName, packageName + ".PayActivity");
    packageManager.addActivityIfNotPresent(component);
    IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataScheme("upi");
    packageManager.addIntentFilterForActivity(component, filter);
  }
}
