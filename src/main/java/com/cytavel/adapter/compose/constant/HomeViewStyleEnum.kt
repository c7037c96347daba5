package com.cytavel.adapter.compose.constant

/** The home page's style a compose view is drawn in. */
enum class HomeViewStyleEnum {
    HomepageStyle3_0
}
