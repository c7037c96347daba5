package com.cytavel.bifrost.services;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;

/**
 * What a mini-program bridge plugin gets from the container about the mini-program that called it:
 * its current page, the app itself, and a way to close the app.
 */
public interface IBifrostTinyAppDelegate {

    Page getTinyPage();

    App getTinyApp();

    void exitTinyAp();
}
