/*
 * Checks how ResultFragmentPresenter.createFragment picks a result fragment class for a scanned
 * string. Each row of the table pairs an input with the expected class: a vCard, a web address, a
 * WIFI payload, a TEL: number, a 13-digit number for a parcel, and free text for the remaining
 * case.
 */
package com.zennemex.netty;

import static org.junit.Assert.assertEquals;

import com.zennemex.netty.ui.fragment.ResultContactFragment;
import com.zennemex.netty.ui.fragment.ResultExpressFragment;
import com.zennemex.netty.ui.fragment.ResultOtherFragment;
import com.zennemex.netty.ui.fragment.ResultPhoneFragment;
import com.zennemex.netty.ui.fragment.ResultUrlFragment;
import com.zennemex.netty.ui.fragment.ResultWifiFragment;
import com.zennemex.netty.ui.presenter.ResultFragmentPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultFragmentPresenterTest {

    @Test
    public void picksTheFragmentForEachKindOfContent() {
        ResultFragmentPresenter presenter = new ResultFragmentPresenter();
        Object[][] cases = {
                {"BEGIN:VCARD\nVERSION:3.0\nN:;Ann;;;\nFN:Ann\nTEL;TYPE=CELL:123\nEND:VCARD", ResultContactFragment.class},
                {"https://example.com/a", ResultUrlFragment.class},
                {"WIFI:T:WPA;S:net;P:pw;;", ResultWifiFragment.class},
                {"TEL:12345", ResultPhoneFragment.class},
                {"9876543210123", ResultExpressFragment.class},
                {"just some words", ResultOtherFragment.class},
        };
        for (Object[] c : cases) {
            // The content is used as the assertion message, so a failure names the input that was
            // routed wrongly.
            assertEquals((String) c[0], c[1], presenter.createFragment((String) c[0]).getClass());
        }
    }
}
