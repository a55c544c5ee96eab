/*
 * Initializes the Maticoo SDK through a lazily created singleton and supplies the native ad
 * elements to request. initPlatforSDK builds the configuration from FIRSTID, resolves an activity
 * and applies GDPR consent for EEA users. It then reports the SDK's result through OnInitSuccess
 * or OnInitFaile of the base manager.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;

import com.common.common.AppContextProvider;
import com.maticoo.sdk.InitConfiguration;
import com.maticoo.sdk.ad.nativead.NativeAdOptions;
import com.maticoo.sdk.core.InitCallback;
import com.maticoo.sdk.core.MaticooAds;
import com.maticoo.sdk.utils.error.InternalError;

import util.PrivacyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * MaticooInitManager
 */
public class MaticooInitManager extends BaseSdkInitManager {
  private static MaticooInitManager instance;

  private MaticooInitManager() {
    TAG = "ZMaticooInitManager ";
  }

  public static MaticooInitManager getInstance() {
    // Double-checked creation: the lock is taken only while no instance exists.
    if (instance == null) {
      synchronized (MaticooInitManager.class) {
        if (instance == null) {
          instance = new MaticooInitManager();
        }
      }
    }
    return instance;
  }

  public List<NativeAdOptions.AdElement> getElementList() {
    // Returns a new list on each call, holding the title, call to action and description elements.
    List<NativeAdOptions.AdElement> elementList = new ArrayList<>();
    elementList.add(NativeAdOptions.AdElement.TITLE);
    elementList.add(NativeAdOptions.AdElement.CALL_TO_ACTION);
    elementList.add(NativeAdOptions.AdElement.DESCRIBE);
    return elementList;
  }

  /**
   * Init sdk
   */
  @Override
  public void initPlatforSDK(Context context) {

    final InitConfiguration initConfiguration = new InitConfiguration.Builder()
            .appKey(FIRSTID)
            .logEnable(false)
            .build();
    final Activity activity;
    // A non-activity context falls back to the top activity. With no activity, or one that is
    // finishing, init fails at once.
    if (context instanceof Activity) {
      activity = (Activity) context;
    } else {
      activity = AppContextProvider.getTopActivity();
    }

    if (activity == null || activity.isFinishing()) {
      OnInitFaile("");
      return;
    }

    boolean isEu = PrivacyInfo.getInstance().isLocationEea(context);
    boolean isAllowPersonalAds = PrivacyInfo.getInstance().isAllowPersonalAds(context);
    // Inside the EEA, consent is set to whether personal ads are allowed; elsewhere it is left
    // unset.
    if (isEu) {
      if (isAllowPersonalAds) {
        MaticooAds.setGDPRConsent(true);
      } else {
        MaticooAds.setGDPRConsent(false);
      }
    }

    MaticooAds.init(activity, initConfiguration, new InitCallback() {
      @Override
      public void onSuccess() {
        OnInitSuccess("");
      }

      @Override
      public void onError(InternalError error) {
        OnInitFaile(error);
      }
    });
  }
}
