/*
 * Backs the fortune screens in three ways. It exposes the DAO's LiveData queries, shows an
 * interstitial ad on every third call of showAdIfDue, and draws random number strings for the
 * result. The call count lives in private shared preferences, so it carries over between screens
 * and app runs. The interstitial starts loading in the constructor, so it may still be loading
 * when showAdIfDue first asks for it.
 */
package app.viewmodel;

import androidx.lifecycle.AndroidViewModel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.lifecycle.LiveData;

import app.domain.Fortune;
import app.repository.FortuneRepository;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class FortuneViewModel extends AndroidViewModel {
    public FortuneRepository repository;
    public SharedPreferences prefs;
    public Random random = new Random();
    public InterstitialAd interstitialAd;

    public FortuneViewModel(Application application) {
        super(application);
        prefs = application.getApplicationContext().getSharedPreferences("KauCimPref", Context.MODE_PRIVATE);
        repository = new FortuneRepository(application);

        interstitialAd = new InterstitialAd(application);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public LiveData<List<Fortune>> getFortunes() {
        return repository.dao.getAllFortunes();
    }

    public LiveData<Fortune> getFortune() {
        return repository.dao.getRandomFortune();
    }

    /**
     * Counter trace from the default of 1: the first call stores 2 and the second stores 3. The
     * third call sees 3, resets to 1 and shows the ad, so the ad is due on every third call. If
     * the ad has not loaded yet, that turn passes without an ad and counting starts over. Any
     * exception is logged and swallowed, so the caller's navigation is not interrupted.
     */
    public void showAdIfDue() {
        try {
            int adCounter = prefs.getInt("adCounter", 1);
            SharedPreferences.Editor editor = prefs.edit();

            if (adCounter % 3 == 0) {
                editor.putInt("adCounter", 1);

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            } else {
                editor.putInt("adCounter", ++adCounter);
            }
            editor.apply();
        } catch (Exception e) {
            Log.e("", "", e);
        }
    }

    /**
     * Draws amount values in [0, range) by redrawing any rejected value. Zero is redrawn when
     * containsZero is false, and repeats are redrawn when duplicateAllowed is false. The values
     * are joined by single spaces with none at the end, and amount 0 gives an empty string. range
     * must be positive for nextInt. Without duplicates, amount may not exceed the number of
     * allowed values, otherwise the loop keeps drawing forever.
     */
    public final String generateNumbers(int amount,
                                        int range,
                                        boolean containsZero,
                                        boolean duplicateAllowed) {
        StringBuilder stringBuilder = new StringBuilder();

        int result;

        // Holds every accepted value, and the duplicate check reads it.
        Set<Integer> numbers = new HashSet<>();

        for (int i = 0; i < amount; ) {
            result = random.nextInt(range);

            if (result == 0 && !containsZero) {
                continue;
            }

            if (!duplicateAllowed && numbers.contains(result)) {
                continue;
            }

            numbers.add(result);
            stringBuilder.append(result);
            i++;

            if (i != amount) {
                stringBuilder.append(" ");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Four values from 0 to 8, with repeats allowed, for example "3 0 3 7".
     */
    public String generateChineseNumber() {
        return generateNumbers(4, 9, true, true);
    }

    /**
     * Six distinct values from 1 to 48, because nextInt(49) never yields 49 and zero is excluded.
     */
    public String generateLuckyNumbers() {
        return generateNumbers(6, 49, false, false);
    }
}
