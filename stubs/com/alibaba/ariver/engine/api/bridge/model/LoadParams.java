// Stand-in for com.alibaba.ariver.engine.api.bridge.model.LoadParams (mini-program engine (mPaaS/ariver)), which no registry serves: only the members the app calls.
package com.alibaba.ariver.engine.api.bridge.model;

public class LoadParams {
    public String url;
}
