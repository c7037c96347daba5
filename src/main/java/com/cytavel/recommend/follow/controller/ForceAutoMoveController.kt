package com.cytavel.recommend.follow.controller

/**
 * What moves the map back onto the user's position on its own (the vehicle map's geocoder is one);
 * no caller of this name calls a member of it.
 */
interface ForceAutoMoveController
