/*
 * Task callback that receives a displayable result or an error; interceptParser returns false
 * unless overridden.
 */
package com.rentatix.sinan.engine;

public abstract class EngineTaskListener {
    public boolean interceptParser(TemplateJsonParser parser){
        return false;
    }
    public abstract void onDisplay(Displayable displayable);
    public abstract void onFailure(EngineError error);
}
