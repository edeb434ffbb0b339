package com.weldatra.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatra.open.MCApiFactory;

/**
 * The example game: it does the game's part and no more. The address of the platform server comes in the
 * "server" extra (ExampleRun starts the stand-in server on this machine).
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MCApiFactory.getMCApi().init(this, getIntent().getStringExtra("server"), "1", "示例游戏", "example_appid",
                "1", "官方渠道");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("示例游戏（SDK " + MCApiFactory.getMCApi().getWeldaTraVersion() + "）");
        layout.addView(title);
        Button packs = new Button(this);
        packs.setText("礼包中心");
        packs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MCApiFactory.getMCApi().startPacks(ExampleGameActivity.this);
            }
        });
        layout.addView(packs);
        Button share = new Button(this);
        share.setText("分享");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap poster = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
                poster.eraseColor(Color.rgb(40, 90, 160));
                MCApiFactory.getMCApi().share(ExampleGameActivity.this, poster);
            }
        });
        layout.addView(share);
        setContentView(layout);
    }
}
