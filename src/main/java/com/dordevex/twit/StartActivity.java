/*
 * The launcher: plays the intro (a black cover fading away), then raises the title and spins the
 * logo through StartAnimationListener and LogoFadeRunnable, and shows the signed-out choices.
 * Sign in opens LoginActivity; signed in (then or already), the start goes on to the home screen.
 */
package com.dordevex.twit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dordevex.twit.client.ApiClient;

public class StartActivity extends Activity {
    View titleView;
    View logoView;
    View buttonsView;
    Animation titleAnimation;
    Animation logoAnimation;
    Animation logoFadeInAnimation;
    long animationStartTime;
    final Handler handler = new Handler();
    Runnable nextStepRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ApiClient.getInstance(this).isLoggedIn()) {
            goHome();
            return;
        }
        setContentView(R.layout.start_activity);
        titleView = findViewById(R.id.signed_out_title_gradient);
        logoView = findViewById(R.id.signed_out_rotating_image);
        buttonsView = findViewById(R.id.signed_out_gradient);
        titleAnimation = AnimationUtils.loadAnimation(this, R.anim.start_title);
        logoAnimation = AnimationUtils.loadAnimation(this, R.anim.start_logo);
        logoFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.start_logo_fade_in);
        findViewById(R.id.sign_up).setOnClickListener(v -> startActivityForResult(new Intent(this, SignUpActivity.class), 1));
        nextStepRunnable = new LogoFadeRunnable(this);
        Animation intro = AnimationUtils.loadAnimation(this, R.anim.start_intro);
        intro.setAnimationListener(new StartAnimationListener(this));
        findViewById(R.id.signed_out_black_view).startAnimation(intro);
        findViewById(R.id.sign_in).setOnClickListener(v -> startActivityForResult(new Intent(this, LoginActivity.class), 2));
    }

    /** Signed in or signed up: on to the home screen. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            goHome();
        }
    }

    private void goHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    void onIntroFinished() {
        findViewById(R.id.signed_out_black_view).setVisibility(View.GONE);
        buttonsView.setVisibility(View.VISIBLE);
        handler.post(new LogoFadeRunnable(this));
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
