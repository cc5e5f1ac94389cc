package com.alvilor.handydelivery.data.model.side_menu

/**
 * One row of the side menu: its title and its icon's drawable id.
 */
data class DrawerItem(
    val title: String,
    val icon: Int
)
