/*
 * Launch step only: onCreate starts MainActivity and finishes at once, so this screen leaves the
 * back stack and back from MainActivity does not return here.
 */
package com.dc.bm6_intact.mvp.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dc.bm6_intact.mvp.main.activity.MainActivity;

/**
 * The launcher: opens MainActivity and finishes.
 */
public class FlashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
