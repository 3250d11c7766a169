/*
 * Plays a two-stage intro and then hands over to MainActivity. The logo bounces in for 2000 ms;
 * when that ends, the logo fades out and the title fades upward together for 1000 ms. The end of
 * the logo fade finishes this screen and starts the main one.
 */
package com.zenranix.example.activities;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ahmed.screenshot.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class SplashActivity extends AppCompatActivity {
    @BindView(R.id.ivStart)
    ImageView ivStart;
    @BindView(R.id.tvAppTitle)
    TextView tvAppTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_slplash_screen_activity);
        ButterKnife.bind(this);
        startMain();
    }

    /**
     * requestWindowFeature only takes effect before setContentView, so this has to run before the
     * layout is set.
     */
    private void fullScreenMode() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void startMain() {
        YoYo.with(Techniques.BounceIn).duration(2000).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                // Only the logo fade carries the end callback, so the handover waits for it while
                // the title animation runs alongside.
                YoYo.with(Techniques.FadeOut).duration(1000).onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        startMainActivity();
                    }
                }).playOn(ivStart);
                YoYo.with(Techniques.FadeOutUp).duration(1000).playOn(tvAppTitle);
            }
        }).playOn(ivStart);
    }

    private void startMainActivity() {
        // finish only schedules removal, so the start below still happens; the splash is left off
        // the back stack, and Back from the main screen does not return here.
        finish();
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
