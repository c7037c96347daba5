// Stand-in for com.alipay.user.mobile.ui.widget.APViewInterface (the Alipay account SDK's marker for its views), which no registry serves: no members are called.
package com.alipay.user.mobile.ui.widget;

public interface APViewInterface {
}
