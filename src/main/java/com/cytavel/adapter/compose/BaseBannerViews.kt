/*
 * Abstract ActionEvent observer that keeps a private view style starting at HomepageStyle3_0;
 * subclasses must implement onChanged.
 */
package com.cytavel.adapter.compose

import androidx.lifecycle.Observer
import com.cytavel.adapter.compose.constant.HomeViewStyleEnum

abstract class BaseBannerViews : Observer<ActionEvent> {
    private var viewStyleType = HomeViewStyleEnum.HomepageStyle3_0
}
