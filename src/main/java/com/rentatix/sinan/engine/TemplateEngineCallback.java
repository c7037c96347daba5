/*
 * Engine callback that gets a start notice and then a displayable or an error; the handleModel
 * hook returns false unless overridden.
 */
package com.rentatix.sinan.engine;

public abstract class TemplateEngineCallback {
    public abstract void onStart();
    public boolean handleModel(TemplateModelWrapperV2 modelWrapper){
        return false;
    }
    public abstract void onDisplay(Displayable dialog);
    public abstract void onFailure(EngineError error);
}
