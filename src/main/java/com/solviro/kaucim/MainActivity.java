/*
 * Entry screen. It starts the mobile ads SDK, loads the banner and hands clicks on the first card
 * to a StartServiceListener. It also fetches the fortune view model at once. Creating the view
 * model builds the repository, whose task opens the database (filling it on first run) while this
 * screen is shown. The LiveData returned there is not observed.
 */
package com.solviro.kaucim;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import android.os.Bundle;

import app.listeners.StartServiceListener;
import app.viewmodel.FortuneViewModel;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.card.MaterialCardView;

public class MainActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Admob
        MobileAds.initialize(MainActivity.this,
                "ca-app-pub-0000000000000000~0000000000");

        AdView mAdView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner request is built without extra targeting, the same way as the interstitial in
        // FortuneViewModel.
        mAdView.loadAd(adRequest);

        final MaterialCardView card = this.findViewById(R.id.card1);
        card.setOnClickListener(new StartServiceListener(this));

        // Initialise viewmodel
        ViewModelProviders.of(this)
                .get(FortuneViewModel.class).getFortunes();
    }
}
