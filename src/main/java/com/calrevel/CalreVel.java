/*
 * Process-wide singleton that, once built from the Application, starts the ad channel SDKs chosen
 * in its options and keeps those options for later reads. Each channel is started by loading a
 * configuration class by name and invoking its static initSdk through reflection. A channel whose
 * class is absent therefore only produces a logged error and does not stop the others. Channels
 * start in a fixed order: GAD, then FAN, then cross promotion.
 */
package com.calrevel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.calrevel.options.CalreVelOptions;

import java.lang.reflect.Method;

public final class CalreVel {

  /**
   * Stays null until initialize runs, so getInstance returns null before that.
   */
  private static volatile CalreVel instance;
  private CalreVelOptions options;

  public static CalreVel getInstance() {
    return instance;
  }

  public static void initialize(Context context, CalreVelOptions options) {
    // The first call wins, and options passed on later calls are ignored.
    if (instance != null) return;
    instance = new CalreVel(context, options);
  }

  public CalreVel(Context context, CalreVelOptions options) {
    // Precondition: only an Application context is accepted, otherwise construction throws before
    // any channel starts.
    if (!(context instanceof Application)) {
      throw new RuntimeException("CalreVel context must be init in Application class");
    }
    this.options = options;
    if (options.isInitGad) {
      if (!TextUtils.isEmpty(options.gadAppId)) {
        initAdMob(context, options.gadAppId);
      } else {
        // GAD enabled with an empty app id is the only option combination that aborts
        // construction.
        throw new IllegalStateException("GAD AppId must be set");
      }
    }
    if (options.isInitFAN) {
      initFan(context);
    }


    if (options.isInitCp) {
      initCrossPromotion(context, options.imageLoader);
    }
  }

  private void initFan(Context context) {
    try {
      Class<?> aClass = context.getClassLoader().loadClass("com.calrevel.channel.fan.FANConfiguration");
      Method method = aClass.getDeclaredMethod("initSdk", Context.class);
      // Null receiver because initSdk is invoked as a static method.
      method.invoke(null, context);
    } catch (Exception e) {
      CalreVelLogger.getInstance(context).log(e);
    }
  }


  @SuppressWarnings("unchecked") private void initCrossPromotion(Context context, Object imageLoader) {
    try {
      Class<?> aClass = context.getClassLoader().loadClass("com.calrevel.channel.cp.CpConfiguration");
      // The parameter type is also resolved by name, so imageLoader must be an instance of that
      // class or invoke throws and the error is logged.
      Method initSdk = aClass.getDeclaredMethod("initSdk", context.getClassLoader().loadClass("app.crosspromotion.ImageLoader"));
      initSdk.invoke(null, imageLoader);
    } catch (Exception e) {
      e.printStackTrace();
      CalreVelLogger.getInstance(context).log(e);
    }
  }

  private void initAdMob(Context context, String gadAppId) {
    try {
      Class<?> aClass = context.getClassLoader().loadClass("com.calrevel.channel.admob.AdMobConfiguration");
      Method method = aClass.getDeclaredMethod("initSdk", Context.class, String.class);
      method.invoke(null, context, gadAppId);
    } catch (Exception e) {
      CalreVelLogger.getInstance(context).log(e);
    }

  }

   public CalreVelOptions getOptions() {
    return options;
  }
}
