package com.solviro.kaucim;

import a.a.k.AppCompatActivity;
import a.a.k.w;

import android.os.Bundle;

import app.listeners.StartServiceListener;
import app.viewmodel.FortuneViewModel;

import b.b.b.a.a.AdRequest;
import b.b.b.a.g.a.mx1;

import com.google.android.gms.ads.AdView;
import com.google.android.material.card.MaterialCardView;

/**
 * Launch screen. It starts the ad SDK, loads the banner and opens the shaking screen when the card
 * is clicked.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Admob
        mx1.a().a(MainActivity.this,
                "ca-app-pub-0000000000000000~0000000000", null);

        AdView mAdView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().a();
        mAdView.loadAd(adRequest);

        final MaterialCardView card = this.findViewById(R.id.card1);
        card.setOnClickListener(new StartServiceListener(this));

        // Initialise viewmodel
        w.a(this)
                .a(FortuneViewModel.class).getFortunes();
    }
}
