package com.bridelor.file.photo.audio.video.document.other.cleaner.ads;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.utils.PrefsHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAdLoader {

    public void loadNativeAd(Activity activity, FrameLayout layout) {

        // The RelativeLayout wrapper exists so the spinner can be centered with a layout rule
        // inside the container.
        RelativeLayout customProgressbar = new RelativeLayout(activity);
        ProgressBar progressbar = new ProgressBar(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressbar.setIndeterminateTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.black)));
        }
        progressbar.setIndeterminate(true);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(150, 150);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        customProgressbar.addView(progressbar, params);

        // This placeholder is removed from the container when loading fails.
        layout.addView(customProgressbar);

        AdLoader.Builder builder = new AdLoader.Builder(activity, PrefsHelper.readString(activity, "native"));

        builder.forNativeAd((NativeAd.OnNativeAdLoadedListener) nativeAd -> {

            // Inflating with a null parent ignores the XML root's layout_ attributes, so the
            // FrameLayout's default params apply once it is added below.
            NativeAdView nativeAdView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.layout_google_native_ad, null);
            populateNativeAdView(nativeAd, nativeAdView);

            // removeAllViews drops the spinner wrapper together with any other child the caller
            // had put in the container.
            layout.removeAllViews();
            layout.addView(nativeAdView);
        });

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // Only the placeholder is removed, leaving the container without ad content.
                layout.removeView(customProgressbar);
            }
        });

        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Views are looked up by id, and findViewById returns null for an id the layout lacks; every
     * view but the headline is null-checked before use, so the other ids may be left out of a
     * layout.
     */
    public void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        TextView headlineView = adView.findViewById(R.id.ad_headline);
        TextView bodyView = adView.findViewById(R.id.ad_body);
        TextView callToActionView = adView.findViewById(R.id.ad_call_to_action);
        ImageView iconView = adView.findViewById(R.id.ad_app_icon);
        TextView priceView = adView.findViewById(R.id.ad_price);
        RatingBar starRatingView = adView.findViewById(R.id.ad_stars);
        TextView storeView = adView.findViewById(R.id.ad_store);
        TextView advertiserView = adView.findViewById(R.id.ad_advertiser);

        // The headline has no null check, so the inflated layout must contain ad_headline.
        headlineView.setText(nativeAd.getHeadline());
        adView.setHeadlineView(headlineView);

        // The media view is registered only when both the ad has media content and the layout has
        // the view.
        if (nativeAd.getMediaContent() != null && mediaView != null) {
            mediaView.setMediaContent(nativeAd.getMediaContent());
            adView.setMediaView(mediaView);
        }

        // Each asset block follows the same pattern: a null asset with an existing view hides the
        // view; otherwise an existing view is filled, shown and registered. When the view is
        // missing the block does nothing.
        if (nativeAd.getBody() == null && bodyView != null) {
            bodyView.setVisibility(View.GONE);
        } else {
            if (bodyView != null) {
                bodyView.setVisibility(View.VISIBLE);
                bodyView.setText(nativeAd.getBody());
                adView.setBodyView(bodyView);
            }
        }

        if (nativeAd.getCallToAction() == null && callToActionView != null) {
            // INVISIBLE keeps the button's space in the layout, whereas the body and icon use GONE
            // and collapse.
            callToActionView.setVisibility(View.INVISIBLE);
        } else {
            if (callToActionView != null) {
                callToActionView.setVisibility(View.VISIBLE);
                callToActionView.setText(nativeAd.getCallToAction());
                adView.setCallToActionView(callToActionView);
            }
        }

        if (nativeAd.getIcon() == null && iconView != null) {
            iconView.setVisibility(View.GONE);
        } else {
            if (iconView != null) {
                // Only reached with a non-null icon, because a null icon with a present view takes
                // the GONE branch above.
                iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
                iconView.setVisibility(View.VISIBLE);
                adView.setIconView(iconView);
            }
        }

        if (nativeAd.getPrice() == null && priceView != null) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            if (priceView != null) {
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(nativeAd.getPrice());
                adView.setPriceView(priceView);
            }
        }

        if (nativeAd.getStore() == null && storeView != null) {
            storeView.setVisibility(View.INVISIBLE);
        } else {
            if (storeView != null) {
                storeView.setVisibility(View.VISIBLE);
                storeView.setText(nativeAd.getStore());
                adView.setStoreView(storeView);
            }
        }

        // These run after the price and store blocks, so both views always end up GONE whatever
        // the ad held, while staying registered with adView whenever their asset was present.
        if (priceView != null) {
            priceView.setVisibility(View.GONE);
        }
        if (storeView != null) {
            storeView.setVisibility(View.GONE);
        }

        if (nativeAd.getStarRating() == null && starRatingView != null) {
            starRatingView.setVisibility(View.INVISIBLE);
        } else {
            if (starRatingView != null) {
                // The rating is non-null here for the same reason as the icon, and floatValue
                // converts the Double for the RatingBar.
                starRatingView.setRating(nativeAd.getStarRating().floatValue());
                starRatingView.setVisibility(View.VISIBLE);
                adView.setStarRatingView(starRatingView);
            }
        }

        if (nativeAd.getAdvertiser() == null && advertiserView != null) {
            advertiserView.setVisibility(View.INVISIBLE);
        } else {
            if (advertiserView != null) {
                advertiserView.setText(nativeAd.getAdvertiser());
                advertiserView.setVisibility(View.VISIBLE);
                adView.setAdvertiserView(advertiserView);
            }
        }
        // setNativeAd comes last, after every asset view has been registered with adView.
        adView.setNativeAd(nativeAd);
    }
}
