package com.cytavel.map.navigator.drive

/**
 * The drive navigation screen opened by the "/hlmap_driver_navigation" link
 * (HelloNaviSchemeActivity): the base screen with its navigation fragment.
 */
class DefaultDriveNaviActivity : HLCarNaviBaseActivity()
