/*
 * Shows a progress bar that a main-thread Handler advances by 10 per tick, then opens MainActivity
 * with a fade and finishes. When no channel is stored yet, it shows a tip and ticks more slowly.
 * Ten ticks at 150 ms take about 1.5 s, and at 350 ms about 3.5 s.
 */
package com.pritario.h5game.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.pritario.h5game.R;

public class SplashActivity extends Activity {
    private NumberProgressBar numberProgressBar;
    private Handler mHandler;
    private Runnable mRunnable;
    private long delayMillis = 150;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 已有任务被带到前台时，直接结束启动页
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        numberProgressBar = findViewById(R.id.number_progress_bar);
        SharedPreferences userInfo =getSharedPreferences("userInfo",MODE_PRIVATE);
        String channel = userInfo.getString("channel",null);
        // The channel key is written by MainActivity only after registration succeeds, so this
        // branch covers first launch and any failed registration.
        if(channel==null){
            findViewById(R.id.number_progress_bar_tip).setVisibility(View.VISIBLE);
            delayMillis = 350;
        }
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // The bar only moves up in steps of 10, and the loop ends only when it reads
                // exactly 100.
                if(numberProgressBar.getProgress() !=  100){
                    numberProgressBar.setProgress(numberProgressBar.getProgress() + 10);
                    mHandler.postDelayed(this, delayMillis);
                }
                else{
                    mHandler.removeCallbacks(mRunnable);
                    startMainActivity();
                }
            }
        };
        mHandler.post(mRunnable);
    }

    @Override
    protected void onDestroy() {
        // mHandler stays null when onCreate finished early for a task that was brought to the
        // front.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        super.onDestroy();
    }

    /**
     * 跳过启动页面
     */
    private void startMainActivity() {
        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
        SplashActivity.this.startActivity(mainIntent);
        SplashActivity.this.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is swallowed by returning true, so the splash screen cannot be dismissed this way.
        if(keyCode == KeyEvent.KEYCODE_BACK){

        }else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
