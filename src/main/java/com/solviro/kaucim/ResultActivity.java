/*
 * Shows one randomly chosen fortune and lets the user share it as plain text. The view model's
 * random-fortune LiveData feeds an observer that fills the toolbar, the activity title and the
 * text views, along with freshly drawn numbers. The share button then reads that text back from
 * the views and the title, so it matches the screen. Leaving with back advances the ad counter.
 */
package com.solviro.kaucim;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.domain.Fortune;
import app.viewmodel.FortuneViewModel;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ResultActivity extends AppCompatActivity {
    public FortuneViewModel viewModel;

    @Override
    public void onBackPressed() {
        // Runs before super.onBackPressed finishes the activity, while the view model and its
        // interstitial are still held by this screen.
        viewModel.showAdIfDue();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Left blank until the observer sets the fortune title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Scoped to this activity, so the constructor's preferences, repository and ad load run
        // once per result screen and survive a rotation.
        viewModel = ViewModelProviders.of(this).get(FortuneViewModel.class);

        final TextView body = findViewById(R.id.result_body);
        final TextView suggestion = findViewById(R.id.result_suggestion);
        final TextView overall = findViewById(R.id.result_overall);
        final TextView luckyNumber = findViewById(R.id.result_lucky_number);

        final Observer<Fortune> fortuneObserver = fortune -> {
            // A null fortune leaves the views as they are. Each later non-null emission fills them
            // again.
            if (fortune == null) {
                return;
            }

            // The title is built from id and number. For id "12" and number "3" this gives "#12
            // 3".
            String title = new StringBuilder("#")
                    .append(fortune.id)
                    .append(" ")
                    .append(fortune.number)
                    .toString();

            toolbar.setTitle(title);

            // The activity title is set as well, because the share text starts from getTitle().
            setTitle(title);
            overall.setText(fortune.shortResult);
            body.setText(fortune.longResult);
            suggestion.setText(fortune.suggestion);
            // New numbers are drawn on each emission, so they change whenever the observed query
            // emits again.
            luckyNumber.setText(viewModel.generateChineseNumber() +
                    "\n\n" +
                    viewModel.generateLuckyNumbers());
        };

        // Get the fortune result and update UI
        viewModel.getFortune().observe(this, fortuneObserver);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            // Sections appear in display order (title, overall, numbers, fortune, suggestion),
            // separated by blank lines. Each section uses its label string from resources and ends
            // with an invitation line.
            StringBuilder stringBuilder = new StringBuilder(getTitle())
                    .append("\n\n")
                    .append(getString(R.string.result_overall_title))
                    .append(overall.getText())
                    .append("\n\n")
                    .append(getString(R.string.result_lucky_number_title))
                    .append(luckyNumber.getText())
                    .append("\n\n")
                    .append(getString(R.string.result_fortune_title))
                    .append(body.getText())
                    .append("\n\n")
                    .append(getString(R.string.result_suggestion_title))
                    .append(suggestion.getText())
                    .append("\n")
                    .append("Try it out! https://play.google.com/store/apps/details?id=com.example.fortunesticks");

            sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.subject_share));
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    stringBuilder.toString());
            // The chooser lets the user pick the target app on every share.
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        });
    }
}
