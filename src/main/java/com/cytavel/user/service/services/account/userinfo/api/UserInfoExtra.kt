/*
 * Empty marker interface with no members for implementers to supply.
 */
package com.cytavel.user.service.services.account.userinfo.api

interface UserInfoExtra
