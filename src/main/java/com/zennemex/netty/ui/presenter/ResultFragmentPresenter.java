/*
 * Chooses which result fragment shows a scanned string, based on its ZXing parsed type. Address
 * book, URI, WiFi and TEL each get their own fragment. Content of digits only gets the express
 * fragment, and anything else falls back to the generic one.
 */
package com.zennemex.netty.ui.presenter;

import com.zennemex.mvp.BasePresenter;
import com.zennemex.mvp.MvpbFragment;
import com.zennemex.netty.ui.contract.FragmentContract;
import com.zennemex.netty.ui.fragment.ResultContactFragment;
import com.zennemex.netty.ui.fragment.ResultExpressFragment;
import com.zennemex.netty.ui.fragment.ResultOtherFragment;
import com.zennemex.netty.ui.fragment.ResultPhoneFragment;
import com.zennemex.netty.ui.fragment.ResultUrlFragment;
import com.zennemex.netty.ui.fragment.ResultWifiFragment;
import com.zennemex.netty.util.QrResultParser;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

public class ResultFragmentPresenter extends BasePresenter<FragmentContract.FragmentView>
    implements FragmentContract.FragmentPresenter {

  @Override
  public MvpbFragment createFragment(String qrContent) {
    ParsedResult parsedResult = QrResultParser.parseQrResult(qrContent);
    ParsedResultType type = parsedResult.getType();
    if (type == ParsedResultType.ADDRESSBOOK) {
      return new ResultContactFragment();
    } else if (type == ParsedResultType.URI) {
      return new ResultUrlFragment();
    } else if (type == ParsedResultType.WIFI) {
      return new ResultWifiFragment();
    } else if (type == ParsedResultType.TEL) {
      return new ResultPhoneFragment();
    } else if (isNumeric(qrContent)) {
      return new ResultExpressFragment();
    } else {
      return new ResultOtherFragment();
    }
  }

  /**
   * An empty string passes the loop and counts as numeric.
   */
  private boolean isNumeric(String content) {
    for (int i = 0; i < content.length(); i++) {
      if (!Character.isDigit(content.charAt(i))) {
        return false;
      }
    }
    return true;
  }

}
