package com.elmerio.mypersonalassistant.floating_work;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elmerio.mypersonalassistant.MainActivity;
import com.elmerio.mypersonalassistant.R;

/**
 * Shows the app icon floating over other apps while it runs; a tap on it opens MainActivity.
 * Started and stopped by the floating widget switch in SettingsActivity.
 */
public class FloatingShortcutService extends Service {
    WindowManager windowManager;
    ImageView floatingView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatingView = new ImageView(this);
        floatingView.setImageResource(R.mipmap.ic_launcher);
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FloatingShortcutService.this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        // TYPE_PHONE is the overlay type for the manifest's target SDK 22.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(floatingView, params);
    }

    @Override
    public void onDestroy() {
        windowManager.removeView(floatingView);
        super.onDestroy();
    }
}
