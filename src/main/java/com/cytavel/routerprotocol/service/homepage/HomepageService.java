package com.cytavel.routerprotocol.service.homepage;

/**
 * The home page's service that modules register under (the generated inits: the vehicle message and
 * sync channel modules, the wallet's home page load callback). The page events its left-out callers
 * send (notifyPageShow, onPageShow, openPage) come with them.
 */
public interface HomepageService {
}
