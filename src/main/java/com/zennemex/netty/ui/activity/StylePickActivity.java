/*
 * A style picker that lists every Codectx.QrStyle value. A tap returns RESULT_OK carrying the
 * incoming content under "content" and the tapped position under "index".
 */
package com.zennemex.netty.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.zxing.common.Codectx;
import com.zennemex.netty.R;

/**
 * 样式选择: lists the code styles; a pick returns the content and the style's index.
 */
public class StylePickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_pick);
        // Read once and captured by the click lambda; it is null if the caller sent no "content".
        final String content = getIntent().getStringExtra("content");
        ListView list = findViewById(R.id.lv_styles);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, Codectx.QrStyle.values()));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The list shows values() in declaration order, so the position equals the style's
            // ordinal, and StyleActivity uses it to index values().
            setResult(RESULT_OK, new Intent().putExtra("content", content).putExtra("index", position));
            finish();
        });
    }
}
