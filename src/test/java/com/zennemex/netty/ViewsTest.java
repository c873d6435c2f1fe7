package com.zennemex.netty;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zennemex.netty.view.BadgeUtils;
import com.zennemex.netty.view.MsgView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ViewsTest {

    @Test
    public void badgeSizesMsgViewByCount() {
        Application app = RuntimeEnvironment.getApplication();
        RelativeLayout parent = new RelativeLayout(app);
        MsgView badge = new MsgView(app);
        parent.addView(badge, new RelativeLayout.LayoutParams(1, 1));
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        int[][] expected = {{0, 10, 10}, {5, 36, 36}, {50, wrap, 36}, {150, wrap, 36}};
        String[] texts = {"", "5", "50", "99+"};
        for (int i = 0; i < expected.length; i++) {
            BadgeUtils.setBadgeCount(badge, expected[i][0]);
            assertEquals(texts[i], badge.getText().toString());
            assertEquals(expected[i][1], badge.getLayoutParams().width);
            assertEquals(expected[i][2], badge.getLayoutParams().height);
        }
        assertEquals(12, badge.getPaddingLeft());
    }
}
