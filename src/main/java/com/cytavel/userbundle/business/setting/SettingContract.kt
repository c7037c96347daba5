/*
 * Declares an empty interface with no members in the setting package.
 */
package com.cytavel.userbundle.business.setting

interface SettingContract {
}
