/*
 * LoginServiceImpl implements LoginMarker and adds no members of its own.
 */
package com.cytavel.userbundle.remote.service.login

import com.cytavel.user.service.services.login.LoginMarker

class LoginServiceImpl : LoginMarker
