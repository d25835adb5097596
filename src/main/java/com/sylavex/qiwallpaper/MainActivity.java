/*
 * Sets up the wallpaper browsing screen: a ViewPager filled by WallpaperPagerAdapter, a TabLayout
 * bound to that pager and a back row. It then reads an optional game id from the launching intent.
 */
package com.sylavex.qiwallpaper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.dialog.wallpaper.WallpaperPagerAdapter;

import com.google.android.material.tabs.TabLayout;

public class MainActivity extends AppCompatActivity {
    public static final String TAG = MainActivity.class.getSimpleName();
    public static final String GAME_ID = "game_id";
    public WallpaperPagerAdapter adapter;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public int gameId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        adapter = new WallpaperPagerAdapter(this, getSupportFragmentManager());
        viewPager = findViewById(R.id.view_pager);
        // The adapter is set before setupWithViewPager, so the tabs are created from its pages
        // right away.
        viewPager.setAdapter(adapter);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // All three callbacks are empty, so tab switching comes only from the pager binding above.
        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        // 避免重复添加同一个监听
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        RelativeLayout relativeLayout = findViewById(R.id.rl_back);
        // Tapping the back row behaves the same as the system back key.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        // This is 0 when the launching intent carries no GAME_ID extra.
        gameId = intent.getIntExtra(GAME_ID, 0);
    }
}
