/* Stand-in for the infideap drawer-behavior library, which no registry here serves: a DrawerLayout
 * that, as a drawer slides open, scales, moves, raises and rounds the content beside it by the
 * settings given for that drawer's side. */
package com.infideap.drawerbehavior;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.HashMap;
import java.util.Map;

public class AdvanceDrawerLayout extends DrawerLayout {
    private final Map<Integer, Setting> settings = new HashMap<>();

    public AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                applySlide(drawerView, slideOffset);
            }
        });
    }

    public void setViewScrimColor(int gravity, int color) {
        setting(gravity);
        setScrimColor(color);
    }

    public void setViewScale(int gravity, float scale) {
        setting(gravity).scale = scale;
    }

    public void setViewElevation(int gravity, float elevation) {
        setting(gravity).elevation = elevation;
    }

    public void setRadius(int gravity, float radius) {
        setting(gravity).radius = radius;
    }

    public void useCustomBehavior(int gravity) {
        setting(gravity);
    }

    private Setting setting(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        Setting setting = settings.get(side);
        if (setting == null) {
            setting = new Setting();
            settings.put(side, setting);
        }
        return setting;
    }

    private void applySlide(View drawerView, float offset) {
        int gravity = ((LayoutParams) drawerView.getLayoutParams()).gravity;
        Setting setting = setting(gravity);
        boolean fromLeft = (Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.LEFT) == Gravity.LEFT;
        for (int i = 0; i < getChildCount(); i++) {
            View content = getChildAt(i);
            if (content == drawerView || ((LayoutParams) content.getLayoutParams()).gravity != Gravity.NO_GRAVITY) {
                continue;
            }
            float scale = 1f - (1f - setting.scale) * offset;
            content.setScaleX(scale);
            content.setScaleY(scale);
            content.setTranslationX((fromLeft ? 1 : -1) * drawerView.getWidth() * offset);
            content.setElevation(setting.elevation * offset);
            float radius = setting.radius * offset;
            content.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            content.setClipToOutline(radius > 0);
        }
    }

    private static class Setting {
        float scale = 1f;
        float elevation;
        float radius;
    }
}
