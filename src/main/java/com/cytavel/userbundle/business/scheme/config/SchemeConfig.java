/*
 * Holds route constants: a main path built through the inherited buildUrl helper and a fixed list
 * of domain suffixes.
 */
package com.cytavel.userbundle.business.scheme.config;

import com.cytavel.bundlelibrary.scheme.RouteSchemeConfig;

public class SchemeConfig extends RouteSchemeConfig {
    public static final String MAIN_PATH = buildUrl("/main");
    public static final String[] DOMAINS = {
            ".ride-one.example"
            , ".ride-two.example"
            , ".ride-three.example"
    };
}
