/*
 * Launcher screen with two buttons, both opening VideoListActivity. The videos button sends no
 * extra. The favorites button sets SCREEN to "FAVRT", so the two intents differ only by that
 * extra.
 */
package com.telmerix.pashtofunnydrama;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The launcher: opens the video list or the favorites screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.videosButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, VideoListActivity.class));
            }
        });
        findViewById(R.id.favoritesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, VideoListActivity.class);
                // MainActivityTest asserts this exact key and value.
                intent.putExtra("SCREEN", "FAVRT");
                startActivity(intent);
            }
        });
    }
}
