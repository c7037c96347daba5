/*
 * Implements DataService with an empty body, adding no members.
 */
package com.cytavel.userbundle.remote.service.data;

import com.cytavel.user.service.services.data.DataService;

public class EmptyUserServiceImpl implements DataService {
}
