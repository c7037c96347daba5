/*
 * Implements the mine info service contract and adds no members of its own.
 */
package com.cytavel.userbundle.remote.service.account.mineinfo;

public class MineInfoService implements com.cytavel.user.service.services.account.mineInfo.MineInfoService {
}
