/*
 * Base class for promo screens that holds their dependencies in a BehaviorSubject and finishes
 * with a uniform result. publishComponent pushes dependencies, and observeComponent replays the
 * latest one to each subscriber. finishWithResult always returns RESULT_OK and puts the actual
 * outcome under resultExtra.
 */
package com.dradario.custompromos.promos.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dradario.custompromos.graceperiod.PromosDependencies;

public class PromoActivity extends AppCompatActivity {

    public static final String resultExtra = PromoActivity.class.getSimpleName() + ".Result";
    /**
     * The result a screen finishes with when its content is tapped.
     */
    public static final int CLICK_RESULT = 4541;
    io.reactivex.subjects.BehaviorSubject<PromosDependencies> componentSubject = io.reactivex.subjects.BehaviorSubject.create();

    public void publishComponent(PromosDependencies component) {
        componentSubject.onNext(component);
    }

    protected void finishWithResult(int result) {
        Bundle bundle = new Bundle();
        bundle.putInt(resultExtra, result);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    protected io.reactivex.Observable<PromosDependencies> observeComponent() {
        // hide() exposes only the Observable side, so subscribers cannot push values into the
        // subject.
        return componentSubject.hide();
    }
}
