/*
 * Attaches a banner ad to a screen that exposes an ad container and an ad view. loadAdvertising
 * first checks that a container exists, that the platform is Honeycomb or newer and that the
 * stored enabled flag holds. It then takes the unit id from storage or the given default, sets up
 * a smart banner and requests an ad. The banner is only placed into the container, and the
 * container made visible, once an ad has loaded; any failure is logged and the screen stays
 * without ads.
 */
package com.brivario.diarios.utils.helpers;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.brivario.diarios.utils.AndroidUtils;
import com.brivario.diarios.utils.DataStorageManager;

/** Helper class that loads advertising on the activity received
 */
public class AdLoadingHelper {

	/**
	 * Interface a implementar por activities que quieran publicidad
	 */
	public static interface WithAdsActivity{
		/**
		 * Implementers must also be a Context, because the storage reads cast the activity itself
		 * to Context. The last two methods match Activity's own, so an Activity gets them with no
		 * extra code.
		 */
		ViewGroup getAdsContainer();
		AdView getAdView();
		Context getApplicationContext();
		void runOnUiThread(Runnable action);
	}

	/** Loads an advertising into the activity given
	 * @param activity Activity to load ads
	 * @param defaultId Default id to load if cannot get it from datastore
	 */
	public static void loadAdvertising(final WithAdsActivity activity,
										String defaultId) {
		try{
			final ViewGroup adContainer = activity.getAdsContainer();
			final AdView adView = activity.getAdView();

			if (canShowAds(activity, adContainer)){
				String id = getAdId(activity, defaultId);
				adView.setAdUnitId(id);
				adView.setAdSize(AdSize.SMART_BANNER);
				adView.setBackgroundColor(Color.TRANSPARENT);

				// Clearing the container before adding keeps a repeated load from stacking several
				// banners, and the container is made visible only once an ad is actually there.
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						RelativeLayout.LayoutParams params =
								new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
																RelativeLayout.LayoutParams.WRAP_CONTENT);
						adContainer.removeAllViews();
						adContainer.addView(adView, params);
						adContainer.setVisibility(View.VISIBLE);
					}

				});

				AdRequest newRequest = new AdRequest.Builder().build();
				adView.loadAd(newRequest);
			}

		}catch(Exception e){
			Log.e(activity.getClass().toString(),
					"Failed loading ads: " + e.getLocalizedMessage());
		}
	}

	private static String getAdId(WithAdsActivity activity, String defaultId) {
		String result;
		try{
			result = DataStorageManager.Read((Context) activity, "ad_detail");
			// A missing or empty stored id falls back to defaultId, as does any read error below.
			if (result == null || result.isEmpty()){
				result = defaultId;
			}
		}catch(Exception e){
			result = defaultId;
			Log.w(activity.getClass().toString(), "Cant get Id, using default: " + e.getLocalizedMessage());
		}
		return result;
	}

	private static boolean canShowAds(WithAdsActivity activity, View adContainer){
	  // The enabled flag is read with true as its default.
	  return adContainer != null && AndroidUtils.isHoneycombOrHigher()
	      && DataStorageManager.ReadBoolean((Context) activity, 
            "ad_detail_enabled", true);
	}
	
	@SuppressWarnings("unused")
	private static boolean googlePlayEnabled(Context context) {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable( context ) == ConnectionResult.SUCCESS;
	}
	
}
